/*
 * Holds a list of catalog items and their shared base URL. On its first call, getData sets this
 * package as the parent of every item and creates the list if it is null. getCheckedIds joins the
 * ids of checked items.
 */
package com.dorratia.hiplayer.home.model;

import com.dorratia.core.frame.util.StringUtil;

import java.util.LinkedList;
import java.util.List;

public class CatalogPackage extends BasicModel {
	private String BaseUrl;
	private List<CatalogItem> Data;

	private boolean mIsFirst = true;
	public List<CatalogItem> getData() {
		if (Data == null) {
			Data = new LinkedList<CatalogItem>();
		}
		if(mIsFirst){
			mIsFirst = false;
			int size = Data.size();
			for (int i = 0; i < size; i++) {
				CatalogItem item = Data.get(i);
				item.setParent(this);
			}
		}
		return Data;
	}

	public String getBaseUrl() {
		return BaseUrl;
	}
	
	public boolean isHaveCheckedIds(){
		return !StringUtil.isNullOrEmptyOrSpace(getCheckedIds());
	}

	/**
	 * Joins the ids of checked items in list order with "_". For example, if items 3 and 7 are
	 * checked, the result is "3_7". The first id is added without a separator because ids is still
	 * blank at that point. If nothing is checked, the result is "".
	 */
	public String getCheckedIds(){
		String ids = "";
		if(getData().size() == 0){
			return "";
		}
		for (int i = 0, len = getData().size(); i < len; i++) {
			CatalogItem item = getData().get(i);
			if (item.isChecked() && StringUtil.isNullOrEmptyOrSpace(ids)) {
				ids = ids + item.Id;
			} else if(item.isChecked() && !StringUtil.isNullOrEmptyOrSpace(ids)){
				ids = ids + "_" + item.Id;
			}
		}
		return ids;
	}
}
