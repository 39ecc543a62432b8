/*
 * Parses path and file-name strings the same way FileUtil does, splitting on the last match of a
 * regex tag, and adds getFileNameFromURL for URL strings.
 */
package com.dorratia.core.frame.util;

import java.io.File;

public class PathUtil {
	public static String getPathName(String fileName) {
		// Keeps the trailing separator: "/a/b/c.png" gives "/a/b/".
		return getBeforeLastTagString(fileName, "\\" + File.separator, true);
	}

	public static String getFileName(String fileName) {
		return getAfterLastTagString(fileName, "\\" + File.separator, false);
	}

	public static String getFileNameWithoutExtension(String fileName) {
		String retFileName = getFileName(fileName);
		retFileName = getBeforeLastTagString(retFileName, "\\.", false);
		return retFileName;
	}

	/**
	 * 保留path信息，去掉扩展名
	 * 
	 * @param fileName
	 */
	public static String getFullFileNameWithoutExtension(String fileName) {
		return getBeforeLastTagString(fileName, "\\.", false);
	}

	public static String getFileExtension(String fileName) {
		return getAfterLastTagString(fileName, "\\.", false);
	}
	
	public static boolean isFileExtension(String fileName, String ext) {
		boolean isOk = false;
		if (!StringUtil.isNullOrEmptyOrSpace(fileName)
				&& !StringUtil.isNullOrEmptyOrSpace(ext)) {
			String fileExt = getFileExtension(fileName);

			if (!StringUtil.isNullOrEmptyOrSpace(fileExt)) {
				fileExt = fileExt.trim().toLowerCase();
				// ext may be "png", ".PNG" or "x.png"; each reduces to the same lowercase
				// extension.
				isOk = fileExt
						.equals(getFileExtension(ext).trim().toLowerCase());
			}
		}

		return isOk;
	}

	public static String getBeforeLastTagString(String fileName, String tag,
			boolean isHaveTag) {
		String result = "";

		if (fileName != null && !"".equals(fileName.trim()) && tag != null
				&& !tag.equals("")) {
			String trimmed = fileName.trim();

			// The -1 limit keeps trailing empty pieces, so input ending in the tag still splits
			// into more than one item.
			String[] items = trimmed.split(tag, -1);
			if (items != null && items.length > 1) {
				int endIndex = 0;
				if (trimmed.endsWith(tag)) {
					endIndex = trimmed.length();
				} else {
					// For "c.png" with "\\." this is 5 - 3 = 2; without isHaveTag one more
					// character is cut, giving "c". No match returns the whole trimmed string.
					endIndex = trimmed.length() - items[items.length - 1].length();
				}

				if (isHaveTag) {
					result = trimmed.substring(0, endIndex);
				} else {
					result = trimmed.substring(0, endIndex - 1);
				}
			} else {
				result = items[0];
			}
		}

		return result;
	}

	/**
	 * Example: "a.b.txt" with "\\." and isHaveTag false gives "txt"; blank input gives "".
	 */
	public static String getAfterLastTagString(String fileName, String tag,
			boolean isHaveTag) {
		String result = "";

		if (fileName != null && !"".equals(fileName.trim()) && tag != null
				&& !tag.equals("")) {
			String trimmed = fileName.trim();

			String[] items = trimmed.split(tag, -1);
			if (items != null && items.length > 1) {
				int beginIndex = 0;
				if (trimmed.startsWith(tag)) {
					beginIndex = 0;
				} else {
					beginIndex = trimmed.length() - items[items.length - 1].length() - 1;
				}

				if (isHaveTag) {
					result = trimmed.substring(beginIndex);
				} else {
					result = trimmed.substring(beginIndex + 1);
				}
			} else {
				result = items[0];
			}
		}

		return result;
	}

	/**
	 * 文件是否相等的判断
	 * 
	 * @param firstFile
	 * @param secondFile
	 */
	public static boolean isEqualsFile(File firstFile, File secondFile) {
		boolean isOk = false;

		if (firstFile != null && secondFile != null) {
			// Compares absolute path text only; ".." segments and links are not resolved.
			isOk = firstFile.getAbsolutePath().equals(
					secondFile.getAbsolutePath());
		}

		return isOk;
	}

	/**
	 * 从 URL 中获取文件名称
	 * 
	 * @param imgURL
	 */
	public static String getFileNameFromURL(String imgURL) {
		// Blank input gives null here, unlike the "" of the path helpers. Otherwise everything
		// after the last slash is kept, query text included: "img/a.png?s=1" gives "a.png?s=1",
		// and input with no slash comes back whole.
		if (StringUtil.isNullOrEmptyOrSpace(imgURL)) {
			return null;
		} else {
			// 从路径中获取
			return imgURL.substring(imgURL.lastIndexOf("/") + 1);
		}
	}
}
