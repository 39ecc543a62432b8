/*
 * Fields of one comment on an article, with its author, content, time, origin and like count.
 */
package com.dorratia.hiplayer.home.model;

public class CommonItem {
	public int Id;
	public int UserId;
	public String UserName;
	public String Content;
	public long CreateTime;
	public String UserIP;
	public String Address;
	public int ArticleId;
	public int LikeCount;
	public int Arg;
};
