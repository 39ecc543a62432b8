/*
 * Holds an operation's status code, status message and version code for every model that extends
 * it.
 */
package com.dorratia.hiplayer.user.model;

public class BaseModel extends GsonObject {
	
	private static final long serialVersionUID = 5840199437498330296L;
	
	public int StatusCode;//操作结果状态代码
	
	public String StatusMessage;
	
	public int VersionCode;
}
