/*
 * Pairs a controller id with the message given to it as parameters.
 */
package com.dorratia.core.frame.adapter;

import com.dorratia.core.frame.model.FrameMessage;

public class FrameViewControllerPagerModel {

	public String ControllerId;
	public FrameMessage Params;
}
