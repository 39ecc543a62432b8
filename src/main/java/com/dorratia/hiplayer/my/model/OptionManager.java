/*
 * Builds the tree of option rows once and hands out that same list on every later request.
 * getOptions fills the cache on its first call through readOptions, which lays out the top-level
 * rows and calls initSetting and initAbout to attach their children. Counts and sizes used as info
 * text are read at that moment from the database, the offline list and the cache helper, so they
 * keep their first values while the cached list is reused. One separator instance fills every
 * separator position in every list.
 */
package com.dorratia.hiplayer.my.model;

import com.dorratia.core.frame.FrameManager;
import com.dorratia.core.frame.model.FrameModel;
import com.dorratia.core.util.store.StoreUtil;
import com.dorratia.hiplayer.MainApplication;
import com.dorratia.hiplayer.OfflineArticleHelper;
import com.dorratia.hiplayer.util.CacheHelper;
import com.dorratia.hiplayer.util.sqllite.DatabaseManager;
import com.cyrarel.en.R;

import java.util.LinkedList;
import java.util.List;

public class OptionManager {
    /**
     * Null until the first getOptions call; nothing in this class resets it.
     */
    private static List<FrameModel> mOptionList;
    /**
     * Created at class load and reused for every separator entry, in the top list and in each
     * child list.
     */
    private static OptionSegmentModel mSlipterItem = new OptionSegmentModel();
    
    public static OptionSegmentModel getSlipterItem() {
        return mSlipterItem;
    }
    public static List<FrameModel> getOptions() {
        if (mOptionList == null) {
            mOptionList = readOptions();
        }
        return mOptionList;
    }
    
    /**
     * Top-level order is the user row, separator, password row, separator, settings row,
     * separator, about row, then the software row, which has no children.
     */
    private static List<FrameModel> readOptions() {
        List<FrameModel> list = new LinkedList<FrameModel>();
        
        // user info
        OptionUserModel userItem = new OptionUserModel();
        list.add(userItem);

        list.add(mSlipterItem);
        // 找回密码
        OptionMessageModel msgItem = new OptionMessageModel();
        msgItem.setName("找回密码");
        msgItem.setRightResId(R.drawable.ic_arrow);
        // This row and the settings row each get a fresh set of setting children, so the counts in
        // initSetting are queried once per row.
        initSetting(msgItem);
        list.add(msgItem);
        
        list.add(mSlipterItem);
        // 设置
        msgItem = new OptionMessageModel();
        msgItem.setLeftResId(R.drawable.icon_me_settings);
        msgItem.setName("设置");
        msgItem.setRightResId(R.drawable.ic_arrow);
        initSetting(msgItem);
        list.add(msgItem);
        
        list.add(mSlipterItem);
        // 关于
        msgItem = new OptionMessageModel();
        msgItem.setLeftResId(R.drawable.icon_me_about);
        msgItem.setName("关  于");
        msgItem.setRightResId(R.drawable.ic_arrow);
        // Only the about row gets the header and footer children.
        initAbout(msgItem);
        list.add(msgItem);
        // 关于软件
        msgItem = new OptionMessageModel();
        msgItem.setName("关于软件");
        msgItem.setRightResId(R.drawable.ic_arrow);
        list.add(msgItem);
        return list;
    }
    
    private static void initAbout(BaseOptionModel parentItem) {
        OptionAboutHeader header = new OptionAboutHeader();
        header.setResId(R.drawable.ic_logo);
        // FrameManager's main context must be available by the first getOptions call, since the
        // name and version are read from it here.
        header.setName(StoreUtil.getSoftName(FrameManager.getMainContext()));
        header.setVersionName(StoreUtil.getSoftVersionName(FrameManager.getMainContext()));
        
        OptionAboutFooter footer = new OptionAboutFooter();
        
        parentItem.addItem(header);
        parentItem.addItem(footer);
    }
	public static void saveOptions() {
	    
	}
	
	/**
	 * Adds the setting children in display order, with the shared separator between groups. Both
	 * count rows format a positive count with the item suffix and use their own empty-state text
	 * for zero.
	 */
	private static void initSetting(BaseOptionModel parentItem) {
	    OptionMessageModel item = new OptionMessageModel();
	    // 积分排行榜
	    item.setName("积分排行榜");
	    item.setRightResId(R.drawable.ic_arrow);
	    item.setLeftResId(R.drawable.icon_me_ranklist);
	    parentItem.addItem(item);
	    
	    parentItem.addItem(mSlipterItem);
	    // 允许2G/3G网络下载
	    item = new OptionMessageModel();
	    item.setName("允许2G/3G网络下载");
	    item.setRightResId(R.drawable.icon_switch);
	    item.setLeftResId(R.drawable.icon_me_3gnet);
	    parentItem.addItem(item);
	    
	    parentItem.addItem(mSlipterItem);
	    // 清空收藏夹文章
	    item = new OptionMessageModel();
	    item.setName("清空收藏夹");
	    // Example: 3 stored favorites give the info text "3篇", and 0 gives "暂无收藏".
	    int num = DatabaseManager.getInstance().getAllFavArticleDBItem().size();
	    item.setInfo(num > 0 ? String.format("%d篇", num) : "暂无收藏");
	    item.setLeftResId(R.drawable.icon_me_clearfav);
	    parentItem.addItem(item);
	    // 清空离线列表
	    item = new OptionMessageModel();
	    item.setName("清空离线列表");
	    // The offline row follows the same rule, so 5 offline articles show as "5篇".
	    num = OfflineArticleHelper.getInstance().getOfflineList().size();
        item.setInfo(num > 0 ? String.format("%d篇", num) : "暂无离线文章");
        item.setLeftResId(R.drawable.icon_me_list);
        parentItem.addItem(item);
        // 清空缓存
	    item = new OptionMessageModel();
	    item.setName("清空缓存");
	    // The cache size text comes directly from CacheHelper, computed against the application
	    // context.
	    item.setInfo(CacheHelper.getCacheSize(MainApplication.getApplication()));
	    item.setLeftResId(R.drawable.icon_me_clearcache);
		parentItem.addItem(item);
		
		parentItem.addItem(mSlipterItem);
		// 意见反馈
		item = new OptionMessageModel();
		item.setName("意见反馈");
		item.setRightResId(R.drawable.ic_arrow);
		item.setLeftResId(R.drawable.icon_me_send);
		parentItem.addItem(item);
		
		parentItem.addItem(mSlipterItem);
		// 检测新版本
		item = new OptionMessageModel();
		item.setName("检测新版本");
		item.setInfo("当前已经是最新版本");
		item.setLeftResId(R.drawable.icon_me_cloud);
        parentItem.addItem(item);
	}
}
