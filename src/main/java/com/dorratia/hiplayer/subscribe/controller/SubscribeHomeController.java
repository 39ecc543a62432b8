/*
 * Hosts the subscribe home screen: a title grid with three tabs sits above a ViewPager whose three
 * pages are child controllers for subscriptions, favourites and the offline list. Tab order and
 * page order line up by index, so position n means the same page in the title wrapper and in the
 * pager adapter. onFindViews stores the views, onInitViews builds the titles and pages, and
 * onRegisterViews attaches listeners and selects page 0. onRegisterViews needs the adapter that
 * initControllers creates. switchController keeps the tab highlight and the shown child controller
 * in step whenever a page is selected, a tab is clicked or this controller is shown.
 */
package com.dorratia.hiplayer.subscribe.controller;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dorratia.core.frame.FrameViewController;
import com.dorratia.core.frame.adapter.FrameViewControllerPagerAdapter;
import com.dorratia.core.frame.adapter.FrameViewControllerPagerModel;
import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.hiplayer.subscribe.SubscribeAction;
import com.dorratia.hiplayer.wrapper.TitleMainGridWrapper;
import com.dorratia.hiplayer.wrapper.adapter.TitleGridModel;
import com.cyrarel.en.R;

import java.util.LinkedList;
import java.util.List;

public class SubscribeHomeController extends FrameViewController {

    private TitleMainGridWrapper mTitleWrapper;
    private ViewPager mContentViewPager;
    private FrameViewControllerPagerAdapter mContentViewPagerAdapter;

    /**
     * Swipes and programmatic page changes both reach switchController through onPageSelected; the
     * scroll callbacks do nothing.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            switchController(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, FrameMessage msg) {
        // Inflated with no parent, so layout parameters from container are not applied to the root
        // view.
        return inflater.inflate(R.layout.layout_subscribe_home, null);
    }

    @Override
    protected void onFindViews(View view, FrameMessage message) {

        //初始化TITLE
        mTitleWrapper = new TitleMainGridWrapper(this, view);
        //初始化视图容器
        mContentViewPager = (ViewPager) view.findViewById(R.id.layout_subscribe_viewpager_id);
    }

    @Override
    protected void onInitViews(View view, FrameMessage message) {
        //初始化视图
        initTitleItems();
        // Titles are built before the pages, and their order must match the three controller
        // entries in initControllers.
        initControllers();
    }

    @Override
    protected void onRegisterViews(View view, FrameMessage message) {
        //注册事件
        mContentViewPager.setOnPageChangeListener(mOnPageChangeListener);
        // Title clicks are handled by this controller in onItemClick.
        mTitleWrapper.setOnItemClickListener(this);

        //选择初始状态
        mContentViewPager.setCurrentItem(0, false);
        // Called directly because setting the pager to the page it already shows does not fire
        // onPageSelected, so without this call the first page and tab would not be shown.
        switchController(0);
    }

    private void initTitleItems() {
        List<TitleGridModel> list = new LinkedList<>();

        TitleGridModel item;
        item = new TitleGridModel();

        item.Name = "我的订阅";
        list.add(item);

        item = new TitleGridModel();
        item.Name = "我的收藏";
        list.add(item);

        item = new TitleGridModel();
        item.Name = "离线列表";
        list.add(item);


        mTitleWrapper.addItems(list);

        //显示选择项
        mTitleWrapper.setCurrentIndex(0);
        mTitleWrapper.refresh();
    }

    private void initControllers() {

        //定义子控制器
        List<FrameViewControllerPagerModel> list = new LinkedList<>();
        FrameViewControllerPagerModel item;

        item = new FrameViewControllerPagerModel();
        item.ControllerId = SubscribeAction.ACTION_MY_SUBSCRIBE;
        // Each page receives this controller's own message as its params.
        item.Params = getMessage();
        list.add(item);

        item = new FrameViewControllerPagerModel();
        item.ControllerId = SubscribeAction.ACTION_MY_FAVORITE;
        item.Params = getMessage();
        list.add(item);


        item = new FrameViewControllerPagerModel();
        item.ControllerId = SubscribeAction.ACTION_MY_OFFLINE;
        item.Params = getMessage();
        list.add(item);

        System.out.println("-------subscribeHomeController--setAdapter-----");
        //设置适配器
        mContentViewPagerAdapter = new FrameViewControllerPagerAdapter(getFragmentManager(), list);
        mContentViewPager.setAdapter(mContentViewPagerAdapter);
        mContentViewPagerAdapter.notifyDataSetChanged();

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Scrolls with animation; when the page changes, the listener calls switchController,
        // which also updates the tab.
        mContentViewPager.setCurrentItem(position, true);
    }

    /**
     * A view-based adapter: each page is a ready View, instantiateItem adds it to the container
     * and returns it as the key, and isViewFromObject matches pages by identity.
     */
    private class MyPagerAdapter extends PagerAdapter {
        private List<View> mViewList = null;

        public MyPagerAdapter(List<View> viewList) {
            super();
            mViewList = viewList;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewList.get(position));
        }
    }

    private void switchController(int position) {
        FrameViewControllerPagerModel item = mContentViewPagerAdapter.getItemByPosition(position);
        // The key is the controller id, an underscore and the position; for example, the
        // ACTION_MY_FAVORITE page at position 1 gives its id followed by "_1".
        showController(item.ControllerId + "_" + position);

        mTitleWrapper.setCurrentIndex(position);
        mTitleWrapper.refresh();
    }

    @Override
    protected void onUnFindViews(View view, FrameMessage message) {
        // Releases the adapter's pages when the views are torn down; this needs the adapter that
        // initControllers built.
        mContentViewPagerAdapter.destory();
    }

    @Override
    protected void onShowController(boolean isFirst) {
        // 显示时当前页也显示，子页在启动时还未创建
        switchController(mContentViewPager.getCurrentItem());
    }

    @Override
    protected void onHideController() {
        // Adds nothing to the parent's hide behaviour; the current page is not hidden here.
        super.onHideController();
    }
}
