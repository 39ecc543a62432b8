/*
 * Extracts every entry of a zip into a directory and writes a marker file only after the last
 * entry is closed. isZipSuccess can therefore tell a finished extraction from one cut short by an
 * exception.
 */
package com.dorratia.hiplayer.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * <br>功能简述: 解压文章包
 * <br>最后一个条目写完后在目标目录里写下完成标记，isZipSuccess据此判断解压是否完成
 */
public class ZipUtil {

	/** 解压完成标记 */
	private static final String DONE_MARK = ".unzip_done";

	/**
	 * Writes every entry below destDir with its relative path; the zip itself is kept.
	 */
	public static void unZipFiles(String zip, String destDir) throws IOException {
		File dir = new File(destDir);
		dir.mkdirs();
		File mark = new File(dir, DONE_MARK);
		// The old marker is removed before any entry is written, so a rerun that fails does not
		// leave an earlier success showing.
		mark.delete();
		ZipFile zipFile = new ZipFile(zip);
		try {
			byte[] buffer = new byte[8192];
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Parent directories are created for each file, because a file entry may come
				// before its directory entry or have none at all.
				out.getParentFile().mkdirs();
				InputStream in = zipFile.getInputStream(entry);
				OutputStream os = new FileOutputStream(out);
				try {
					int len;
					// The loop copies through an 8 KB buffer and stops when read returns -1 at the
					// end of the entry.
					while ((len = in.read(buffer)) > 0) {
						os.write(buffer, 0, len);
					}
				} finally {
					os.close();
					in.close();
				}
			}
		} finally {
			zipFile.close();
		}
		// This line is reached only when every entry was written without an exception.
		mark.createNewFile();
	}

	/**
	 * True only when an extraction into dir has finished.
	 */
	public static boolean isZipSuccess(String dir) {
		return new File(dir, DONE_MARK).isFile();
	}
}
