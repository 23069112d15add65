package hu.galneto.otpdirektru.customGUI;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter of BaseSortableList. Group and child rows are bound from maps by the from/to arrays.
 * The group list is sorted in place by the list, so the child lists are kept attached to their
 * group map and reordered with it on notifyDataSetChanged.
 * <p>
 * Buttons in a row show the text under their key, are hidden when key + "_visible" holds false,
 * carry the row's "id" value as tag and call the click listener.
 */
public class BaseSortableListAdapter extends SimpleExpandableListAdapter {

	private static final int BACKGROUND_SELECTED = R.drawable.account_list_selected;

	private static final String VISIBLE_SUFFIX = "_visible";
	private static final String ID_KEY = "id";

	private List<? extends Map<String, Object>> mGroupData;
	private List<? extends List<? extends Map<String, Object>>> mChildData;

	/**
	 * Child list of each group map, by identity, as paired in the constructor.
	 */
	private Map<Map<String, Object>, List<? extends Map<String, Object>>> childrenOfGroup;

	private int mGroupLayout;
	private String[] mGroupFrom;
	private int[] mGroupTo;

	private int mChildLayout;
	private String[] mChildFrom;
	private int[] mChildTo;

	private LayoutInflater mInflater;

	/**
	 * -1 matches no row, so nothing is highlighted until a group is expanded.
	 */
	private int selectedGroupPos = -1;
	private int selectedChildPos = -1;

	private TableEditTextListener tableEditTextListener = null;
	private View.OnClickListener clickListener = null;
	private boolean mobile = false;

	/**
	 * @param cData child maps per group, at the same index as the groups; may be null when the
	 *            rows cannot be opened
	 */
	public BaseSortableListAdapter(Context context, List<? extends Map<String, Object>> gData, int groupLayout,
			String[] groupFrom, int[] groupTo, List<? extends List<? extends Map<String, Object>>> cData,
			int childLayout, String[] childFrom, int[] childTo) {
		super(context, gData, groupLayout, groupFrom, groupTo, cData, childLayout, childFrom, childTo);

		mGroupData = gData;
		mChildData = cData;

		mGroupLayout = groupLayout;
		mGroupFrom = groupFrom;
		mGroupTo = groupTo;

		mChildLayout = childLayout;
		mChildFrom = childFrom;
		mChildTo = childTo;

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		pairChildren();
	}

	/**
	 * Remembers which child list belongs to which group map, by current position.
	 */
	private void pairChildren() {
		childrenOfGroup = new IdentityHashMap<Map<String, Object>, List<? extends Map<String, Object>>>();
		if (mChildData != null) {
			int count = Math.min(mGroupData.size(), mChildData.size());
			for (int i = 0; i < count; i++) {
				childrenOfGroup.put(mGroupData.get(i), mChildData.get(i));
			}
		}
	}

	/**
	 * Puts the child lists back to the index of their group after the groups were reordered. If
	 * the caller changed the lists themselves, their current pairing is taken instead.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void alignChildren() {
		if (mChildData == null) {
			return;
		}
		List<Object> ordered = new ArrayList<Object>(mGroupData.size());
		for (Map<String, Object> group : mGroupData) {
			if (!childrenOfGroup.containsKey(group)) {
				ordered = null;
				break;
			}
			ordered.add(childrenOfGroup.get(group));
		}
		if (ordered != null && ordered.size() == mChildData.size()) {
			List<Object> children = (List<Object>) (List) mChildData;
			for (int i = 0; i < ordered.size(); i++) {
				children.set(i, ordered.get(i));
			}
		} else {
			pairChildren();
		}
	}

	@Override
	public void notifyDataSetChanged() {
		alignChildren();
		super.notifyDataSetChanged();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupData.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mGroupData.size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mChildData.get(groupPosition).get(childPosition);
	}

	/**
	 * Groups without a child list have no children.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		if (mChildData == null || groupPosition >= mChildData.size() || mChildData.get(groupPosition) == null) {
			return 0;
		}
		return mChildData.get(groupPosition).size();
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Rows are inflated fresh, so listeners and backgrounds never carry over to another row.
		View v = mInflater.inflate(mGroupLayout, parent, false);
		bindView(v, mGroupData.get(groupPosition), mGroupFrom, mGroupTo);
		if (groupPosition == selectedGroupPos && isExpanded) {
			v.setBackgroundResource(BACKGROUND_SELECTED);
		}
		return v;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View v = mInflater.inflate(mChildLayout, parent, false);
		bindView(v, (Map<String, Object>) getChild(groupPosition, childPosition), mChildFrom, mChildTo);
		if (groupPosition == selectedGroupPos && childPosition == selectedChildPos) {
			v.setBackgroundResource(BACKGROUND_SELECTED);
		}
		return v;
	}

	/**
	 * Binds the value under from[i] to the view to[i]. Keys without a view (id 0) are skipped.
	 */
	private void bindView(View view, final Map<String, Object> data, String[] from, int[] to) {
		if (from == null || to == null) {
			return;
		}
		int len = Math.min(from.length, to.length);
		for (int i = 0; i < len; i++) {
			if (to[i] == 0 || from[i] == null) {
				continue;
			}
			View v = view.findViewById(to[i]);
			if (v == null) {
				continue;
			}
			final String key = from[i];
			Object value = data.get(key);
			if (v instanceof Button) {
				bindButton((Button) v, data, key, value);
			} else if (v instanceof EditText) {
				bindEditText((EditText) v, data, key, value);
			} else if (v instanceof TextView) {
				((TextView) v).setText(format(value));
			}
		}
	}

	private void bindButton(Button button, Map<String, Object> data, String key, Object value) {
		button.setText(format(value));
		Object visible = data.get(key + VISIBLE_SUFFIX);
		if (visible instanceof Boolean && !((Boolean) visible)) {
			button.setVisibility(View.GONE);
		} else {
			button.setVisibility(View.VISIBLE);
		}
		button.setTag(data.get(ID_KEY));
		// Not focusable, so the list rows stay clickable.
		button.setFocusable(false);
		if (clickListener != null) {
			button.setOnClickListener(clickListener);
		}
	}

	/**
	 * Edits are written back into the row map, after the edit text listener (if any) had its say.
	 */
	private void bindEditText(final EditText edit, final Map<String, Object> data, final String key, Object value) {
		edit.setText(format(value));
		edit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				String text = s.toString();
				if (tableEditTextListener != null) {
					String result = tableEditTextListener.afterTextChanged(text);
					if (result != null && !result.equals(text)) {
						edit.removeTextChangedListener(this);
						edit.setText(result);
						edit.setSelection(result.length());
						edit.addTextChangedListener(this);
						text = result;
					}
				}
				data.put(key, text);
			}
		});
	}

	/**
	 * Text of a cell: dates in dotted form (with time on tablets), null as empty text.
	 */
	private String format(Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof Date) {
			return mobile ? DateUtil.inputDateDottedFormatEn((Date) value) : DateUtil
					.inputLongDotDateFormatEn((Date) value);
		}
		return String.valueOf(value);
	}

	public int getSelectedGroupPos() {
		return selectedGroupPos;
	}

	/**
	 * Marks the highlighted group and child; (-1, -1) clears it. Views pick it up when the list is
	 * next refreshed.
	 */
	public void setSelectedGroupAndChild(int groupPos, int childPos) {
		this.selectedGroupPos = groupPos;
		this.selectedChildPos = childPos;
	}

	public void setTableEditTextListener(TableEditTextListener tableEditTextListener) {
		this.tableEditTextListener = tableEditTextListener;
	}

	/**
	 * Listener of the buttons in the rows.
	 */
	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setMobile(boolean mobile) {
		this.mobile = mobile;
	}

	public List<? extends Map<String, Object>> getmGroupData() {
		return mGroupData;
	}

	public List<? extends List<? extends Map<String, Object>>> getmChildData() {
		return mChildData;
	}

}
