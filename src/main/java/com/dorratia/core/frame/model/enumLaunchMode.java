/*
 * Names the two launch modes, Standard and SingleInstance.
 */
package com.dorratia.core.frame.model;

public enum enumLaunchMode {
	Standard, SingleInstance
}
