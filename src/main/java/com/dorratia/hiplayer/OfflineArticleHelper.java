/*
 * Tracks the articles marked for offline reading in an id-keyed map behind a lazily created
 * singleton. initOfflineArticle, called from MainActivity.onCreate, fills the map on a worker
 * thread from the cached article packages in the database. add, remove and removeAll change the
 * map from other callers, and each change made through them notifies the registered listeners.
 */
package com.dorratia.hiplayer;

import com.google.gson.Gson;
import com.dorratia.core.frame.util.StringUtil;
import com.dorratia.hiplayer.home.model.ArticleItem;
import com.dorratia.hiplayer.home.model.ArticlePackage;
import com.dorratia.hiplayer.util.sqllite.DatabaseManager;
import com.dorratia.hiplayer.util.sqllite.NetCacheItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <br>功能简述: 离线列表管理
 */
public class OfflineArticleHelper {
    /**
     * Created on first call; later calls return the same instance.
     */
    public static  OfflineArticleHelper getInstance(){
        if (instance == null) {
            instance = new OfflineArticleHelper();
        }
        return instance;
    }
    public static OfflineArticleHelper instance;
    private OfflineArticleHelper() {
    }

    /**
     * Keyed by article id, so each id has at most one entry. The loader thread and the UI both
     * change it, hence a concurrent map.
     */
    private ConcurrentHashMap<Integer, ArticleItem> offlineArticles = new ConcurrentHashMap<>();

    /**
     * The map itself is returned, so callers see later changes and can change it without listeners
     * being notified.
     */
    public ConcurrentHashMap<Integer, ArticleItem> getOfflineList() {
        return offlineArticles;
    }

    /**
     * 添加需要离线的文章
     * 
     * @param articleItem
     */
    public void addOfflineArticle(ArticleItem articleItem) {
        // A duplicate id is ignored: the item already stored stays and listeners are not told.
        if (!offlineArticles.containsKey(articleItem.getId())) {
            offlineArticles.put(articleItem.getId(), articleItem);
            updateUI();
        }
    }

    /**
     * 取消离线
     * 
     * @param articleItem
     */
    public void removeOfflineArticle(ArticleItem articleItem) {
        // Nothing happens, and no listener is called, when the id is not present.
        if (offlineArticles.containsKey(articleItem.getId())) {
            offlineArticles.remove(articleItem.getId());
            updateUI();
        }
    }

    /**
     * 初始化表示离线的文章的map
     */
    public void initOfflineArticle() {
        // 在后台线程中读取数据库缓存
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The database manager is created before the read, using the application context.
                DatabaseManager.createInstance(MainApplication.getApplication());
                List<NetCacheItem> disCacheItemList = DatabaseManager.getInstance().getAllArticleItem();
                if (disCacheItemList.size() > 0) {
                    Gson gson = new Gson();
                    for (NetCacheItem cacheItem : disCacheItemList) {
                        if (cacheItem == null || StringUtil.isNullOrEmptyOrSpace(cacheItem.Data)) {
                            continue;
                        }
                        // Each cache row's Data is JSON for an ArticlePackage; only items whose
                        // isLoadingOrLoaded is true are taken.
                        ArticlePackage articlePackage = gson.fromJson(cacheItem.Data, ArticlePackage.class);
                        for (ArticleItem item : articlePackage.getData()) {
                            if (item.isLoadingOrLoaded()
                                    && !offlineArticles.containsKey(item.getId())) {
                                // putIfAbsent keeps an entry the UI added for the same id while
                                // this loop ran.
                                offlineArticles.putIfAbsent(item.getId(), item);
                            }
                        }
                    }
                }
                System.out.println("-----计算本地离线列表长度----" + offlineArticles.size());
            }
        }).start();
    }
    
    public void removeAllOfflineArticle(){
        // Each item's zip is deleted before the map is cleared, and listeners are told once even
        // if the map was already empty.
        for(ArticleItem item : offlineArticles.values()){
            item.deleteZip();
        }
        offlineArticles.clear();
        updateUI();
    }

    private void updateUI() {
        // Listeners run on whichever thread made the change, in the order they were added.
        for (OnDataSetChangedListener listener : listenerList) {
            listener.onDataSetChanged();
        }
    }

    /**
     * A listener stays registered until removeListener is called with it.
     */
    public ArrayList<OnDataSetChangedListener> listenerList = new ArrayList<>();

    public interface OnDataSetChangedListener {
        public void onDataSetChanged();
    }

    public void addListener(OnDataSetChangedListener listener) {
        listenerList.add(listener);
    }

    public void removeListener(OnDataSetChangedListener listener) {
        listenerList.remove(listener);
    }

}
