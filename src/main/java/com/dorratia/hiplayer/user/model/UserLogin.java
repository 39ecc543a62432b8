/*
 * Login name and password, held in two public fields.
 */
package com.dorratia.hiplayer.user.model;

public class UserLogin extends GsonObject{

	private static final long serialVersionUID = 6291804741520356012L;
	
	public String Name;
	
	public String Password;
}
