package com.dorratia.hiplayer.player.model;

import java.util.LinkedList;

/**
 * Carries a status code, message and version code with a list of ArticleData entries.
 */
public class ArticleHttpResult {

	
	private int StatusCode;
	private String StatusMessage;
	private int VersionCode;
	
	/**
	 * Starts as an empty list, so getData is non-null even when no entries arrive.
	 */
	private LinkedList<ArticleData> Data=new LinkedList<ArticleData>();

	
	public int getStatusCode() {
		return StatusCode;
	}
	public String getStatusMessage() {
		return StatusMessage;
	}
	public int getVersionCode() {
		return VersionCode;
	}
	
	/**
	 * Returns the internal list itself, so changes made by callers change this result.
	 */
	public LinkedList<ArticleData> getData() {
		return Data;
	}
	
}
