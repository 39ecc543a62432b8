/*
 * Shows a share dialog with six targets. When one is tapped, it closes the dialog and sends a
 * fixed title, text and link, plus a screenshot of the activity, through that service's manager.
 * showShareDialog must run first, because it builds the dialog and attaches one shared click
 * listener to every button; the listener then dispatches on the tapped view's id.
 */
package com.dorratia.hiplayer.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.dorratia.hiplayer.share.qq.QQShareManager;
import com.dorratia.hiplayer.share.sina.SinaShareManager;
import com.dorratia.hiplayer.share.weixin.WXEntryManager;
import com.dorratia.hiplayer.util.ScreenShotUtils;
import com.cyrarel.en.R;

public class ShareUtil {
	/**
	 * This title, text and link are sent with every share, whichever target is chosen.
	 */
	private static final String title = "英语沙尘暴，原声来袭！";
	private static final String content ="英语沙尘暴，手机上的优雅阅读和原声听力！";
	private static final String url="http://zhushou.360.cn/detail/index/soft_id/1886116#next";
	
	private Activity mContext;
	/**
	 * Set when the dialog is shown and cleared once a button closes it, so a later tap finds it
	 * null and skips the dismiss.
	 */
	private AlertDialog alertDialog=null;
	
	public ShareUtil(Activity activity){
		mContext=activity;
	}
	
	public void showShareDialog(){
		View shareDialog= LayoutInflater.from(mContext).inflate(R.layout.dialog_article_share, null,false);
		
		OnShareClickListener listener=new OnShareClickListener();
		
		shareDialog.findViewById(R.id.dialog_share_weixin_pengyou).setOnClickListener(listener);
		shareDialog.findViewById(R.id.dialog_share_weixin).setOnClickListener(listener);
		shareDialog.findViewById(R.id.dialog_share_qq).setOnClickListener(listener);
		shareDialog.findViewById(R.id.dialog_share_qzone).setOnClickListener(listener);
		shareDialog.findViewById(R.id.dialog_share_tencent).setOnClickListener(listener);
		shareDialog.findViewById(R.id.dialog_share_sina).setOnClickListener(listener);
		
		 AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
         builder.setTitle("分享");
         builder.setView(shareDialog);
         alertDialog = builder.create();
         alertDialog.show();
		
	}
	
	private class OnShareClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The dialog is closed before any screenshot is taken for the share.
			if(alertDialog!=null&&alertDialog.isShowing()){
				alertDialog.dismiss();
				alertDialog=null;
			}
			
			// An id that matches no case still closes the dialog, but nothing is sent.
			switch(v.getId()){
			case R.id.dialog_share_weixin_pengyou:
				// Both WeChat buttons make the same call and differ only in the last boolean
				// argument, true here and false for the button below.
				WXEntryManager.getManager().sendMsg(url, title, content, ScreenShotUtils.takeScreenShot(mContext), true);
				break;
			case R.id.dialog_share_weixin:
				WXEntryManager.getManager().sendMsg(url, title, content, ScreenShotUtils.takeScreenShot(mContext), false);
				break;
			case R.id.dialog_share_qq:
				// The capture call runs before ScreenShotUtils.PIC_PATH is passed to the manager;
				// the zone and Tencent cases below follow the same order.
				ScreenShotUtils.shotBitmap(mContext);
				QQShareManager.getManager().shareToQQ(mContext, url, title, content, ScreenShotUtils.PIC_PATH);
				break;
			case R.id.dialog_share_qzone:
				ScreenShotUtils.shotBitmap(mContext);
				QQShareManager.getManager().shareToQzone(mContext, url, title, content, ScreenShotUtils.PIC_PATH);
				break;
			case R.id.dialog_share_sina:
				SinaShareManager.getManager().checkAuth(title, content, ScreenShotUtils.takeScreenShot(mContext), url);
				break;
			case R.id.dialog_share_tencent:
				ScreenShotUtils.shotBitmap(mContext);
				QQShareManager.getManager().sendTecentWeibo(mContext, content,ScreenShotUtils.PIC_PATH);
				break;
			}
			
		}
		
	}

}
