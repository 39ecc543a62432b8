/*
 * Status reply holding a name, a numeric code and its creation time text.
 */
package com.dorratia.hiplayer.user.model;

public class UserRegisterCode extends BaseModel{
	
	private static final long serialVersionUID = 3389902804948889981L;
	
	public String Name;
	
	public int Code;
	
	public String CreateTime;
}
