/*
 * Data item for TitleGridAdapter; Name is the text shown in each cell.
 */
package com.dorratia.hiplayer.wrapper.adapter;

import com.dorratia.core.frame.model.FrameModel;

public class TitleGridModel extends FrameModel {

	private static final long serialVersionUID = 1805478180856213495L;

	public String Name;
}
