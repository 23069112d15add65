/*
 * Expandable-list adapter that binds each group and child row from a map of values and reads edits
 * back into the same maps. Every call to getGroupView or getChildView inflates a fresh row and
 * runs bindView, which fills TextViews, EditTexts and CheckBoxes from the "from" keys into the
 * "to" ids. Text edits and checkbox toggles are written straight into the bound map, so the data
 * lists double as the live state the caller reads afterwards. Selection, hidden-view ids and
 * checkbox disabling are plain fields read during binding, so changes show on rows bound after the
 * change.
 */
package hu.galneto.otpdirektru.main.settings;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import hu.galneto.otpdirektru.R;

import java.util.List;
import java.util.Map;

public class ProductsAdapter extends SimpleExpandableListAdapter {

	  /**
	   * Row backgrounds: every bound row gets one of these two, chosen by the selection fields.
	   */
	  private static final int BACKGROUND_NORMAL = R.drawable.account_list_background;
	  private static final int BACKGROUND_SELECTED = R.drawable.account_list_selected;


	  /**
	   * -1 means nothing selected, since list positions start at 0 and never match it.
	   */
	  private int selectedGroupPos = -1;
	  private int selectedChildPos = -1;

	  /**
	   * Both group layout fields receive the same constructor argument, so expanded and collapsed
	   * groups inflate the same layout.
	   */
	  private int mExpandedGroupLayout;
  private int mCollapsedGroupLayout;
  private String[] mGroupFrom;
  private int[] mGroupTo;

  private int mChildLayout;
  private String[] mChildFrom;
  private int[] mChildTo;

	  /**
	   * Written with the group of the most recently bound child row.
	   */
	  private int oldGroupPosition = -1;
  /**
   * 0 means no view is hidden, because it is compared against the ids in the "to" arrays.
   */
  private int disabledEditViewId = 0;
  private int disabledConfirmViewId = 0;
  private boolean disableConfirmCheckboxes = false;
  private LayoutInflater mInflater;

  /**
   * Kept here because getGroup, getGroupCount and getGroupView read these fields rather than the
   * superclass copies.
   */
  private List<? extends Map<String, Object>> groupData;
  private List<? extends List<? extends Map<String, Object>>> childData;


	
	  public ProductsAdapter(
			  Context context, 
			  List<? extends Map<String, Object>> groupData, 
			int groupLayout, 
			String[] groupFrom, 
			int[] groupTo, 
			List<? extends List<? extends Map<String, Object>>> childData, 
			int childLayout, 
			String[] childFrom, 
			int[] childTo) 
	  {
		  // The superclass still serves getChild and the child counts from the lists passed here.
		  super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout, childFrom, childTo);

		this.groupData = groupData;
		this.childData = childData;
		
		mExpandedGroupLayout = groupLayout;
		mCollapsedGroupLayout = groupLayout;
		mGroupFrom = groupFrom;
		mGroupTo = groupTo;

		mChildLayout = childLayout;
		mChildFrom = childFrom;
		mChildTo = childTo;

	
	  	  // Used by newGroupView and newChildView to inflate every row.
	  	  mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	  }

  @Override
	  public boolean isChildSelectable(int groupPosition, int childPosition) {
	    // Every child row is selectable, so child clicks reach the list's click listener.
	    return true;
	  }
	  

  /**
   * Replaces only the group list used by this class; child lookups still use the superclass lists
   * from the constructor, so the new list must keep the same group order and count.
   */
  public void setGroupData(List<? extends Map<String, Object>> groupData) {
    this.groupData = groupData;
  }

	  /**
	   * Only takes effect on rows bound afterwards, so the list must be redrawn after calling
	   * this.
	   */
	  public void setSelectedGroupAndChild(int groupPos, int childPos) {
	    this.selectedGroupPos = groupPos;
	    this.selectedChildPos = childPos;
	  }

	  // Methods implemented

  @Override
	  public Object getGroup(int groupPosition) {
    return groupData.get(groupPosition);
	  }


  @Override
	  public int getGroupCount() {
    return groupData.size();
	  }

  @Override
	  public long getGroupId(int groupPosition) {
	    // The id is the position, so ids move with the rows whenever the group list is reordered.
	    return groupPosition;
	  }


  @Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

	    // convertView is ignored and a new row is inflated each time, so listeners added in
	    // bindView never accumulate on a reused view.
	    View v = newGroupView(isExpanded, parent);		
	    // Group rows use the group "from"/"to" arrays; the child position passed to bindView is 0.
	    bindView(v, groupPosition, 0, groupData.get(groupPosition), mGroupFrom, mGroupTo);
	    
	    // A group is highlighted only while expanded: with selectedGroupPos 2, group 2 collapsed
	    // is drawn with the normal background.
	    if (groupPosition == selectedGroupPos && isExpanded) {
	      v.setBackgroundResource(BACKGROUND_SELECTED);
	     }
	    else
	    	v.setBackgroundResource(BACKGROUND_NORMAL);

	        return v;
	      }

  @Override
	public View newGroupView(boolean isExpanded, ViewGroup parent) {

	        return mInflater.inflate((isExpanded) ? mExpandedGroupLayout : mCollapsedGroupLayout, parent, false);
	}

  @Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

	        View v = newChildView(isLastChild, parent);
	        bindView(v, groupPosition, childPosition, (Map<String, Object>) getChild(groupPosition, childPosition),	mChildFrom, mChildTo);
	        
	        oldGroupPosition = groupPosition;
	        
	        
		    // Both positions must match: selection (1,0) highlights the first child of group 1
		    // only, not the first child of group 0.
		    if ((groupPosition == selectedGroupPos) && (childPosition == selectedChildPos)) {
		    	v.setBackgroundResource(BACKGROUND_SELECTED);
		     }
		    else
		        v.setBackgroundResource(BACKGROUND_NORMAL);    	
	        

	        return v;
	    }


  @Override
	public View newChildView(boolean isLastChild, ViewGroup parent) {


		// Both branches give the same layout, so the last child looks like the others.
		return mInflater.inflate(
				(isLastChild) ? mChildLayout : mChildLayout,
				parent, false);
	}



	  /**
	   * Private method to wrap up binding of data to view.
	   * 
	   * @param view
	   *            the view to bind.
	   * @param data
	   *            data map of string to object.
	   * @param from
	   *            string array of map from keys.
	   * @param to
	   *            integer array of views to map to.
	   */

   private void bindView(View view, int groupPosition, int childPosition, final Map<String, Object> data, final String[] from, int[] to) {



	  // Only used when the error flag is set; the layout must then contain both error rows.
	  TableRow layout = (TableRow) view.findViewById(R.id.product_item_errorlayout);

       
       boolean errorStatus;
  	   // A missing key or false means no error; a non-Boolean value would throw
  	   // ClassCastException.
  	   if((data.get("product_item_error")!=null)&&((Boolean)data.get("product_item_error") == true))
  		   errorStatus = true;
  	   else
  		   errorStatus = false;

  	   // There is no else branch to hide the row, so it keeps whatever visibility the freshly
  	   // inflated layout gives it.
  	   if(errorStatus){
  		   layout.setVisibility(View.VISIBLE);
  		   ((TableRow) view.findViewById(R.id.product_item_error_input)).setBackgroundColor(0xFFFFE0E0);
      }
  
	    // from[i] and to[i] are paired by index, so from must be at least as long as to.
	    int len = to.length;

	    for (int i = 0; i < len; i++) {
		    View v = view.findViewById(to[i]);

	      // EditText and CheckBox both extend TextView, so they must be tested before the TextView
	      // branch.
	      if (v instanceof EditText) {
	        if (disabledEditViewId != 0 && disabledEditViewId == to[i]) {
	          v.setVisibility(View.GONE);
	        } else {
	          if (v != null) {
           final EditText edit = (EditText) v;
	            // A missing key shows the text "null", because String.valueOf turns a null object
	            // into that word.
	            edit.setText((String) String.valueOf(data.get(from[i])));
	            final int idx = i;
	            edit.addTextChangedListener(new TextWatcher() {
	              public void onTextChanged(CharSequence s, int start, int before, int count) {}
	              public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
	              // Stores the live Editable, not a String, so later readers of the map get a
	              // CharSequence under this key.
	              public void afterTextChanged(Editable s) {
			  edit.removeTextChangedListener(this);
			  data.put(from[idx], s);
			  edit.addTextChangedListener(this);
	              }
	            });
	          }
	        }
	      } else if (v instanceof CheckBox) {
       
       Object checkObject = data.get(from[i]);
       // The enabled state comes from a companion key with a trailing underscore, e.g. "confirm"
       // is enabled by "confirm_".
       Object enableObject = data.get(from[i] + "_");
       // A missing value means unchecked and disabled respectively.
       boolean checkStatus = (checkObject != null && ( (Boolean) checkObject ) ? true : false);
       boolean enableStatus = (enableObject != null && ( (Boolean) enableObject ) ? true : false);
	        ((CheckBox) v).setChecked(checkStatus);
	        (((CheckBox) v)).setEnabled(disableConfirmCheckboxes ? false : enableStatus);
	        final int idx = i;
	        ((CheckBox) v).setOnCheckedChangeListener(
	          new CompoundButton.OnCheckedChangeListener() {
	            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	              // Each toggle writes a Boolean back into the map the row was bound from.
	              data.put(from[idx], Boolean.valueOf(isChecked));
	            }
	          }
	        );
	      } else if (v instanceof TextView) {
	        // Note: keep the instanceof TextView check at the bottom of these
	        // ifs since a lot of views are TextViews (e.g. CheckBoxes).
	        if (disabledConfirmViewId != 0 && disabledConfirmViewId == to[i]) {
	          v.setVisibility(View.GONE);
	        } else {

           Object o = data.get(from[i]);

		   ((TextView) v).setText((String) String.valueOf(o));

           v = ((TextView) v);


          // Measures with unspecified width and height, so the view takes its content size.
          v.measure(0, 0);
 

	        }
	      }
	    }
	  }

	  /**
	   * Sets the id of the TextView that is hidden instead of being bound.
	   *
	   * @param disabledViewId id to the view to hide.
	   */
	  public void setDisabledConfirmViewId(int disabledViewId) {
	    this.disabledConfirmViewId = disabledViewId;
	  }

	  /**
	   * Sets the id of the EditText that is hidden instead of being bound.
	   *
	   * @param disabledViewId id to the view to hide.
	   */
	  public void setDisabledEditViewId(int disabledViewId) {
	    this.disabledEditViewId = disabledViewId;
	  }

	  public void setDisableConfirmCheckboxes(boolean disableConfirmCheckboxes) {
	    this.disableConfirmCheckboxes = disableConfirmCheckboxes;
	  }

}
