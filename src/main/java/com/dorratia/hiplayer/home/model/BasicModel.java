package com.dorratia.hiplayer.home.model;

public class BasicModel {
	/**
	 * 1000 stays the value until a status code is assigned.
	 */
	public int StatusCode = 1000;
	public String StatusMessage;
	public int VersionCode;
}
