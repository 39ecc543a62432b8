/*
 * A settings screen built on OptionController. It keeps two info lines current: the offline
 * article count and the local favourites count. It registers a listener on the global offline
 * helper during init, removes it in onDestroy, and moves the listener's updates onto the main
 * thread. Leaf items are handled by name: opening the ranking, toggling a network-download
 * preference, clearing favourites, the offline list or the cache, and opening feedback.
 */
package com.dorratia.hiplayer.my.controller;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.core.frame.thread.FrameHandler;
import com.dorratia.hiplayer.OfflineArticleHelper;
import com.dorratia.hiplayer.my.MyAction;
import com.dorratia.hiplayer.my.model.BaseOptionModel;
import com.dorratia.hiplayer.my.model.OptionMessageModel;
import com.dorratia.hiplayer.util.CacheHelper;
import com.dorratia.hiplayer.util.sqllite.DatabaseManager;

import java.util.List;

public class SettingController extends OptionController{

	@Override
	protected void onInitViews(View view, FrameMessage message) {
		// super must run first so that the model and adapter exist before updateView calls
		// getItems and notifyDataChanged.
		super.onInitViews(view, message);
		
		mOfflineListener = new OfflineArticleHelper.OnDataSetChangedListener() {
			@Override
			public void onDataSetChanged() {
				
				// The list is redrawn only on the main thread; callbacks from other threads are
				// posted there through FrameHandler with message id 1.
				if(FrameHandler.isMainThread()){
					updateView();
				}else{
					FrameHandler.sendEmptyMainThreadMessage(1, new FrameHandler.OnMessageListener() {
						
						@Override
						public void onMessage(FrameMessage para) {
							updateView();
						}
					});
				}
				
			}
		};
		OfflineArticleHelper.getInstance().addListener(mOfflineListener);
		// 打开设置时显示当前的篇数
		updateView();
	}
	
	
	/**
	 * Items 4 and 5 must be OptionMessageModels. Shorter lists or other types leave the view unchanged.
	 */
	private void updateView(){
		// For example, 3 offline articles give "3" followed by a fixed suffix, while 0 shows a
		// fixed no-articles text. The favourites line at index 4 follows the same rule.
		List<BaseOptionModel> modelList = getItems();
		// The item at index 5 shows the offline article count
		if(modelList != null && modelList.size() > 5){
			BaseOptionModel baseOptionModel = modelList.get(5);
			if(baseOptionModel instanceof OptionMessageModel){
				int size = OfflineArticleHelper.getInstance().getOfflineList().size();
				((OptionMessageModel)baseOptionModel).setInfo(size > 0 ? String.format("%d\u7bc7", size):"\u6682\u65e0\u79bb\u7ebf\u6587\u7ae0");
				notifyDataChanged();
			}
			// The item at index 4 shows the local favourite count
			baseOptionModel = modelList.get(4);
			if(baseOptionModel instanceof OptionMessageModel){
				int size = DatabaseManager.getInstance().getAllFavArticleDBItem().size();
				((OptionMessageModel)baseOptionModel).setInfo(size > 0 ? String.format("%d\u7bc7", size):"\u6682\u65e0\u6536\u85cf");
				notifyDataChanged();
			}
		}
	}

	/**
	 * Holds the exact listener instance that was added, so onDestroy can remove that same one.
	 */
	private OfflineArticleHelper.OnDataSetChangedListener mOfflineListener;

	@Override
	public void onDestroy() {
		// 离线列表是全局单例，关闭设置时移除监听
		OfflineArticleHelper.getInstance().removeListener(mOfflineListener);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		System.out.println("--SettingController--onResume------");
		super.onResume();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object object = parent.getItemAtPosition(position);
		if (object != null && object instanceof BaseOptionModel) {
			BaseOptionModel model = (BaseOptionModel)object;
			
			// Sub-item handling matches OptionController; leaf message items are also dispatched
			// by name.
			if (model.isHaveSubNodels()) {
				FrameMessage msg = new FrameMessage();
				msg.setObj(model);	
				startController(MyAction.ACTION_OPTION, msg);
			} else {
				if (model instanceof OptionMessageModel) {
					onItemClick((OptionMessageModel)model);
				}
			}
		}
	}
	
	private void onItemClick(OptionMessageModel model) {
		if (model.getName().equals("\u79ef\u5206\u6392\u884c\u699c")) {
			FrameMessage msg = new FrameMessage();
			startController(MyAction.ACTION_RANK, msg);
		}
		
		// Reads ALLOW_NET_DOWNLOAD, which defaults to true, and writes back its negation with a
		// synchronous commit. Two taps therefore return it to its starting value.
		if(model.getName().equals("\u5141\u8bb82G/3G\u7f51\u7edc\u4e0b\u8f7d")){
			boolean bEnable = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("ALLOW_NET_DOWNLOAD", true);
			PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("ALLOW_NET_DOWNLOAD", bEnable ? false:true).commit();
			notifyDataChanged();
		}
		
		// Skipped when the info already shows the empty-favourites text. A count of 0 or less from
		// the clear is reported as failure and leaves the info text unchanged.
		if (model.getName().equals("\u6e05\u7a7a\u6536\u85cf\u5939") && !model.getInfo().equals("\u6682\u65e0\u6536\u85cf")) {
			int count = DatabaseManager.getInstance().clearFavArtcleItemInternal();
			if(count > 0){
				Toast.makeText(getActivity(), "\u6536\u85cf\u5939\u5220\u9664\u6210\u529f", Toast.LENGTH_SHORT).show();
				model.setInfo("\u6682\u65e0\u6536\u85cf");
				notifyDataChanged();
			}else{
				Toast.makeText(getActivity(), "\u6536\u85cf\u5939\u5220\u9664\u5931\u8d25", Toast.LENGTH_SHORT).show();
			}
		}
		
		// Also skipped when the info already shows the empty-offline text. The clear has no result
		// check: success is always reported and the info is reset directly.
		if (model.getName().equals("\u6e05\u7a7a\u79bb\u7ebf\u5217\u8868") && !model.getInfo().equals("\u6682\u65e0\u79bb\u7ebf\u6587\u7ae0")) {
			OfflineArticleHelper.getInstance().removeAllOfflineArticle();
			Toast.makeText(getActivity(), "\u79bb\u7ebf\u6587\u7ae0\u5220\u9664\u6210\u529f", Toast.LENGTH_SHORT).show();
			model.setInfo("\u6682\u65e0\u79bb\u7ebf\u6587\u7ae0");
			notifyDataChanged();
		}
		
		// Unlike the two clears above, the cache is cleared on every tap, whatever the info
		// currently shows.
		if (model.getName().equals("\u6e05\u7a7a\u7f13\u5b58")) {
			CacheHelper.clearCache(getActivity());
			model.setInfo("\u6682\u65e0\u7f13\u5b58");
			notifyDataChanged();
		}
		
		if (model.getName().equals("\u610f\u89c1\u53cd\u9988")) {
			FrameMessage msg = new FrameMessage();
			startController(MyAction.ACTION_FEEDBACK, msg);
		}
		
		if (model.getName().equals("\u68c0\u6d4b\u65b0\u7248\u672c")) {
			
		}
	}
	
	
}
