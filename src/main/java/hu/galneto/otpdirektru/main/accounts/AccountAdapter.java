/*
 * Renders the child rows of an expandable account list from maps of row data, highlighting one
 * stored {group, child} pair and showing or hiding labels and action buttons according to flags in
 * each map. Every bound row gets a touch listener. On finger-up for an available account, a first
 * tap records the row in lastClickedPositions and posts a delayed Message (group in arg1, child in
 * arg2, account number and type in a Bundle) to the handler. A second tap on the same row instead
 * sets the double-click flag on the QueryAccountsTask. setAccountstaskAndHandler must be called
 * before any row is touched, since the listener uses both fields without a null check.
 */
package hu.galneto.otpdirektru.main.accounts;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.customGUI.HelveticaButton;
import hu.galneto.otpdirektru.main.menu.BaseActivityMobil;
import hu.galneto.otpdirektru.util.GUIUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AccountAdapter extends SimpleExpandableListAdapter {

	private static final int BACKGROUND_NORMAL = R.drawable.account_list_background;
	private static final int BACKGROUND_SELECTED = R.drawable.account_list_selected;
	
	/**
	 * Selected row pair; -1 never equals a real position, so {-1,-1} highlights nothing.
	 */
	private int selectedGroupPos= -1;
	private int selectedChildPos= -1;
	/**
	 * Row of the last single tap as {group, child}; {-1,-1} means the next tap is treated as a
	 * first tap.
	 */
	private int lastClickedPositions[]={-1,-1};
	private boolean clickEventonItem = false;
	
	Handler handler;
	/**
	 * Joins account number and account type in button and image tags, e.g. number 123 with type
	 * LoanItem gives the tag "123#LoanItem".
	 */
	public static final String ACCOUNT_SEPARATOR_STRING="#";
	QueryAccountsTask queryAccountsTask;
	
	public AccountAdapter(Context context,
			List<? extends Map<String, ?>> groupData, int groupLayout,
			String[] groupFrom, int[] groupTo,
			List<? extends List<? extends Map<String, ?>>> childData,
			int childLayout, String[] childFrom, int[] childTo) {
		super(context, groupData, groupLayout, groupFrom, groupTo, childData,
				childLayout, childFrom, childTo);
		// The adapter keeps its own references to the data and the child layout settings, because
		// its getters, getChildView and bindView read these fields.
		this.groupData = groupData;
		this.childData = childData;
		mContext = context;

		mChildLayout = childLayout;
		mChildFrom = childFrom;
		mChildTo = childTo;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Every child row is selectable, so the list can report child selection for any account.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Only the list returned by getGroupData changes; the superclass keeps the list given to the
	 * constructor and goes on using it.
	 */
	public void setGroupData(List<? extends Map<String, ?>> groupData) {
		this.groupData = groupData;
	}

	/**
	 * Takes effect on the next bind only, so callers follow it with notifyDataSetChanged, as
	 * AccountsOverview does.
	 */
	public void setSelectedGroupAndChild(int pos1, int pos2) {
		this.selectedGroupPos = pos1;
		this.selectedChildPos = pos2;
	}
	/**
	 * Returns a new array on each call, so changing it does not change the stored selection.
	 */
	public int[] getSelectedGroupAndChild() {
		int groupandchild[] = {selectedGroupPos, selectedChildPos};
		return groupandchild;
	}

	/**
	 * Reuses convertView when given and then rebinds it completely, because a recycled view still
	 * carries the text, background, listener and tag of the row it showed before.
	 */
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View v;
		if (convertView == null) {
			v = newChildView(isLastChild, parent);
		} else {
			v = convertView;
		}
		bindView(v, groupPosition, childPosition, (Map<String, Object>)getChild(groupPosition, childPosition),
				mChildFrom, mChildTo);
		// Both positions must match, e.g. a selection of {1,2} highlights only child 2 of group 1,
		// not child 2 of other groups.
		if(groupPosition==this.selectedGroupPos && childPosition==this.selectedChildPos)
		{
			v.setBackgroundResource(BACKGROUND_SELECTED);
		}
		else
		{
			v.setBackgroundResource(BACKGROUND_NORMAL);
		}
		// A new listener replaces the old one on every bind, so a recycled view never reports the
		// positions of its previous row.
		v.setOnTouchListener(new ItemTouchListener(groupPosition, childPosition, (Map<String,Object>)getChild(groupPosition, childPosition)));
		// Stores the position under the image id key; getGroupAndChildPosByView compares views by
		// this tag.
		v.setTag(R.id.account_list_item_img, new int[]{groupPosition, childPosition});
		return v;
	}

	
	/**
	 * Holds the position and row data captured at bind time.
	 */
	private class ItemTouchListener implements View.OnTouchListener
	{
		int groupPosition;
		int childPosition;
		Map<String,Object> data;
		public ItemTouchListener(int group, int child, Map<String,Object> adat)
		{
			this.groupPosition = group;
			this.childPosition = child;
			this.data = adat;
		}

		/**
		 * Consumes down, move and all other actions by returning true; only ACTION_UP on an
		 * unavailable account returns false.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			int actionIndex = event.getActionIndex();
			int actionMasked = event.getActionMasked();
			
			if(event.getAction()==MotionEvent.ACTION_UP)
			{
				final boolean isUnavailable = queryAccountsTask.isAccountUnavailable(groupPosition,childPosition);
				final String accNumber = (String) data.get("account_list_item_accountnumber");
				final String accType = (String) data.get("account_list_item_accounttype");
				// Boolean.TRUE.equals treats a missing or null flag as false.
				boolean needsHistoryButton = Boolean.TRUE.equals(data.get("account_list_item_historybutton_need"));
				
				if(!isUnavailable)
				{
					// A second tap on the same item counts as a double click
					if(this.groupPosition==AccountAdapter.this.lastClickedPositions[0] && this.childPosition==AccountAdapter.this.lastClickedPositions[1])
					{
						queryAccountsTask.setDoubleClicked(true);
						// Resetting means a third tap on the same row starts again as a first tap.
						// The message posted by the first tap is not removed here.
						AccountAdapter.this.lastClickedPositions[0]=-1;
						AccountAdapter.this.lastClickedPositions[1]=-1;
					}
					else
					{
						// The delay is 200 ms for rows with a history button and 0 otherwise. With
						// 200 ms, a second tap inside that window sets the double-click flag
						// before the first tap's message is handled.
						int millisecs=(needsHistoryButton)?200:0;
						Message clickmsg = new Message();
						AccountAdapter.this.lastClickedPositions[0]=this.groupPosition;
						AccountAdapter.this.lastClickedPositions[1]=this.childPosition;
						clickmsg.arg1=this.groupPosition;
						clickmsg.arg2=this.childPosition;
						Bundle bundle = new Bundle();
						bundle.putString("accNumber", accNumber);
						bundle.putString("accType", accType);
						clickmsg.setData(bundle);
						handler.sendMessageDelayed(clickmsg, millisecs);
					}
					return true;
				}
				else
				{
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Both values must be set before a row receives ACTION_UP.
	 */
	public void setAccountstaskAndHandler(QueryAccountsTask accTask, Handler h) {
		queryAccountsTask = accTask;
		this.handler=h;
	}

	/**
	 * Clears the remembered tap so the next tap on any row counts as a first tap.
	 */
	public void nullifyClick() {
		lastClickedPositions[0]=-1;
		lastClickedPositions[1]=-1;
		
	}
	public View newChildView(boolean isLastChild, ViewGroup parent) {
		// Inflates without attaching (false), since the list view adds the row itself.
		return mInflater.inflate((isLastChild) ? mChildLayout : mChildLayout,
				parent, false);
	}

	/**
	 * For each from/to pair, the TextView with the target id gets String.valueOf of the mapped
	 * value; a missing key therefore shows "null", which the empty-text checks do not hide.
	 */
	private void bindView(View view, int groupPosition, int childPosition,
			Map<String,Object> data, String[] from, int[] to) {
		int len = to.length;
		for (int i = 0; i < len; i++) {
			TextView v = (TextView) view.findViewById(to[i]);
			if (v != null) {
				String text = String.valueOf(data.get(from[i]));
				v.setText(text);
				if("account_list_item_name".equals(from[i]))
				{
					if("".equals(text))
					{
						v.setVisibility(View.GONE);
					}
					else
					{
						v.setVisibility(View.VISIBLE);
					}
				}
				// The loan amount field also drives the date layout: both are hidden when the
				// amount is empty, and the two caption labels are filled with localized text.
				if("account_list_item_loan_nextamount".equals(from[i]))
				{
					LinearLayout linLay = (LinearLayout)view.findViewById(R.id.account_list_item_date_layout);
					TextView loanDueDate = (TextView) view.findViewById(R.id.account_list_date_name);
					TextView loanAmount = (TextView) view.findViewById(R.id.account_list_item_loan_nextamount_name);
					if (loanDueDate != null) {
						loanDueDate.setText(GUIUtil.getValue("jsp.hitel.kovetkezodatum", "Next payment date"));
					}
					if (loanAmount != null) {
						loanAmount.setText(GUIUtil.getValue("jsp.hitel.kovetkezoosszeg", "Next payment amount"));
					}
					if("".equals(text))
					{
						v.setVisibility(View.GONE);
						if(linLay!=null)
						{
							linLay.setVisibility(View.GONE);
						}
					}
					else
					{
						v.setVisibility(View.VISIBLE);
						if(linLay!=null)
						{
							linLay.setVisibility(View.VISIBLE);
						}
					}
				}
				if("account_list_item_account_info".equals(from[i]))
				{
					if("".equals(text))
					{
						v.setVisibility(View.GONE);
					}
					else
					{
						v.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		HelveticaButton buttonTransfer = (HelveticaButton) view.findViewById(R.id.account_list_item_transfer);
		if (buttonTransfer != null) {
			// The tag "number#type" lets a shared click handler tell which account the button
			// belongs to.
			buttonTransfer.setTag(data.get("account_list_item_accountnumber")+AccountAdapter.ACCOUNT_SEPARATOR_STRING+data.get("account_list_item_accounttype"));
			if(Boolean.TRUE.equals(data.get("account_list_item_transferbutton_need")))
			{
				buttonTransfer.setVisibility(View.VISIBLE);
				buttonTransfer.setText(GUIUtil.getValue("navmenu.servicepayment", "Service payments"));
			}
			else
			{
				String accountType = (String) data.get("account_list_item_accounttype");
				// Without the transfer flag, loan rows drop the button with GONE, which frees its
				// space; other rows use INVISIBLE, which keeps the space so the layout stays
				// aligned.
				if("LoanItem".equals(accountType))
				{
					buttonTransfer.setVisibility(View.GONE);
				}
				else
				{
					buttonTransfer.setVisibility(View.INVISIBLE);
				}
			}
		}
		HelveticaButton buttonHistory = (HelveticaButton) view.findViewById(R.id.account_list_item_history);
		if (buttonHistory != null) {
			buttonHistory.setTag(data.get("account_list_item_accountnumber")+AccountAdapter.ACCOUNT_SEPARATOR_STRING+data.get("account_list_item_accounttype"));
			if(Boolean.TRUE.equals(data.get("account_list_item_historybutton_need")))
			{
				buttonHistory.setVisibility(View.VISIBLE);
				buttonHistory.setText(GUIUtil.getValue("navmenu.szamlatortenetrovid", "Transaction list"));
			}
			else
			{
				buttonHistory.setVisibility(View.GONE);
			}
		}
		HelveticaButton buttonMonetary = (HelveticaButton) view.findViewById(R.id.account_list_item_monetary);
		if (buttonMonetary != null) {
			buttonMonetary.setTag(data.get("account_list_item_accountnumber")+AccountAdapter.ACCOUNT_SEPARATOR_STRING+data.get("account_list_item_accounttype"));
			if(Boolean.TRUE.equals(data.get("account_list_item_monetarybutton_need")))
			{
				buttonMonetary.setVisibility(View.VISIBLE);
				buttonMonetary.setText(GUIUtil.getValue("navmenu.monetary", "Monetary information"));
			}
			else
			{
				buttonMonetary.setVisibility(View.GONE);
			}
		}
		ImageView img = (ImageView) view.findViewById(R.id.account_list_item_img);
		if (img != null) {
			img.setTag(data.get("account_list_item_accountnumber")+AccountAdapter.ACCOUNT_SEPARATOR_STRING+data.get("account_list_item_accounttype"));
						
			// Image clicks are forwarded only when the context is a BaseActivityMobil; otherwise
			// the click does nothing.
			img.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					if(mContext instanceof BaseActivityMobil)
					{
						((BaseActivityMobil)mContext).onCardDetailsButtonClick(v);
					}
				}
			});
		}
	}
	public List<? extends Map<String, ?>> getGroupData() {
		return this.groupData;
	}
	private List<? extends Map<String, ?>> groupData;
	public List<? extends List<? extends Map<String, ?>>> getChildData() {
		return this.childData;
	}
	private List<? extends List<? extends Map<String, ?>>> childData;
	private LayoutInflater mInflater;
	private int mChildLayout;
	private Context mContext;
	private String[] mChildFrom;
	private int[] mChildTo;
	/**
	 * Builds a fresh view for each child and returns the first {group, child} whose position tag
	 * equals v's, or {-1,-1}. v must have a ViewGroup parent. Every candidate is bound and given a
	 * touch listener.
	 */
	public int[] getGroupAndChildPosByView(View v) 
	{
		
		for(int i=0; i<this.getGroupCount(); i++)
		{
			for(int j=0; j<this.getChildrenCount(i); j++)
			{
				// isLastChild is true for the final child, e.g. with 3 children only j = 2 passes
				// true.
				View currentView = this.getChildView(i, j, j + 1 == this.getChildrenCount(i), null, ((ViewGroup)v.getParent()));
				Object currentTag = currentView.getTag(R.id.account_list_item_img);
				Object viewTag = v.getTag(R.id.account_list_item_img);
				// A candidate matches only when both tags are int arrays with equal contents.
				if(currentTag instanceof int[] && viewTag instanceof int[] && Arrays.equals((int[])currentTag, (int[])viewTag))
				{
					int[] returnValue = {i,j};
					return returnValue;
				}
			}
		}
		int[] returnValue = {-1,-1};
		return returnValue;
	}

}
