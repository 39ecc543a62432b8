/*
 * Row record and column names for the netcacheitem cache table.
 */
package com.dorratia.hiplayer.util.sqllite;

public class NetCacheItem {

	public static String KEY_CATALOG = "key_catalog";
	public static String KEY_ARTCILE = "key_catalog";
	
	public static String TABLE_NAME = "netcacheitem";
	public static String TABLE_COL_TYPE = "type";
	public static String TABLE_COL_ID = "id_id";
	public static String TABLE_COL_ARG = "arg";
	public static String TABLE_COL_TIME = "time";
	public static String TABLE_COL_DATA = "data";

	/**
	 * The constructor body runs after the field initializers, so a new item starts with Id, Arg
	 * and Time set to "0", while Data stays "".
	 */
	public NetCacheItem() {
		Type = "";
		Id = "0";
		Arg = "0";
		Time = "0";
	}

	public String Type = "";
	public String Id = "";
	public String Arg = "";
	public String Time = "";
	public String Data = "";
}
