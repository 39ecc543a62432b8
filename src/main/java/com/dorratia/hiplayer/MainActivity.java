/*
 * Hosts the app's frame. On creation it registers the share managers and starts loading the
 * offline list. onInitViews then loads the database on a worker thread, starts the frame, opens a
 * guide or splash dialog and starts home. Timed main-thread messages drive the rest:
 * TYPE_MAIN_LOAD shows home, and on the splash path TYPE_MAIN_SHOW pops the splash once the worker
 * sets mIsLoaded, retrying every 3000 ms until then.
 */
package com.dorratia.hiplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.dorratia.core.frame.FrameActivity;
import com.dorratia.core.frame.FrameManager;
import com.dorratia.core.frame.FrameViewController;
import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.core.frame.thread.FrameHandler;
import com.dorratia.core.frame.util.SdcardUtil;
import com.dorratia.core.frame.util.SerialUtil;
import com.dorratia.core.util.store.StoreUtil;
import com.dorratia.hiplayer.main.MainAction;
import com.dorratia.hiplayer.my.MyAction;
import com.dorratia.hiplayer.share.qq.QQShareManager;
import com.dorratia.hiplayer.share.sina.SinaShareManager;
import com.dorratia.hiplayer.share.weixin.WXEntryManager;
import com.dorratia.hiplayer.util.sqllite.DatabaseManager;
import com.cyrarel.en.R;

/**
 * <br>功能简述: 主页框架
 */
public class MainActivity extends FrameActivity {
    /**
     * Message types for the two startup steps, both taken from SerialUtil under this class's
     * simple name.
     */
    private static final int TYPE_MAIN_LOAD = SerialUtil.getSerialLastId(MainActivity.class
            .getSimpleName());
    private static final int TYPE_MAIN_SHOW = SerialUtil.getSerialLastId(MainActivity.class
            .getSimpleName());
    /**
     * Set by the worker thread in startLoadData once the database manager exists; TYPE_MAIN_SHOW
     * waits on it.
     */
    private boolean mIsLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_main);
        WXEntryManager.getManager().registerApp(this);
        QQShareManager.getManager().registerApp(this);
        SinaShareManager.getManager().registerApp(this);
        // A non-null state means the activity is being recreated, and only then is the current
        // intent passed to the Weibo response handler here.
        if (savedInstanceState != null) {
            SinaShareManager.getManager().handleWeiboResponse(getIntent());
        }
        //离线列表管理初始化
        OfflineArticleHelper.getInstance().initOfflineArticle();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent first lets getIntent below return the new one rather than
        // the intent that created the activity.
        setIntent(intent);
        WXEntryManager.getManager().handleIntent(this);
        SinaShareManager.getManager().handleWeiboResponse(getIntent());
    }

    @Override
    public void onInitViews() {
        // The database load starts first so it runs during the rest of startup, and the frame is
        // initialised with its layer ids before any controller is started.
        startLoadData();
        initFrameParams();
        startCoverController();
        stratMainController();
    }
    
    private void startLoadData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatabaseManager.createInstance(MainActivity.this);
                mIsLoaded = true;
            }
        }).start();
       
    }
    
    private void initFrameParams(){
        //开启日志
        FrameManager.openLog();
        
        //初始化框架
        FrameManager.init(this, SdcardUtil.getRootPath(), 
                R.id.activity_main_business_layer_id, R.id.activity_main_dialog_layer_id);
        
        //设置全局框架监听
        FrameManager.setOnFrameListener(mOnFrameListener);
    }
    
    /**
     * 
     * 功能简述: 启动遮罩控制器
     * void
     */
    private void startCoverController(){
        if(StoreUtil.isNewSoftVersion(this)){
            startCoverGuideController();
        } else {
            startCoverSplashController();
        }
    }
    
    /**
     * 
     * 功能简述: 启动引导控制器
     * void
     */
    private void startCoverGuideController(){
        FrameMessage msg = new FrameMessage();
        msg.getArgs().putBoolean(FrameViewController.FLAG_BOOL_ANIMATION, false);
        FrameManager.startControllerDialog(
            MyAction.ACTION_GUIDE, getSupportFragmentManager(), msg);
        StoreUtil.saveSoftVersion(this);
        FrameMessage msg1 = new FrameMessage();//go next action
        msg1.setType(TYPE_MAIN_LOAD);
        msg1.getArgs().putBoolean("flag_resume_back", true);
        // The guide path sends TYPE_MAIN_LOAD with no object after 100 ms, so home is shown but no
        // TYPE_MAIN_SHOW follows and this guide dialog is not popped here.
        FrameHandler.sendMainThreadMessageDelayed(msg1,  100, mOnMainMessage);
    }
    
    /**
     * 
     * 功能简述: 启动闪屏控制器
     * void
     */
    private void startCoverSplashController(){
        FrameMessage msg = new FrameMessage();
        msg.getArgs().putBoolean(FrameViewController.FLAG_BOOL_ANIMATION, false);
        // The returned dialog id rides along as the message object so showMainController can later
        // pop back to it.
        int id = FrameManager.startControllerDialog(
            MyAction.ACTION_SPLASH, getSupportFragmentManager(), msg);
        FrameMessage msg1 = new FrameMessage();//go next action
        msg1.setType(TYPE_MAIN_LOAD);
        msg1.setObj(id);
        msg1.getArgs().putBoolean("flag_resume_back", true);
        // Splash timeline when data is ready: TYPE_MAIN_LOAD at 2000 ms, TYPE_MAIN_SHOW at 2500
        // ms; if not ready, retries at 5500 ms, 8500 ms and so on.
        FrameHandler.sendMainThreadMessageDelayed(msg1,  2000, mOnMainMessage);
    }
    
    /**
     * 
     * 功能简述: 启动主图层控制器
     * void
     */
    public void stratMainController(){
        // Home is started in the main layer with no animation and no back-stack entry, apart from
        // the dialog started above.
        FrameMessage msg = new FrameMessage();
        msg.getArgs().putBoolean(FrameViewController.FLAG_BOOL_ANIMATION, false);
        msg.getArgs().putBoolean(FrameViewController.FLAG_BOOL_STACK, false);
        FrameManager.startController(
            MainAction.ACTION_HOME, R.id.activity_main_main_layer_id, getSupportFragmentManager(), msg);
    }

    private void loadMainController(FrameMessage para){
        FrameManager.showController(getSupportFragmentManager(), MainAction.ACTION_HOME);
        // Only the splash path sets an object, so only it schedules TYPE_MAIN_SHOW.
        if(para.getObj() != null){
            FrameMessage msg = new FrameMessage();
            msg.setType(TYPE_MAIN_SHOW);
            msg.setObj(para.getObj());
            msg.getArgs().putBoolean("flag_resume_back", true);
            FrameHandler.sendMainThreadMessageDelayed(msg,  500, mOnMainMessage);
        }
    }
    
    private void showMainController(FrameMessage para){
        if(para.getObj() != null){
            // Leaves full-screen mode, pops the fragment back stack to the splash dialog's id and
            // marks the frame loaded.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);    
            FrameManager.popBackStack(
                    getSupportFragmentManager(), (Integer)para.getObj());
            FrameManager.setFrameState(FrameManager.FRAME_STATE_LOADED);
        }
    }
    
    /**
     * Every frame callback is empty, so frame lifecycle events are received and ignored.
     */
    private FrameManager.OnFrameListener mOnFrameListener = new FrameManager.OnFrameListener() {
        @Override
        public void onUninit() {
            
        }
        
        @Override
        public void onStop() {
            
        }
        
        @Override
        public void onStart() {
            
        }
        
        @Override
        public void onInit() {
            
        }
        
        @Override
        public void onDestory() {
            
        }
        
        @Override
        public void onCreate() {
            
        }
    };
    
    private FrameHandler.OnMessageListener mOnMainMessage = new FrameHandler.OnMessageListener() {
        @Override
        public void onMessage(FrameMessage para) {
            if(para.getType() == TYPE_MAIN_LOAD){
                loadMainController(para);
            }
            
            //数据加载完成后显示主页，否则延迟重试
            if(para.getType() == TYPE_MAIN_SHOW && mIsLoaded){
                showMainController(para);
            }
            // Data not ready yet: the same message is sent again after 3000 ms, repeating until
            // mIsLoaded is true.
            if(para.getType() == TYPE_MAIN_SHOW && !mIsLoaded){
                FrameHandler.sendMainThreadMessageDelayed(para,  3000, mOnMainMessage);
            }
        }
    };
}
