/*
 * Hosts three practice pages in a ViewPager under a title grid, and keeps the highlighted title
 * and the shown page at the same index. onFindViews locates both views, onInitViews fills the
 * titles and builds the pager adapter, and onRegisterViews wires the listeners and selects page 0,
 * so the three must run in that order. A title tap scrolls the pager, and the resulting page
 * selection calls switchController, which shows that page's controller and moves the highlight.
 * The pager adapter is released in onUnFindViews.
 */
package com.dorratia.hiplayer.practice.controller;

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
import com.dorratia.hiplayer.practice.PracticeAction;
import com.dorratia.hiplayer.wrapper.TitleMainGridWrapper;
import com.dorratia.hiplayer.wrapper.adapter.TitleGridModel;
import com.cyrarel.en.R;

import java.util.LinkedList;
import java.util.List;

public class PracticeHomeController extends FrameViewController {
    private TitleMainGridWrapper mTitleWrapper;
    private ViewPager mContentViewPager;

    private FrameViewControllerPagerAdapter mContentViewPagerAdapter;
    /**
     * Only onPageSelected acts; every page change, whether from a swipe or a title tap, goes
     * through switchController.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            switchController(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, FrameMessage message) {
        // Because the root is null, the inflater does not apply the layout_ attributes on the
        // layout's own root element.
        return inflater.inflate(R.layout.layout_practice, null);
    }

    @Override
    protected void onFindViews(View container, FrameMessage message) {
        mTitleWrapper = new TitleMainGridWrapper(this, container);
        mContentViewPager = (ViewPager) container.findViewById(R.id.layout_practice_viewpager_id);
    }

    @Override
    protected void onInitViews(View container, FrameMessage message) {
        initTitleItems();
        initControllers();
    }

    @Override
    protected void onRegisterViews(View container, FrameMessage message) {
        mContentViewPager.setOnPageChangeListener(mOnPageChangeListener);
        mTitleWrapper.setOnItemClickListener(this);

        // Page 0 is selected without animation, and switchController is called directly so the
        // first controller is shown and highlighted without waiting for a page-change callback.
        mContentViewPager.setCurrentItem(0, false);
        switchController(0);
    }

    private void initTitleItems() {
        // Titles are added in the same order as the pages in initControllers, because grid index i
        // must match page i; for example, the third title maps to PlayerAction.ACTION_GUESS_MUSIC.
        List<TitleGridModel> modelList = new LinkedList<>();
        TitleGridModel model = new TitleGridModel();
        model.Name = "实战听力";
        modelList.add(model);

        model = new TitleGridModel();
        model.Name = "挑战翻译";
        modelList.add(model);

        model = new TitleGridModel();
        model.Name = "疯狂猜猜";
        modelList.add(model);

        mTitleWrapper.addItems(modelList);
        mTitleWrapper.setCurrentIndex(0);
        mTitleWrapper.refresh();
    }

    private void initControllers() {
        List<FrameViewControllerPagerModel> listPages = new LinkedList<>();
        FrameViewControllerPagerModel pagerModel = new FrameViewControllerPagerModel();
        pagerModel.ControllerId = PracticeAction.ACTION_LISTENING;
        // Each of the three pages receives this controller's own message as its parameters.
        pagerModel.Params = getMessage();
        listPages.add(pagerModel);

        pagerModel = new FrameViewControllerPagerModel();
        pagerModel.ControllerId = PracticeAction.ACTION_TRANSLATE;
        pagerModel.Params = getMessage();
        listPages.add(pagerModel);

        pagerModel = new FrameViewControllerPagerModel();
        pagerModel.ControllerId = PlayerAction.ACTION_GUESS_MUSIC;
        pagerModel.Params = getMessage();
        listPages.add(pagerModel);

        mContentViewPagerAdapter = new FrameViewControllerPagerAdapter(getFragmentManager(), listPages);
        mContentViewPager.setAdapter(mContentViewPagerAdapter);

        mContentViewPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Scrolls with animation; the controller switch and the highlight happen later in
        // onPageSelected, not here.
        mContentViewPager.setCurrentItem(position, true);
    }

    private void switchController(int position) {
        // Looks up the page model by pager index, so position must fall within the three pages
        // built in initControllers.
        FrameViewControllerPagerModel model = mContentViewPagerAdapter.getItemByPosition(position);
        showController(model.ControllerId);

        mTitleWrapper.setCurrentIndex(position);
        mTitleWrapper.refresh();
    }

    @Override
    protected void onUnFindViews(View container, FrameMessage message) {
        // Releases the pager adapter created in initControllers when the views are torn down.
        mContentViewPagerAdapter.destory();
    }
}
