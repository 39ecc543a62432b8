/*
 * Status fields shared by the API response packages.
 */
package com.dorratia.hiplayer.home.model;

import com.dorratia.hiplayer.framework.APIStatus;

public class BasicModel {
	/**
	 * Defaults to APIStatus.RESULT_UNKOWN until a value is assigned.
	 */
	public int StatusCode = APIStatus.RESULT_UNKOWN;
	public String StatusMessage;
	public int VersionCode;
}
