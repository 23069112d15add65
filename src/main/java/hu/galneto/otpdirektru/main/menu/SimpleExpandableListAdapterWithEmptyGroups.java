package hu.galneto.otpdirektru.main.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import java.util.List;
import java.util.Map;

/**
 * SimpleExpandableListAdapter whose groups may have no children. Such groups act as leaves: a
 * click still reaches the group click listener, but the group is collapsed again at once, so it
 * never shows as opened.
 */
public class SimpleExpandableListAdapterWithEmptyGroups extends SimpleExpandableListAdapter {

	private List<? extends List<? extends Map<String, ?>>> childData;

	/**
	 * The list view showing this adapter, taken from the parent of the group rows.
	 */
	private ExpandableListView listView;

	public SimpleExpandableListAdapterWithEmptyGroups(Context context, List<? extends Map<String, ?>> groupData,
			int groupLayout, String[] groupFrom, int[] groupTo, List<? extends List<? extends Map<String, ?>>> childData,
			int childLayout, String[] childFrom, int[] childTo) {
		super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout, childFrom, childTo);
		this.childData = childData;
	}

	/**
	 * A missing child list counts as an empty group.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		if (childData == null || groupPosition >= childData.size() || childData.get(groupPosition) == null) {
			return 0;
		}
		return childData.get(groupPosition).size();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (parent instanceof ExpandableListView) {
			listView = (ExpandableListView) parent;
		}
		return super.getGroupView(groupPosition, isExpanded, convertView, parent);
	}

	@Override
	public void onGroupExpanded(final int groupPosition) {
		super.onGroupExpanded(groupPosition);
		// The list view is still updating its expanded state here, so the collapse is posted.
		if (getChildrenCount(groupPosition) == 0 && listView != null) {
			final ExpandableListView view = listView;
			view.post(new Runnable() {
				@Override
				public void run() {
					view.collapseGroup(groupPosition);
				}
			});
		}
	}

}
