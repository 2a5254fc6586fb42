package com.zentafen.androiddrive.view;

/**
 * One service tab of the home bottom popup: its title, plain and selected icons, whether it is
 * selected, whether it can be chosen, and its type code.
 */
public class ServiceTabItem {

	private String title;
	private int iconRes;
	private int selectedIconRes;
	public boolean selected;
	public boolean enabled;
	private int type;

	public ServiceTabItem(String title, int iconRes, int selectedIconRes, boolean selected,
			boolean enabled, int type) {
		this.title = title;
		this.iconRes = iconRes;
		this.selectedIconRes = selectedIconRes;
		this.selected = selected;
		this.enabled = enabled;
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public int getIconRes() {
		return iconRes;
	}

	public int getSelectedIconRes() {
		return selectedIconRes;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getType() {
		return type;
	}
}
