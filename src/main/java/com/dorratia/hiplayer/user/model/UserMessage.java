/*
 * Message record with user name, id and data; display name, data type and data argument start as
 * the string "0" until overwritten.
 */
package com.dorratia.hiplayer.user.model;

public class UserMessage extends GsonObject {
	private static final long serialVersionUID = -2977729654794134708L;
	
	public String UserName;
	
	public String UserDisplayName = "0";
	
	public int Id;
	
	public String DataType = "0";
	
	public String Data;
	
	public String DataArg = "0";
}
