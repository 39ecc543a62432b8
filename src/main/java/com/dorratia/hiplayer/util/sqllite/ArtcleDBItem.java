/*
 * Row of per-article counters and a downloaded flag, together with the table and column names used
 * to store them. clone makes a fresh copy, and copyTo overwrites the fields of an item the caller
 * supplies.
 */
package com.dorratia.hiplayer.util.sqllite;

public class ArtcleDBItem {
    public int ArtcleId;
    public int Favicons;
    public int Support;
    public int Read;
    public boolean IsDown;
    public ArtcleDBItem clone(){
	ArtcleDBItem retItem = new ArtcleDBItem();
	retItem.ArtcleId = this.ArtcleId;
	retItem.Favicons = this.Favicons;
	retItem.Support = this.Support;
	retItem.IsDown = this.IsDown;
	retItem.Read = this.Read;
	
	return retItem;
    }
    
    public ArtcleDBItem copyTo(ArtcleDBItem item){
	// A null target is not created; null is returned instead, so the caller must check the result.
	if(item == null) return null;
	item.ArtcleId = this.ArtcleId;
	item.Favicons = this.Favicons;
	item.Support = this.Support;
	item.IsDown = this.IsDown;
	item.Read = this.Read;
	
	return item;
    }
    
    public static String TABLE_NAME = "artcletable";
    public static String TABLE_COL_ArtcleId = "artcleid";
    public static String TABLE_COL_Favicons = "favicons";
    public static String TABLE_COL_Support = "support";
    public static String TABLE_COL_Read = "read";
}
