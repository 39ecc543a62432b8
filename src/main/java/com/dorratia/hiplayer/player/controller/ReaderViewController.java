/*
 * Shows an article as two swipeable pages, reading and original audio, with a title bar of
 * matching tabs and a share button. Both pages are built from the same incoming message. Tab
 * clicks move the pager, and page changes call switchController, which shows the page's controller
 * and moves the tab highlight. The starting page comes from the message arguments, with page 0 as
 * the default.
 */
package com.dorratia.hiplayer.player.controller;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dorratia.core.frame.FrameViewController;
import com.dorratia.core.frame.adapter.FrameViewControllerPagerAdapter;
import com.dorratia.core.frame.adapter.FrameViewControllerPagerModel;
import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.hiplayer.player.PlayerAction;
import com.dorratia.hiplayer.share.ShareUtil;
import com.dorratia.hiplayer.wrapper.TitleBackGridWrapper;
import com.dorratia.hiplayer.wrapper.TitleViewWrapper;
import com.dorratia.hiplayer.wrapper.adapter.TitleGridModel;
import com.cyrarel.en.R;

import java.util.LinkedList;
import java.util.List;

public class ReaderViewController extends FrameViewController  {

    private ViewPager mContentViewPager;
    private TitleBackGridWrapper mTitleWrapper;
    private FrameViewControllerPagerAdapter mContentViewPagerAdapter;

    public ReaderViewController() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             FrameMessage msg) {
        return inflater.inflate(R.layout.layout_reader, null);
    }

    @Override
    protected void onFindViews(View view, FrameMessage message) {
        mTitleWrapper = new TitleBackGridWrapper(this,view);
        mContentViewPager = (ViewPager) view.findViewById(R.id.layout_reader_viewpager_id);
    }

    @Override
    protected void onInitViews(View view, FrameMessage message) {
        initTitleItems();
        initControllers();
    }
    
    @Override
    protected void onRegisterViews(View view, FrameMessage message) {
    	// This runs after onInitViews, so the pager adapter already exists when switchController
    	// reads it.
    	mContentViewPager.setOnPageChangeListener(this.mOnPageChangeListener);
        mTitleWrapper.setOnItemClickListener(this);
        int index=message.getArgs().getInt(PlayerAction.KEY_READER_INDEX,0);
        // Setting the page the pager already shows does not fire onPageSelected, so
        // switchController is called directly to sync the controller and tab.
        mContentViewPager.setCurrentItem(index, false);//focus
        switchController(index);
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener=new ViewPager.OnPageChangeListener() {
    	
    	@Override
    	public void onPageSelected(int position) {
    		switchController(position);
    	}
    	
    	@Override
    	public void onPageScrolled(int arg0, float arg1, int arg2){
    		
    	}
    	
    	@Override
    	public void onPageScrollStateChanged(int arg0){
    		
    	}
    };
    
    /**
     * The right title button opens the share dialog and returns true. The left and center buttons
     * return false.
     */
    private TitleViewWrapper.OnTitleClickListener mOnTitleListener=new TitleViewWrapper.OnTitleClickListener() {
		@Override
		public boolean onClickRight(TitleViewWrapper sender) {
			ShareUtil shareUtil = new ShareUtil(getActivity());
			shareUtil.showShareDialog();
			return true;
		}
		
		@Override
		public boolean onClickLeft(TitleViewWrapper sender) {
			return false;
		}
		
		@Override
		public boolean onClickCenter(TitleViewWrapper sender) {
			return false;
		}
	};
    
    /**
     * 初始化Title
     */
    private void initTitleItems(){
    	
    	// The tab order must match the page order in initControllers, because tab index and page
    	// index are used interchangeably. Here "阅读" goes with the web-view page and "原声" with the
    	// music page.
    	List<TitleGridModel>list=new LinkedList<TitleGridModel>();
		
		TitleGridModel item=new TitleGridModel();
		item.Name="阅读";
		list.add(item);
		
		item=new TitleGridModel();
		item.Name="原声";
		list.add(item);
		
		mTitleWrapper.addItems(list);
        mTitleWrapper.setCurrentIndex(0);
        mTitleWrapper.refresh();
        
        mTitleWrapper.setOnTitleClickListener(mOnTitleListener);
        mTitleWrapper.setRightImage(R.drawable.bg_title_share);
    }
    
    /**
     * Two pager entries, reading then audio, each given this controller's own message, so both
     * pages receive the same article data.
     */
    private void initControllers(){

        List<FrameViewControllerPagerModel>list=new LinkedList<FrameViewControllerPagerModel>();

        FrameViewControllerPagerModel item=new FrameViewControllerPagerModel();
        item.ControllerId=PlayerAction.ACTION_WEBVIEW;
        item.Params= getMessage();
        list.add(item);
        
        item=new FrameViewControllerPagerModel();
        item.ControllerId=PlayerAction.ACTION_ARTCLE_MUSIC;
        item.Params= getMessage();	
        list.add(item);
        

        mContentViewPagerAdapter=new FrameViewControllerPagerAdapter(getFragmentManager(), list);
        mContentViewPager.setAdapter(mContentViewPagerAdapter);
        mContentViewPagerAdapter.notifyDataSetChanged();
    }
   

	@Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // A tab click moves the pager with animation; the highlight and controller then follow
        // through onPageSelected.
        mContentViewPager.setCurrentItem(position, true);
    }
    
    private void switchController(int index){
    	FrameViewControllerPagerModel model= mContentViewPagerAdapter.getItemByPosition(index);
    	showController(model.ControllerId);
    	
    	mTitleWrapper.setCurrentIndex(index);
    	mTitleWrapper.refresh();
    }

    @Override
    protected void onUnFindViews(View view, FrameMessage message) {
        // Asks the adapter to dispose of the page controllers it holds when this view is torn
        // down.
        mContentViewPagerAdapter.destory();
    }

}
