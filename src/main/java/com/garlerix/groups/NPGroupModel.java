/*
 * Holds one row of the group list and the drawer: either a real group with ID, name, color and
 * note count, or a link row identified by linkName when isGroup is false.
 */
package com.garlerix.groups;

public class NPGroupModel {
	private int ID = 0;
	private String Name ="";
	private int GColor = 0;
	/**
	 * Defaults to a real group; link rows must clear this for the drawer to read linkName.
	 */
	private boolean isGroup = true;
	/**
	 * Compared by the drawer adapter with "edit" and "all".
	 */
	private String linkName = "";
	/**
	 * Shown as the row's count in the drawer for group rows.
	 */
	private int groupCount = 0;
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public int getGColor() {
		return GColor;
	}
	public void setGColor(int gColor) {
		GColor = gColor;
	}
	public boolean isGroup() {
		return isGroup;
	}
	public void setGroup(boolean group) {
		isGroup = group;
	}
	public String getLinkName() {
		return linkName;
	}
	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}
	public int getGroupCount() {
		return groupCount;
	}
	public void setGroupCount(int groupCount) {
		this.groupCount = groupCount;
	}
}
