/*
 * Holds a name with three boolean flags, each starting false.
 */
package com.dorratia.hiplayer.player.model;

public class AnswerItem {

	public String Name;
	
	public boolean IsSelected=false;
	public boolean IsSuccess=false;
	public boolean IsDelete=false;
	
	
}
