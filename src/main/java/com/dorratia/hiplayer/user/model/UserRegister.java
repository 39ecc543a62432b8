/*
 * Registration input: code, user name, password and display name in public fields.
 */
package com.dorratia.hiplayer.user.model;

public class UserRegister extends GsonObject {
	private static final long serialVersionUID = -2784908966541948729L;
	
		public String Code;
		
		public String Name;
		
		public String Password;
		
		public String DisplayName;
}
