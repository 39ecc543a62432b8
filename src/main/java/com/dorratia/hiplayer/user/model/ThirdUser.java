/*
 * Header URL, id and name with getters only; Gson fills the private fields when UserSetting parses
 * a UserToken.
 */
package com.dorratia.hiplayer.user.model;

public class ThirdUser {
	
	private String HeaderUrl;
	

	private String Id;
	
	private String Name;

	public String getHeaderUrl() {
		return HeaderUrl;
	}

	public String getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}
}
