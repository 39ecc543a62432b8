/*
 * Models one catalog entry with a checked state kept in memory. getImageUrl prefixes the parent
 * CatalogPackage's base URL, so the parent must be set first.
 */
package com.dorratia.hiplayer.home.model;

public class CatalogItem {
	public int Id;
	public String Name;
	public String FullName;
	private String ImageUrl;
	public int SortId;
	private CatalogPackage mParent;
	/**
	 * Kept in memory only; CatalogPackage.getCheckedIds reads it.
	 */
	private boolean mIsChecked = false;
	
	public void setParent(CatalogPackage parent){
		mParent = parent;
	}
	
	public CatalogPackage getParent(){
		return mParent;
	}
	
	public String getImageUrl() {
		return getParent().getBaseUrl() + ImageUrl;
	}
	
	public boolean isChecked() {
		return mIsChecked;
	}

	public void setChecked(boolean isChecked) {
	   this.mIsChecked = isChecked;
	}
}
