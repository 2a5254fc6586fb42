package com.zentafen.androiddrive.business.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The ride preference labels selected on the preferences page, shared app-wide.
 */
public class FavouriteCache {
	private static FavouriteCache instance;

	private final List<String> selectedItems = new ArrayList<String>();

	public static synchronized FavouriteCache getInstance() {
		if (instance == null) {
			instance = new FavouriteCache();
		}
		return instance;
	}

	public List<String> getSelectedItems() {
		return selectedItems;
	}
}
