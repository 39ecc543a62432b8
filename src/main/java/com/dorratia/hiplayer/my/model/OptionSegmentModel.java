/*
 * Separator row type; OptionManager shares a single instance for every separator it inserts.
 */
package com.dorratia.hiplayer.my.model;

public class OptionSegmentModel extends BaseOptionModel {

	private static final long serialVersionUID = -2478564468390609709L;
	
	public OptionSegmentModel() {
		
	}
}
