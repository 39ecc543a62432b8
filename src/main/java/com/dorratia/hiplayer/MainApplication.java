/*
 * Sets up process-wide state: the live server config and a static self-reference at construction,
 * the image loader and uncaught-exception handler in onCreate, and a list of listeners that
 * receive offline-download progress.
 */
package com.dorratia.hiplayer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;

/**
 * <br>功能简述: 应用程序入口
 */
public class MainApplication extends Application {
    public String mSessionId;
    public Handler mLoginHandler;
    private static MainApplication mInstance;
    
    public MainApplication(){
        // Assigned in the constructor, so getApplication works before onCreate has run; AppConfig
        // is likewise set to the live config before any activity starts.
        mInstance = this;
        AppConfig.initConfig(AppConfig.TYPE_LINE);
    }
    
    public static MainApplication getApplication() {
        return mInstance;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        //图片缓存加载器
        initImageLoader(getApplicationContext());
        //注册全局异常处理
        ExceptionHandler.registerUncaughtExceptionHandler();
    }
    
    /**
     * 
     * 功能简述: 初始化图片加载器
     * @param context void
     */
    public static void initImageLoader(Context context) {
        // Loader threads run at priority 3 (normal minus 2), the memory cache keeps one size per
        // image, disk cache files are named by MD5, and the newest queued task runs first.
        ImageLoaderConfiguration config = 
                new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .enableLogging() // Not necessary in common
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }
    
    /**
     * 离线下载进度监听
     */
    private ArrayList<OnDownloadUpdate> downListers = new ArrayList<>();
    public void addDownloadListener(OnDownloadUpdate listener) {
        downListers.add(listener);
    }
    public void removeDownloadListener(OnDownloadUpdate listener) {
        downListers.remove(listener);
    }
    
    public void updateProgress(int articleId, int progress) {
        // Listeners are called on the caller's thread in the order they were added; one added
        // twice is called twice, and remove drops only its first copy.
        for (OnDownloadUpdate listener : downListers) {
            listener.onProgress(articleId, progress);
        }
    }
    
    public interface OnDownloadUpdate {
        void onProgress(int articleId, int progress);
    }
}
