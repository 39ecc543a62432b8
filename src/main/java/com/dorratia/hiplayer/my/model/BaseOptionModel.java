/*
 * Tree node for option rows: each node holds a display name and an ordered child list that starts
 * empty and grows through addItem.
 */
package com.dorratia.hiplayer.my.model;

import com.dorratia.core.frame.model.FrameModel;

import java.util.LinkedList;
import java.util.List;

public class BaseOptionModel extends FrameModel {

	private static final long serialVersionUID = 3080696448504842749L;
	
	private String mName;
	private List<BaseOptionModel> mSubList;
	
	public BaseOptionModel() {
		mSubList = new LinkedList<BaseOptionModel>();
	}

	public void setName(String name) {
		mName = name;
	}
	public String getName() {
		return mName;
	}
	
	/**
	 * True as soon as any child exists, separator children included.
	 */
	public boolean isHaveSubNodels() {
		return mSubList.size() == 0 ? false : true;
	}
	
	public BaseOptionModel[] getItems() {
		return mSubList.toArray(new BaseOptionModel[0]);
	}
	
	/**
	 * Returns the live list, so changes made through it change this node's children; getItems
	 * returns a separate array instead.
	 */
	public List<BaseOptionModel> getItemList() {
		return mSubList;
	}
	
	/**
	 * Duplicates are accepted, so the same instance can sit in the list several times.
	 */
	public void addItem(BaseOptionModel model) {
		if (model == null) {
			return;
		}
		mSubList.add(model);
	}
	
	public void delItem(BaseOptionModel model) {
		// remove drops only the first equal child, so a child added twice is still present once
		// afterwards.
		if (model == null || mSubList.contains(model) == false) {
			return;
		}
		mSubList.remove(model);
	}
}
