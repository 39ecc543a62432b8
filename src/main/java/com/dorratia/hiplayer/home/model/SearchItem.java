/*
 * Wraps a single search key in a Serializable form.
 */
package com.dorratia.hiplayer.home.model;

import java.io.Serializable;

public class SearchItem implements Serializable{
	private static final long serialVersionUID = -8328986088545727551L;
	public String SearchKey;
}
