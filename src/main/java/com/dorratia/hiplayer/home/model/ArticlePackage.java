/*
 * Holds one page of article results: a base URL shared by its items, the Data and Banner lists and
 * a finished flag. getData creates any null list and, on its first call or the first call after
 * reset, sets this package as the parent of every item in both lists; reset clears those parents
 * and arms that wiring again.
 */
package com.dorratia.hiplayer.home.model;

import java.util.LinkedList;
import java.util.List;

public class ArticlePackage extends BasicModel {
	private String BaseUrl;
	private List<ArticleItem> Data;
	private List<ArticleItem> Banner;
	private boolean IsFinished;

	public String getBaseUrl() {
		return BaseUrl;
	}

	public boolean IsFinished() {
		return IsFinished;
	}

	/**
	 * Does not set parents, so Banner items need getData to have run before their URL getters are
	 * used.
	 */
	public synchronized List<ArticleItem> getBanner() {
		if (Banner == null) {
			Banner = new LinkedList<ArticleItem>();
		}
		return Banner;
	}

	private boolean mIsFirst = true;
	public synchronized List<ArticleItem> getData() {
		if (Data == null) {
			Data = new LinkedList<ArticleItem>();
		}
		if(Banner == null){
			Banner = new LinkedList<ArticleItem>();
		}
		// The wiring runs once because mIsFirst is cleared; items added to the lists later do not
		// get a parent until reset is called and getData runs again.
		if(mIsFirst){
			mIsFirst = false;
			int size = Data.size();
			for (int i = 0; i < size; i++) {
				ArticleItem item = Data.get(i);
				item.setParent(this);
			}
			size = Banner.size();
			for (int i = 0; i < size; i++) {
				ArticleItem item = Banner.get(i);
				item.setParent(this);
			}
		}
		return Data;
	}
	
	/**
	 * Expects getData to have run so that both lists exist. Unlike the getters, this method is not
	 * synchronized.
	 */
	public void reset(){
		mIsFirst = true;
		int size = Data.size();
		for (int i = 0; i < size; i++) {
			ArticleItem item = Data.get(i);
			item.setParent(null);
		}
		size = Banner.size();
		for (int i = 0; i < size; i++) {
			ArticleItem item = Banner.get(i);
			item.setParent(null);
		}
	}
}
