/*
 * Status reply that carries a list of UserMessage objects.
 */
package com.dorratia.hiplayer.user.model;

import java.util.LinkedList;
import java.util.List;

public class UserMessagePackage extends BaseModel {
	
	private static final long serialVersionUID = -7832291625024238671L;

	private List<UserMessage> Data;

	/**
	 * Creates an empty list on first access when none was set, so callers can iterate without a
	 * null check.
	 */
	public List<UserMessage> getData() {
		if (Data == null) {
			Data = new LinkedList<UserMessage>();
		}
		return Data;
	}
}
