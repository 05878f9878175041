/*
 * One row of the category menu: its title and its icon (a drawable id as text, or an image).
 */
package com.fenvalix.dooplus.thetv.model;

public class NavDrawerItem {
	private final String title;
	private final String icon;

	public NavDrawerItem(String title, String icon) {
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}
}
