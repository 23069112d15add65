/*
 * Builds a column-sortable expandable list in the given Activity, filling R.id.listview and
 * replacing the contents of R.id.sortheader; all setup happens in the constructor. Column keys
 * come from the first group map, keeping only keys that name a view id. Each key becomes a header
 * button whose click sorts the group list in place with a TableComparator and refreshes the
 * adapter. Expanding a group collapses the others and selects its first child, and collapsing
 * clears the selection. An empty group list shows only a no-result message.
 */
package hu.galneto.otpdirektru.customGUI;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.util.EQLLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BaseSortableList {

	/**
	 * Sort-key prefix: if the group maps hold both "group_amount" and "_group_amount", clicking
	 * the "group_amount" column sorts by the prefixed value. A column can then show formatted text
	 * yet sort by a raw one.
	 */
	private static final String SORT_BY_FIELD_PREFIX = "_";

	
	private Context context;
	private ExpandableListView listView;
	private LinearLayout sortLinearLayout;
	private BaseSortableListAdapter listAdapter;
	private TableComparator tableComparator;
	private TableEditTextListener tableEditTextListener = null;
	private View.OnClickListener clickListener = null;
	/**
	 * Starts descending. Clicking the column already in sortField flips the direction, so the
	 * first click on the first column sorts ascending. Switching to another column keeps the
	 * current direction.
	 */
	private boolean sortAscending = false;
	/**
	 * Key of the last sorted column. It is set to the first resolved key during construction, so
	 * it is non-null whenever buttons exist.
	 */
	private String sortField = null;
	/**
	 * Cleared by disableSorting, after which header clicks do nothing.
	 */
	private boolean isTableSortable = true;
	/**
	 * Header button of a date column, clicked by pressSortDateButton. It stays null when no such
	 * column exists.
	 */
	private Button timesortbutton;
	
	/**
	 * BaseTable konstruktora, ez fogja megepiteni a sorbarendezheto listat
	 * @param context aktualis context
	 * @param gData csoportadatok hasheleve ArrayListban
	 * @param groupLayoutId a csoportnak szolo layout, adatokat a csoportparameterekkel, gyermekeket a gyermekparameterekkel lehet lekerdezni
	 * @param cData gyerekadatok hasheleve ketdimenzios ArrayListban: elso dimenzio melyik csoporthoz tartozik
	 * @param childLayoutId a gyerekek layoutja, adatokat a gyermekvezerlokkel lehet lekerdezni
	 * @param groupHeaderNames a fejlec rendezo gombjainak feliratai
	 * @param tableEditTextListener szerkesztheto mezok eseteben a megfelelo listener
	 * @param clickListener az adatokat tartalmazo gomb megnyomasakor a megfelelo listener 
	 * @param strNoResult ha a keresesnek semmilyen eredmenye nem volt
	 */
	public BaseSortableList(Context context, List<? extends Map<String , Object>> gData , int groupLayoutId
			, List<? extends List<? extends Map<String , Object>>> cData , int childLayoutId, String[] groupHeaderNames
			,	TableEditTextListener tableEditTextListener, View.OnClickListener clickListener, String strNoResult){

		this.context = context;
		
		// Empty group list: the header is replaced with a centered no-result message and the list
		// is hidden. The context must be an Activity, because views are looked up by id on it.
		if(gData != null && gData.size() == 0){
			EQLLogger.logError("Group parameter is empty");
			// Text size in dip is 12 when StartupActivity.isMobile is true, otherwise 16 in
			// portrait and 18 in landscape.
			int size = 12;
	 		if(StartupActivity.isMobile == false){
	 			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
	 				size = 16;
	 			} else {
	 				size = 18;
	 			}
	 		}
	 		LinearLayout header = (LinearLayout)((Activity)context).findViewById(R.id.sortheader);
	 		header.removeAllViews();
	 		TextView  t = new TextView(context);
	 		t.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	 		t.setGravity(Gravity.CENTER_HORIZONTAL);
	 		t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	 		t.setText(strNoResult);
	 		t.setTextColor(0xff404040);
	 		t.setPadding(0, 30, 0, 0);
	 		t.setBackgroundColor(Color.WHITE);
	 		header.addView(t);
	 		listView = (ExpandableListView)((Activity)context).findViewById(R.id.listview);
	 		listView.setVisibility(View.GONE);
			
		}else if(gData == null || groupHeaderNames == null){
			EQLLogger.logError("Group parameter is null");
		}else{		

			// Only the first map is checked. A LinkedHashMap keeps insertion order, so key
			// iteration matches the header column order used below.
			if((gData.get(0) != null) && !(gData.get(0) instanceof LinkedHashMap)){
				EQLLogger.logError("GroupData parameter must be LinkedHashMap");
			}else{
				
				
				// az elemek (table fejlecek - gData) id-inak kigyujtese
				Set<String> groupAllKeys = gData.get(0).keySet();
				int i =0;
				int[] groupIds = new int[groupAllKeys.size()];
				String groupNames[] = new String[groupAllKeys.size()];
				Set<String> groupTableKeys = new LinkedHashSet<String>();
				// getIdentifier returns 0 for keys without an id resource, and those keys are
				// skipped, so i counts only resolved keys. With five keys of which three resolve,
				// groupIds is [a, b, c, 0, 0] and groupNames ends with two nulls.
				for (String key : groupAllKeys) {
					int ite = context.getResources().getIdentifier(key, "id", context.getPackageName());
					if(ite != 0){
						groupIds[i] = ite;
						groupNames[i] = key;
						if(i == 0){
							// az elso elemet alapra meg nem adtuk meg
							sortField = key;
						}
						groupTableKeys.add(key);
						i++;
					}
				}
				

				// az elemek (table tartalom - cData) id-inak kigyujtese
				int[] childIds = null;
				String childNames[] = null;
				if(cData != null){
					// Child columns come from the first child of the first group, so cData.get(0)
					// must exist. Child keys are not filtered, and unresolved ones keep id 0.
					int childCount = cData.get(0).size() > 0 ? cData.get(0).get(0).size() : 0;
					childIds = new int[childCount];
					childNames = new String[childCount];
					if(cData.get(0).size() > 0){
						final Set<String> keys = cData.get(0).get(0).keySet();
						i =0;
						for (String key : keys) {
							childIds[i] = context.getResources().getIdentifier(key, "id", context.getPackageName());
							childNames[i] = key;
							i++;
						}
					}
				}
				
				
				listView = (ExpandableListView)((Activity)context).findViewById(R.id.listview);


				tableComparator = new TableComparator(sortAscending);
				listAdapter = new BaseSortableListAdapter(context, 
						gData, groupLayoutId, groupNames, groupIds,
						cData, childLayoutId, childNames, childIds);
				
				if(tableEditTextListener != null){
					listAdapter.setTableEditTextListener(tableEditTextListener);
				}
				if(clickListener != null){
					listAdapter.setClickListener(clickListener);
				}
				listAdapter.setMobile(StartupActivity.isMobile);
				listView.setAdapter(listAdapter);
				listView.setVisibility(View.VISIBLE);

				LinearLayout header = (LinearLayout)((Activity)context).findViewById(R.id.sortheader);
				header.removeAllViews();
				// The group row layout is inflated only to read its column views. Its second child
				// must be a LinearLayout whose i-th TextView matches the i-th resolved key. Each
				// button copies that view's layout params and gravity, so the headers line up with
				// the row columns. groupHeaderNames needs at least one entry per resolved key.
				LinearLayout headerLayout = (LinearLayout)((Activity)context).getLayoutInflater().inflate(groupLayoutId, null);
				LinearLayout headerTextLinearLayout = (LinearLayout)headerLayout.getChildAt(1);

				final List<Button> sortButtons = new ArrayList<Button>();
				
				sortLinearLayout = new LinearLayout(context);

				i=0;
				// Button text size in dip is 10 on mobile, otherwise 12 in portrait and 13 in
				// landscape.
				int buttonTextSize = 10;
				if(StartupActivity.isMobile == false){
					if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						buttonTextSize = 12;
					} else {
						buttonTextSize = 13;
					}
				}
				
				// Itt adja hozza a fejresz rendezheto gombjait
				for(String key : groupTableKeys){
					
					TextView headerTextView = (TextView)headerTextLinearLayout.getChildAt(i);
					
					// a gombot egy transparanslayoutba rakja, att allithatja a tavolsagot --> ha szukebb helyre kellene tolni
					LinearLayout buttonLayout = new LinearLayout(context);
					int padding = 0;
					buttonLayout.setPadding(padding, 2, 0, 2);
					buttonLayout.setLayoutParams(headerTextView.getLayoutParams());
					buttonLayout.setGravity(headerTextView.getGravity());
					
					Button button = new Button(context);
					
					// The button has no background until selected. The click handler then gives
					// the active column the rendezo_bck background and an up or down arrow.
					button.setBackgroundDrawable(null);
					button.setTextColor(0xff2f2f2f);
					button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonTextSize);
					button.setTypeface(Typeface.DEFAULT_BOLD);
					button.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					button.setGravity(headerTextView.getGravity());
					button.setText(groupHeaderNames[i]);
					
					final String key_final = key;
				
					
					button.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(isTableSortable){
								
								if(sortField.equals(key_final)){
									// ha ugyanarra nyomunk ra, ujrarendezzuk ^v-ben
									sortAscending = !sortAscending;
								}
								
								
								// gomb allapotanak allitasa
								int drawableId = R.drawable.icon_down;
								if (sortAscending) {
									drawableId = R.drawable.icon_up;

								} 
								button.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(drawableId), null);
												
								button.setBackgroundResource(R.drawable.rendezo_bck);

								
								tableComparator.setAscending(sortAscending);
								
								// ha van elotagos rendezo mezo, azt hasznaljuk
								if(groupAllKeys.contains(SORT_BY_FIELD_PREFIX + key_final)){
									tableComparator.setField(SORT_BY_FIELD_PREFIX + key_final);
								}else{
									tableComparator.setField(key_final);
								}
								// This sorts the caller's gData list itself. It then redraws
								// through the adapter and collapses the selected group, because
								// group positions have moved.
								Collections.sort(gData, tableComparator);
								listAdapter.notifyDataSetChanged();
								listView.collapseGroup(listAdapter.getSelectedGroupPos());
								
								// a tobbi fejlec gomb jelolesenek torlese
		
								for (Button tempButton : sortButtons) {
									// Clears the arrow and background from every other header
									// button, so only the active column is marked.
									if(!tempButton.equals(button)){
										tempButton.setBackgroundDrawable(null);
										tempButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
									}
								}
								// Updated last, after the check above has compared the click
								// against the previous column.
								sortField = key_final;
							}
						}
					});					
					
					// Either date key makes this the button that pressSortDateButton clicks. If
					// both keys occur, the later one wins.
					if(key.equals("group_transaction_date") || key.equals("group_queryhistory_datum")) {
						
						timesortbutton = button;
					}

					sortButtons.add(button);
	
					buttonLayout.addView(button);
					sortLinearLayout.addView(buttonLayout);
					i++;
				}

				header.addView(sortLinearLayout);
				
				// ket pixeles szurke elvalaszto vonal
				TextView tempText = new TextView(context);
				tempText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 2));
				tempText.setBackgroundResource(R.drawable.gray);
				header.addView(tempText);

				
				// ez a gyerekelemek es a szulok kozti horizontalis szaggatott vonal
				listView.setChildDivider(((Activity)context).getResources().getDrawable(R.drawable.transparent));
	
	
				listView.setDividerHeight(0);
				
				
				if(cData == null){
					// ha nincs nyitas, akkor nincs 'v' jel sem
					listView.setGroupIndicator(null);
				}else{
					listView.setGroupIndicator(context.getResources().getDrawable(R.drawable.groupindicator));
				}
				
				
				listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
	
					@Override
					public void onGroupExpand(int groupPosition) {
						
						// az osszes nyilt group csukasa
						int start = listAdapter.getGroupCount();
						// Collapsing the other groups fires the collapse listener, which resets
						// the selection to -1, -1. This runs first, so it cannot wipe the
						// selection set below for the group just opened.
						for (int i = 0; i < start; i++) {
							
							if(i != groupPosition){
								listView.collapseGroup(i);
							}
						}
						
						if (cData == null) {
							return;
						}
						int count;
						// cData must hold an entry for each group position. A null entry counts as
						// no children.
						if(cData.get(groupPosition) == null){
							count = 0;
						}else{
							count = cData.get(groupPosition).size();
						}
						
						if (count > 0) {
							
							listAdapter.setSelectedGroupAndChild(groupPosition, 0);
							
							// ez kell hogy elkuldje a mar kivalasztas adatot
							listAdapter.notifyDataSetChanged();

						}
					}
				});
				
				listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
					
					@Override
					public void onGroupCollapse(int groupPosition) {
						listAdapter.setSelectedGroupAndChild(-1, -1);
						
					}
				});
				
			}
		}
	}

	public void disableSorting(){
		if(sortLinearLayout != null){
			// setEnabled on a LinearLayout does not reach its child buttons. The isTableSortable
			// flag is what turns header clicks into no-ops.
			sortLinearLayout.setEnabled(false);
		}
		isTableSortable = false;
	}

	public void pressSortDateButton(){
			if(timesortbutton != null){
			// Runs the same handler as a tap: it sorts by the date column, flipping the direction
			// if that column is already sorted. It does nothing once sorting is disabled.
			timesortbutton.performClick();
			}
	}
}
