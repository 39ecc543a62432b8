/*
 * Resolves a class from its fully qualified name with this class's loader, and returns null
 * instead of throwing when the class cannot be found or linked.
 */
package com.dorratia.core.frame.util;

/**
 * <br>功能简述: 由类名取类
 */
public class ClassUtil {

	/**
	 * Loads without running static initialisers; null when the class cannot be had.
	 */
	public static Class<?> getClassFromName(String name) {
		try {
			return Class.forName(name, false, ClassUtil.class.getClassLoader());
		} catch (ClassNotFoundException | LinkageError | RuntimeException e) {
			return null;
		}
	}
}
