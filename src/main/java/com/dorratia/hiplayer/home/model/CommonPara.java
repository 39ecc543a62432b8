/*
 * The comment fields without a like count.
 */
package com.dorratia.hiplayer.home.model;

public class CommonPara {
	public int Id;
	public int UserId;
	public String UserName;
	public String Content;
	public long CreateTime;
	public String UserIP;
	public String Address;
	public int ArticleId;
	public int Arg;
};
