/*
 * Measures and empties the app's cache directory. getFileSize and deleteFile walk the tree
 * recursively. getCacheSize turns the byte total into a unit string through FormetFileSize.
 * clearCache deletes the files and then logs the new size. Directories themselves are kept, and
 * only regular files are removed.
 */
package com.dorratia.hiplayer.util;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

public class CacheHelper {
	
	/**
	 * Reports the bytes held by the files under the cache dir.
	 */
	public static String getCacheSize(Context context) {  
        
		System.out.println("----cache目录为--"+context.getCacheDir().getAbsolutePath());  
    
        return FormetFileSize((int) getFileSize(context.getCacheDir()));  
    }
    
    	public static void clearCache(Context context) {  
        File cacheDir = context.getCacheDir();  
        deleteFile(cacheDir);  
        // This calls getCacheSize, which walks the tree again and prints the directory and the
        // formatted size as well.
        System.out.println("删除后" + getCacheSize(context));  
    }  
  
    /** 
     * 删除给定目录下文件  
     * @param dir 
     */  
    public static void deleteFile(File dir) {  
        // A directory is only recursed into and never deleted, so the folder structure stays in
        // place.
        if (dir.isDirectory()) {  
            File[] files = dir.listFiles();  
            for (File file : files) {  
                deleteFile(file);  
            }  
        } else {  
            dir.delete();  
        }  
    }  
  
    /** 
     * 计算给定目录下文件的大小  
     * @param dir 
     */  
    public static long getFileSize(File dir) {  
        // A regular file adds its own length and a directory sums its children recursively, so an
        // empty directory counts 0.
        long size = 0;  
        if (dir.isDirectory()) {  
            for (File file : dir.listFiles()) {  
                size += getFileSize(file);  
            }  
        } else {  
            size = dir.length();  
        }  
        return size;  
    }  
  
    /**
     * Thresholds are powers of 1024. For example, 1536 bytes gives 1536/1024 = 1.5, shown as
     * "1.50K", and 1048576 gives "1.00M".
     */
    public static String FormetFileSize(int fileS) {  
        // "#.00" always prints two decimals and drops a leading zero, so a size of 0 gives ".00B".
        DecimalFormat df = new DecimalFormat("#.00");  
        String fileSizeString = "";  
        if (fileS < 1024) {  
            fileSizeString = df.format((double) fileS) + "B";  
        } else if (fileS < 1048576) {  
            fileSizeString = df.format((double) fileS / 1024) + "K";  
        } else if (fileS < 1073741824) {  
            fileSizeString = df.format((double) fileS / 1048576) + "M";  
        } else {  
            fileSizeString = df.format((double) fileS / 1073741824) + "G";  
        }  
        System.out.println("---已用大小为---"+fileSizeString);
        return fileSizeString;  
    }  
}
