package com.dorratia.hiplayer.util;

import android.content.Context;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

public class CacheHelper {
	
	/**
	 * Reports space used on the whole filesystem holding the cache dir, from StatFs block counts.
	 */
	public static String getCacheSize(Context context) {  
        
		StatFs statfs = new StatFs(context.getCacheDir().getAbsolutePath());  
        
		System.out.println("----cache目录为--"+context.getCacheDir().getAbsolutePath());  
    
        int blocSize = statfs.getBlockSize();  
       
        int totalBlocks = statfs.getBlockCount();  
       
        int availaBlock = statfs.getAvailableBlocks();  
       
        // The long product avoids int overflow, e.g. 600000 blocks * 4096 B = 2457600000, beyond
        // int range.
        return FormetFileSize((int) ((long) (totalBlocks - availaBlock) * blocSize / 1024));  
    }
    
    	public static void clearCache(Context context) {  
        File cacheDir = context.getCacheDir();  
        deleteFile(cacheDir);  
        System.out.println("删除后" + getCacheSize(context));  
    }  
  
    /** 
     * 删除给定目录下文件  
     * @param dir 
     */  
    public static void deleteFile(File dir) {  
        // Recurses into subdirectories but deletes only files; the directories themselves remain.
        if (dir.isDirectory()) {  
            File[] files = dir.listFiles();  
            for (File temp : files) {  
                deleteFile(temp);  
            }  
        } else {  
            dir.delete();  
        }  
    }  
  
    public static String FormetFileSize(int fileS) {  
        // "#.00" keeps two decimals and drops a leading zero: 1536 gives "1.50K", and 0.5 would
        // print ".50".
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
