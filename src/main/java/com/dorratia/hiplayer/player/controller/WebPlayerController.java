/*
 * Shows an article in a WebView above a four-button bar for download, favourite, comment and like.
 * The page source is chosen in order: an unzipped local copy, then the article URL, then a fixed
 * fallback page. A download fetches the article zip into a ".temp" file under the mp3 root,
 * resuming from any partial file, then renames it and unzips it on a background thread. Progress
 * goes both to the button icon and to the application. Favourite and like requests go through the
 * player data controller, onResult turns their outcome into a toast, and comment and favourite
 * require a login first.
 */
package com.dorratia.hiplayer.player.controller;

import android.annotation.SuppressLint;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.dorratia.core.frame.FrameDataController;
import com.dorratia.core.frame.FrameViewController;
import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.core.frame.thread.FrameHandler;
import com.dorratia.core.frame.util.GridViewUtil;
import com.dorratia.core.frame.util.PathUtil;
import com.dorratia.core.frame.util.SdcardUtil;
import com.dorratia.core.frame.util.StringUtil;
import com.dorratia.core.util.net.HttpClientAsyncTask;
import com.dorratia.core.util.net.HttpClientListener;
import com.dorratia.core.util.net.HttpClientTask;
import com.dorratia.core.util.net.para.HttpRequest;
import com.dorratia.core.util.net.para.HttpResult;
import com.dorratia.core.util.net.para.enumHttpMethod;
import com.dorratia.hiplayer.MainApplication;
import com.dorratia.hiplayer.OfflineArticleHelper;
import com.dorratia.hiplayer.home.HomeAction;
import com.dorratia.hiplayer.home.model.ArticleItem;
import com.dorratia.hiplayer.home.model.CommonArticleModel;
import com.dorratia.hiplayer.main.model.TabAdapter;
import com.dorratia.hiplayer.main.model.TabModel;
import com.dorratia.hiplayer.player.PlayerAction;
import com.dorratia.hiplayer.user.UserAction;
import com.dorratia.hiplayer.user.model.UserSetting;
import com.dorratia.hiplayer.util.DownloadResHelper;
import com.dorratia.hiplayer.util.NetInfoHelper;
import com.dorratia.hiplayer.util.ZipUtil;
import com.cyrarel.en.R;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class WebPlayerController extends FrameViewController{
    private WebView mWebView;
    private GridView mGridView;
    private TabAdapter mGridAdapter;
    private HttpClientAsyncTask mDownMp3Task;
    /**
     * downItem is the same TabModel instance held in the adapter's list, so changing its resource
     * and notifying the adapter redraws the download button. bLoading is flipped by taps and
     * cleared by the task's result callback.
     */
    private TabModel downItem = null;
    private ArticleItem mItem;
    private boolean bLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, FrameMessage initData) {
        return inflater.inflate(R.layout.layout_webview, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onFindViews(View contentView, FrameMessage para) {
        mWebView = (WebView) contentView.findViewById(R.id.layout_webview_web_id);
        // JavaScript is enabled here, before onInitViews loads any page.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mGridView = (GridView) contentView.findViewById(R.id.layout_webview_bottom_grid_id);

        // Every later method reads the article from mItem.
        mItem = (ArticleItem)para.getObj();
    }

    @Override
    protected void onInitViews(View contentView, FrameMessage para) {
        GridViewUtil.setDefaultSetting(mGridView);
        initWebView();
        initMenus();
    }

    private void initMenus() {
        List<TabModel> data = new LinkedList<TabModel>();
        TabModel item = new TabModel();
        item.setResId(R.drawable.icon_webview_down);
        item.setName("下载");
        item.setId(TabModel.ID_DOWN);
        downItem = item;
        // The download icon is chosen once, when the menu is built, from whether the zip is
        // already loaded.
        if(mItem.isArticleZipLoaded()) {
            downItem.setResId(R.drawable.btn_btm_down_done);
        }
        data.add(item);
        item = new TabModel();

        item.setResId(R.drawable.icon_webview_fav);
        item.setName("收藏");
        item.setId(TabModel.ID_FAVICONS);
        data.add(item);
        item = new TabModel();
        item.setResId(R.drawable.icon_webview_comment);
        item.setName("评论");
        item.setId(TabModel.ID_COMMON);
        data.add(item);
        item = new TabModel();
        item.setResId(R.drawable.icon_webview_like);
        item.setName("赞");
        item.setId(TabModel.ID_SUPPORT);
        data.add(item);
        mGridAdapter = new TabAdapter(getActivity(), data);
        mGridView.setAdapter(mGridAdapter);
        mGridAdapter.notifyDataSetChanged();
    }


    private void initWebView() {
        // Every link is loaded into this same WebView and reported as handled, so navigation stays
        // inside the screen.
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // The local file is used only when the unzip succeeded and the file still exists.
        // Otherwise the remote article URL is used when it is not null, empty or blank, and the
        // fixed page is the last fallback.
        if(mItem != null && mItem.isUnZipSuccess() && new File(mItem.getLocalArctileUrl()).exists()) {
            mWebView.loadUrl("file://" + mItem.getLocalArctileUrl());
        } else {
            if(mItem != null && !StringUtil.isNullOrEmptyOrSpace(mItem.getArcleUrl())) {
                mWebView.loadUrl(mItem.getArcleUrl());
            } else {
                String url = "http://mp.weixin.qq.com/s?__biz=MjM5ODIyMTE0MA==&mid=200134051&idx=1&sn=e09670a677c49ba03271183cbc5b5aff#rd";
                mWebView.loadUrl(url);
            }
        }
    }

    @Override
    protected void onRegisterViews(View contentView, FrameMessage para) {
        // Grid taps are delivered to this controller's onItemClick.
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        TabModel item = (TabModel) parent.getItemAtPosition(position);
        // Comment and favourite taps from a user who is not logged in open the login controller
        // and do nothing else.
        if((item.getId()== TabModel.ID_COMMON || item.getId()==TabModel.ID_FAVICONS) && !UserSetting.getInstance(getActivity()).isLogin()){
            FrameMessage msg = new FrameMessage();
            startController(UserAction.ACTION_LOGIN, msg);
            return;
        }
        if (item.getId() == TabModel.ID_DOWN) {
            if(mItem.isArticleZipLoaded()) {
                Toast.makeText(getActivity(), "文件已下载", Toast.LENGTH_SHORT).show();
                return;
            }
            // The setting defaults to true. Downloads are refused only when it is turned off and
            // the device is on a mobile network.
            boolean isAllow = PreferenceManager
                    .getDefaultSharedPreferences(getActivity()).getBoolean(
                            "ALLOW_NET_DOWNLOAD", true);
            if (!isAllow && NetInfoHelper.isNetMobile(getActivity())) {
                Toast.makeText(getActivity(), "当前为2G/3G网络，请切换到Wifi网络再下载！",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // The same button starts a download and stops a running one. Flipping bLoading
            // afterwards means a first tap leaves it true and a second tap leaves it false.
            if(bLoading) {
                mDownMp3Task.stop();
            } else {
                download(view);
            }
            bLoading = !bLoading;
        }
        // Favourite and like send only the article id. The outcome arrives later in onResult.
        if (item.getId() == TabModel.ID_FAVICONS) {
            FrameMessage para = new FrameMessage();
            para.setType(PlayerAction.TYPE_PLAYER_FAVORITE);
            para.setObj(mItem.getId());
            startDataController(PlayerAction.ACTION_DATA_PLAYER, para);
        }
        if (item.getId() == TabModel.ID_COMMON) {
            FrameMessage para = new FrameMessage();
            para.setObj(mItem);
            CommonArticleModel artItem = new CommonArticleModel();
            artItem.Name = mItem.getChineseTitle();
            artItem.UserName = mItem.getAuthor();
            artItem.CreateTime = new Date();
            artItem.SweatNum = 10;
            artItem.LikeNum = 20;
            artItem.RemarkName = "评论";
            artItem.RemarkNum = 218;
            para.setTag(artItem);
            para.getArgs().putBoolean(FLAG_BOOL_STACK, true);
            para.getArgs().putBoolean(FLAG_BOOL_ANIMATION, true);
            startController(HomeAction.ACTION_COMMON_VIEW, para);
        }
        if (item.getId() == TabModel.ID_SUPPORT) {
            FrameMessage para = new FrameMessage();
            para.setType(PlayerAction.TYPE_PLAYER_SUPPORT);
            para.setObj(mItem.getId());
            startDataController(PlayerAction.ACTION_DATA_PLAYER, para);
        }

    }

    @Override
    public void onResult(FrameDataController sender, FrameMessage request,
                         FrameMessage result) {
        if (isDestoryed()) {
            return;
        }
        switch (request.getType()) {
            // Only like and favourite replies are handled, and the result's type carries the
            // outcome state. Other types, such as the TYPE_PLAYER_DOWN report from
            // updateDownStatus, are ignored.
            case PlayerAction.TYPE_PLAYER_SUPPORT:
            case PlayerAction.TYPE_PLAYER_FAVORITE:
                dealRequest(request.getType(),result.getType());
                break;
        }
    }

    /**
     * Returns null for any type other than these two. onResult only calls this path with the two
     * handled types.
     */
    private String getDescByType(int requestType){
        String desc = null;
        switch (requestType){
            case PlayerAction.TYPE_PLAYER_SUPPORT:
                desc = "点赞";
                break;
            case PlayerAction.TYPE_PLAYER_FAVORITE:
                desc ="收藏";
                break;
        }
        return desc;
    }

    private void dealRequest(int type,int state){
        String msg = null;
        String desc = getDescByType(type);
        // Only RESULT_OK counts as success. Every other state produces the failure toast with the
        // same action name.
        if(state == FrameDataController.RESULT_OK){
            if(type == PlayerAction.TYPE_PLAYER_FAVORITE){
                // 收藏成功，本地也记为收藏
                mItem.setFavFlag(true);
            }
             msg = String.format("%s成功", desc);
            Toast.makeText(getActivity(),msg ,Toast.LENGTH_SHORT).show();
        }else{
            msg = String.format("%s失败",desc);
            Toast.makeText(getActivity(),msg ,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports a finished download to the data controller. Its reply falls outside the types
     * onResult handles.
     */
    private void updateDownStatus() {
        FrameMessage para = new FrameMessage();
        para.setType(PlayerAction.TYPE_PLAYER_DOWN);
        para.setObj(mItem.getId());
        startDataController(PlayerAction.ACTION_DATA_PLAYER, para);
    }

    /**
     * The zip name comes from the URL, the final file sits under the mp3 root, and the partial
     * file adds ".temp". The icon is set to the first progress frame before the task starts.
     */
    public void download(final View view) {
        downItem.setResId(R.drawable.btn_btm_down_p00);
        mGridAdapter.notifyDataSetChanged();
        mDownMp3Task = new HttpClientAsyncTask();
        HttpRequest request = new HttpRequest();
        request.setMethod(enumHttpMethod.Get);
        request.setBaseUrl(mItem.getArticleZip());
        final String zipFileName = PathUtil.getFileNameFromURL(mItem.getArticleZip());
        final String fileName = SdcardUtil.getMp3RootPath() + zipFileName;
        final String tempName = fileName + ".temp";
        File file = new File(tempName);
        // An existing partial file sets the resume offset. For example, 40960 bytes already on
        // disk makes the request start at byte 40960.
        if (file.isFile()) {
            System.out.println("断点下载文件");
            long downedSize = file.length();
            request.setDownloadFilePosition(downedSize);
        }
        request.setDownloadFilename(tempName);
        mDownMp3Task.start(request, new HttpClientListener() {
            @Override
            public void onUploadProgress(HttpClientTask sender, HttpRequest request, long totalLength, long currentLength) {

            }

            @Override
            public void onResult(HttpClientTask sender, HttpRequest requestPara, HttpResult result, int resultCode) {
                // bLoading is cleared on every outcome. Icon and adapter changes must run on the
                // main thread, so they run directly when the callback is already on it and are
                // posted through FrameHandler otherwise.
                bLoading = false;
                if (resultCode == HttpClientTask.STATE_OK) {
                    if (FrameHandler.isMainThread()) {
                        downItem.setResId(R.drawable.btn_btm_down_done);
                        mGridAdapter.notifyDataSetChanged();
                        updateDownStatus();
                    } else {
                        FrameHandler.sendMainThreadMessage(null, new FrameHandler.OnMessageListener() {

                            @Override
                            public void onMessage(FrameMessage param) {
                                downItem.setResId(R.drawable.btn_btm_down_done);
                                mGridAdapter.notifyDataSetChanged();
                                updateDownStatus();
                            }
                        });
                    }
                    OfflineArticleHelper.getInstance().addOfflineArticle(mItem);
                    System.out.println("下载成功，重命名");
                    File tempFile = new File(tempName);
                    // Only after a successful result does the temp file take its final name. On
                    // failure nothing is removed, so the next attempt resumes from the partial
                    // file.
                    tempFile.renameTo(new File(fileName));

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The target folder is the zip name up to its first dot, so
                                // "abc.zip" unzips into the mp3 root plus "abc/". Unzipping runs
                                // on its own thread to keep it off the callback.
                                String rootPath = SdcardUtil.getMp3RootPath()+zipFileName.substring(0,zipFileName.indexOf('.'))+"/";
                                ZipUtil.unZipFiles(fileName, rootPath);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    System.out.println("下载失败" + resultCode);
                }
            }

            @Override
            public void onDownloadProgress(HttpClientTask sender, HttpRequest request, long totalLength, long currentLength) {
                // Progress is in thousandths. For example, 250 of 1000 bytes gives (250 / 1000f) *
                // 1000 = 250, which is handed to the main thread in the same way as the result.
                final int progress = (int) ((currentLength / (float) totalLength) * 1000);
                if (FrameHandler.isMainThread()) {
                    updateProgress(view, progress);
                } else {
                    FrameHandler.sendMainThreadMessage(null, new FrameHandler.OnMessageListener() {

                        @Override
                        public void onMessage(FrameMessage param) {
                            updateProgress(view, progress);
                        }
                    });
                }
            }
        });
    }

    private void updateProgress(View view, final int progress) {
        // The icon frame is picked from the progress value, and the same value is forwarded to the
        // application keyed by article id.
        downItem.setResId(DownloadResHelper.getDownResByProgress(progress));
        mGridAdapter.notifyDataSetChanged();
        MainApplication.getApplication().updateProgress(mItem.getId(), progress);
    }
}
