package com.dorratia.hiplayer.player.model;

/**
 * Exposes counts, a user name and two ids through getters only; nothing here assigns the fields,
 * so they keep 0 or null unless set from outside.
 */
public class ArticleData {

	private int Read;
	private int Support;
	private int Favorites;
	private int Download;
	private String UserName;
	private int ArticleId;
	private int Id;
	

	public int getArticleId() {
		return ArticleId;
	}
	public int getDownload() {
		return Download;
	}
	public int getFavorites() {
		return Favorites;
	}
	public int getId() {
		return Id;
	}
	public int getRead() {
		return Read;
	}
	public int getSupport() {
		return Support;
	}
	public String getUserName() {
		return UserName;
	}
}
