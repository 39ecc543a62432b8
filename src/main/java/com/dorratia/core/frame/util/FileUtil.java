/*
 * Gathers file helpers: copying or reading an asset, splitting path strings on the last match of a
 * regex tag, comparing files by absolute path, and choosing a cache directory. The name and
 * extension methods all reduce to getBeforeLastTagString or getAfterLastTagString.
 */
package com.dorratia.core.frame.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
	
	/**
	 * Any IOException, including a missing asset or a missing parent folder for targetPath, is
	 * printed and swallowed, so the caller gets no failure signal.
	 */
	public static void copyFromAssert(Context context,String assertName,String targetPath) {
		try {
			File f = new File(targetPath);
			if (f.exists())
			{
				f.delete();
			}
			
		    InputStream ins = context.getAssets().open(assertName);
			OutputStream ous=new FileOutputStream(f);
			byte[] buffer = new byte[8196];
			int len=ins.read(buffer);
			while(len>0){
				ous.write(buffer, 0, len);
				len = ins.read(buffer);
			}
			ous.flush();
			ous.close();
			ins.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static String readFromAssert(Context context,String assertName,String utf) {
		ByteArrayOutputStream ous=new ByteArrayOutputStream();
		String retStr="";
		try {
		    InputStream ins = context.getAssets().open(assertName);
			if(ins!=null)
			{
				byte[] buffer = new byte[8196];
				int len=ins.read(buffer);
				while(len>0){
					ous.write(buffer, 0, len);
					len = ins.read(buffer);
				}
				ous.flush();
				// Decodes the whole asset at once with the charset named by utf; an unknown name
				// throws UnsupportedEncodingException, which is an IOException, so the method
				// returns "".
				retStr= new String(ous.toByteArray(),utf);
				ous.close();
				ins.close();
				return retStr;
			}else{
				return "";
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return retStr;
	}
	
	public static String getPathName(String fileName) {
		// Keeps the trailing separator: "/sdcard/a/b.txt" gives "/sdcard/a/"; a name with no
		// separator comes back whole.
		return getBeforeLastTagString(fileName, "\\" + File.separator, true);
	}

	public static String getFileName(String fileName) {
		return getAfterLastTagString(fileName, "\\" + File.separator, false);
	}

	public static String getFileNameWithoutExtension(String fileName) {
		String retFileName = getFileName(fileName);
		// Two passes: "/x/b.tar.gz" first gives "b.tar.gz", then the part before its last dot,
		// "b.tar".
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
				// ext may be a bare extension or a file name: "jpg", ".JPG" and "a.jpg" all match
				// "photo.JPG", since a string with no dot is its own extension.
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

			// The -1 limit keeps trailing empty pieces, so "a/b/" splits into three items and a
			// string ending in the tag still counts as containing it.
			String[] items = trimmed.split(tag, -1);
			if (items != null && items.length > 1) {
				int endIndex = 0;
				if (trimmed.endsWith(tag)) {
					endIndex = trimmed.length();
				} else {
					// Trace "b.txt" with "\\.": the items are "b" and "txt", so endIndex is 5 - 3
					// = 2, just past the dot; the branch without the tag then cuts one more
					// character to give "b".
					endIndex = trimmed.length() - items[items.length - 1].length();
				}

				if (isHaveTag) {
					result = trimmed.substring(0, endIndex);
				} else {
					result = trimmed.substring(0, endIndex - 1);
				}
			} else {
				// No match leaves one item, the whole trimmed string.
				result = items[0];
			}
		}

		return result;
	}

	/**
	 * Text after the last tag: "a.b.txt" and "\\." give "txt"; no match returns the trimmed input,
	 * null or blank input "". isHaveTag keeps the tag character.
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
			// Compares path text only: getAbsolutePath does not resolve ".." segments or links, so
			// two names for one file can compare unequal.
			isOk = firstFile.getAbsolutePath().equals(
					secondFile.getAbsolutePath());
		}

		return isOk;
	}
	
	/** 
     * 获得缓存目录 
     *  
     * @param c 
     * @param maxSize 最大缓存大小 
     */  
    public static String getValidDiskPath(Context c, int maxSize) {
        String _externalCachePath = Environment.getExternalStorageDirectory().getAbsolutePath().toString() + "/alimap/";
        String _internalCachePath = c.getFilesDir().getAbsolutePath() + "/";  
  
        // 获得可用的缓存目录  
        String _cachePath = null;  
        // 判断是否存在SD卡  
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
            StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());  
            long blockSize = sf.getBlockSize();  
            long availCount = sf.getAvailableBlocks();  
  
            // Free bytes are multiplied as longs and compared with maxSize in bytes: 1000 free
            // blocks of 4096 bytes give 4096000, enough for a maxSize of 1000000.
            if (availCount * blockSize > maxSize) {  
                _cachePath = _externalCachePath;  
  
                File cacheFolder = new File(_cachePath);  
                // If the external folder neither exists nor can be created, the internal files
                // directory is used; both candidates end with a slash.
                if (!cacheFolder.exists() && !cacheFolder.mkdirs()) {  
                    _cachePath = _internalCachePath;  
                }  
            } else {  
            	_cachePath = _internalCachePath;  
            }  
        } else {  
        	_cachePath = _internalCachePath;  
        }  
  
        return _cachePath;  
    }  
}
