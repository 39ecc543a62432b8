/*
 * Option node type that adds nothing to the inherited name and child list.
 */
package com.dorratia.hiplayer.my.model;

public class OptionExitModel extends BaseOptionModel {

	private static final long serialVersionUID = 2240959751483276501L;
	
	public OptionExitModel() {
		
	}
}
