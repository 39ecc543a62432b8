/*
 * Hands out int ids per type string: each type gets a number, assigned in first-use order and
 * shifted into the high 16 bits, and each call for a type increments that type's counter and ORs
 * it into the low bits. All state is static and shared by every caller.
 */
package com.dorratia.core.frame.util;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SerialUtil {

	private static String mStaticDefaultSerialType = UUID.randomUUID()
			.toString();
	private static int mStaticDefaultTypeId = 0;
	private static int mStaticDefaultId = 0x00000000;
	private static Map<String, Integer> mStaticTypeMap = new HashMap<String, Integer>();
	private static Map<String, Integer> mStaticSerialMap = new HashMap<String, Integer>();

	public static String getSerialLastIdName(String type) {
		return Integer.toHexString(SerialUtil.getSerialLastId(type));
	}

	public static String getTypeIdName(String type) {
		return new StringBuilder().append(getTypeId(type)).toString();
	}

	/**
	 * 如果 type 为空或为null, 则取默认值
	 * 
	 * @param type
	 */
	public static int getSerialLastId(String type) {
		boolean isDefaultType = StringUtil.isNullOrEmptyOrSpace(type);

		if (isDefaultType) {
			// Null or blank types share one key, a random UUID made at class load.
			type = mStaticDefaultSerialType;
		}
		
		boolean isHave = mStaticSerialMap.containsKey(type);

		int lastId = isHave ? mStaticSerialMap.get(type) : mStaticDefaultId;

		// 累加计数
		mStaticSerialMap.put(type, ++lastId);

		// 将 type id 累加到 id 上
		int highId = getTypeId(type);

		// For a type numbered 1, the first call gives 0x10000 | 1 = 0x10001 and the next gives
		// 0x10002.
		return lastId | highId;
	}

	/**
	 * 取得 Type 的对应 id
	 * 
	 * @param type
	 */
	public static int getTypeId(String type) {
		boolean isContains = mStaticTypeMap.containsKey(type);

		if (!isContains) {
			mStaticDefaultTypeId = mStaticDefaultTypeId + 1;
			mStaticTypeMap.put(type, mStaticDefaultTypeId);
		}

		// 将 type id 移位到 高 16 位上
		return mStaticTypeMap.get(type) << 16;
	}
}
