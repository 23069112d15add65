/*
 * Models a tree of service groups, where each group holds its own items keyed by Integer and a
 * list of child groups. getAllGroupItem merges the items of a group and all its descendants into a
 * new map, and getSubGroups returns every descendant as a new flat list. Items and children are
 * added through addGroupItem and addSubGroup, which skip duplicates, or replaced wholesale by the
 * setters.
 */
package hu.galneto.otpdirektru.threestep.ServicePayment;

import java.util.ArrayList;
import java.util.HashMap;

public class ServiceGroup {
	private Integer id;
	private boolean enabled;
	private String imageSourceName;
	private String imageBGSourceName;
	private String title;
	private String type;
	private String sh_n;

	private Integer parentGroup;
	/**
	 * Stays -1 until setSubgroupLevel is called; nothing here derives it from the tree.
	 */
	private int subgroupLevel = -1;

	private ArrayList<ServiceGroup> subGroups = new ArrayList<ServiceGroup>();

	private HashMap<Integer, ServiceGroupItem> groupItems = new HashMap<Integer, ServiceGroupItem>();

	public int getSubgroupLevel() {
		return this.subgroupLevel;
	}

	public void setSubgroupLevel(int subgroupLevel) {
		this.subgroupLevel = subgroupLevel;
	};

	/**
	 * Starts from a copy of this group's items, then adds each descendant's items under their
	 * getId() keys. A descendant item not yet present as a value replaces any entry already stored
	 * under its id. The map is new, so changing it leaves the groups as they are.
	 */
	public HashMap<Integer, ServiceGroupItem> getAllGroupItem() {
		HashMap<Integer, ServiceGroupItem> allGroupItem = new HashMap<Integer, ServiceGroupItem>();
		allGroupItem.putAll(groupItems);

		if (subGroups != null) {
			for (ServiceGroup sg : subGroups) {
				HashMap<Integer, ServiceGroupItem> subitems = sg
						.getAllGroupItem();
				for (ServiceGroupItem subitem : subitems.values()) {
					if (!allGroupItem.containsValue(subitem)) {
						allGroupItem.put(subitem.getId(), subitem);
					}
					if (!allGroupItem.containsKey(subitem.getId())) {
						allGroupItem.put(subitem.getId(), subitem);
					}
				}

			}
		}

		return allGroupItem;
	}

	public ServiceGroup() {

	}

	/**
	 * The first item put for a key is kept and later ones are ignored. The null checks here and in
	 * getGroupItems cover setGroupItems(null).
	 */
	public void addGroupItem(Integer i, ServiceGroupItem item) {
		if (groupItems == null) {
			groupItems = new HashMap<Integer, ServiceGroupItem>();
		}

		if (!groupItems.containsKey(i))
			groupItems.put(i, item);
	}

	public HashMap<Integer, ServiceGroupItem> getGroupItems() {
		if (groupItems == null) {
			groupItems = new HashMap<Integer, ServiceGroupItem>();
		}
		return groupItems;
	}

	public void setGroupItems(HashMap<Integer, ServiceGroupItem> groupItems) {
		this.groupItems = groupItems;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getImageSourceName() {
		return imageSourceName;
	}

	public void setImageSourceName(String imageSourceName) {
		this.imageSourceName = imageSourceName;
	}

	public String getImageBGSourceName() {
		return imageBGSourceName;
	}

	public void setImageBGSourceName(String imageBGSourceName) {
		this.imageBGSourceName = imageBGSourceName;
	}

	/**
	 * Prefers the background image name and falls back to imageSourceName when it is null or
	 * empty.
	 */
	public String getImageName() {
		return imageBGSourceName != null && !"".equals(imageBGSourceName) ? imageBGSourceName
				: imageSourceName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSh_n() {
		return sh_n;
	}

	public void setSh_n(String sh_n) {
		this.sh_n = sh_n;
	}

	public Integer getParentGroup() {
		return parentGroup;
	}

	public void setParentGroup(Integer parentGroup) {
		this.parentGroup = parentGroup;
	}

	/**
	 * Lists descendants depth-first, each child followed by all of its own descendants: children A
	 * (with child A1) and B give A, A1, B. Adding to the result does not change the tree.
	 */
	public ArrayList<ServiceGroup> getSubGroups() {
		ArrayList<ServiceGroup> allSubgroups = new ArrayList<ServiceGroup>();
		if (subGroups != null) {
			for (ServiceGroup sg : subGroups) {
				allSubgroups.add(sg);
				if (sg.getSubGroups() != null) {
					allSubgroups.addAll(sg.getSubGroups());
				}
			}
		}

		return allSubgroups;
	}

	public void setSubGroups(ArrayList<ServiceGroup> subGroups) {
		this.subGroups = subGroups;
	}

	/**
	 * A subgroup whose id equals a child's id is skipped; both ids are unboxed to int, so neither
	 * may be null.
	 */
	public void addSubGroup(ServiceGroup subGroup) {
		if (this.subGroups == null) {
			this.subGroups = new ArrayList<ServiceGroup>();
		}

		for (ServiceGroup subgr : this.subGroups) {
			int existingId = subgr.getId();
			int newId = subGroup.getId();
			if (existingId == newId) {
				return;
			}
		}
		this.subGroups.add(subGroup);
	}

}
