/*
 * A response package that holds a list of comments.
 */
package com.dorratia.hiplayer.home.model;

import java.util.LinkedList;
import java.util.List;

public class CommonPackage extends BasicModel {
	protected List<CommonItem> Data;

	/**
	 * Creates an empty list if Data is null, so the result is never null.
	 */
	public List<CommonItem> getData() {
		if (Data == null) {
			Data = new LinkedList<CommonItem>();
		}
		return Data;
	}
}
