package com.dorratia.hiplayer.player.model;

/**
 * One timed lyric entry; LRCItemPackage fills Time in milliseconds and both text fields.
 */
public class LRCItem {

	
	public String MusicContent;
	public String ChineseContent;
	public int Time;
	public String Author;
	
}
