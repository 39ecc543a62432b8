/*
 * Builds the home screen: a title bar with a grid of catalog labels above a ViewPager of article
 * pages. onInitViews asks the HomeAction.ACTION_HOME_DATA controller for the catalog. onResult
 * turns the returned CatalogPackage into one label and one ACTION_ARTICLE_VIEW page per catalog
 * item, built in the same order so that a label's position equals its page index. Tapping a label
 * moves the pager, a page change highlights the matching label and shows that page's controller,
 * and the right title button opens the search screen.
 */
package com.dorratia.hiplayer.home.controller;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dorratia.core.frame.FrameDataController;
import com.dorratia.core.frame.FrameViewController;
import com.dorratia.core.frame.adapter.FrameViewControllerPagerAdapter;
import com.dorratia.core.frame.adapter.FrameViewControllerPagerModel;
import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.hiplayer.framework.APIStatus;
import com.dorratia.hiplayer.home.HomeAction;
import com.dorratia.hiplayer.home.model.CatalogItem;
import com.dorratia.hiplayer.home.model.CatalogPackage;
import com.dorratia.hiplayer.wrapper.TitleMainGridWrapper;
import com.dorratia.hiplayer.wrapper.TitleViewWrapper;
import com.dorratia.hiplayer.wrapper.adapter.TitleGridModel;
import com.cyrarel.en.R;

import java.util.LinkedList;
import java.util.List;

public class HomeViewController extends FrameViewController {

    private TitleMainGridWrapper mTitleWrapper;
    private ViewPager mContentViewPager;
    /**
     * Stays null until dealCatalog receives a usable catalog; switchController reads it on every
     * page change.
     */
    private FrameViewControllerPagerAdapter mContentViewPagerAdapter;

    public HomeViewController() {
        super();
    }

    /**
     * ##########################################################################
     * ##                        A: Basic Controller                           ##
     * ##########################################################################
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             FrameMessage arg) {
        // Inflated with a null parent, so layout parameters from a container are not applied to
        // the root view.
        return inflater.inflate(R.layout.layout_home, null);
    }

    @Override
    protected void onFindViews(View layoutView, FrameMessage args) {
        // Title
        mTitleWrapper = new TitleMainGridWrapper(this, layoutView);

        // Content
        mContentViewPager = (ViewPager) layoutView.findViewById(R.id.layout_home_viewpager_id);
    }

    @Override
    protected void onInitViews(View layoutView, FrameMessage arg) {
        // Title - rigth
        mTitleWrapper.setRightVisibility(View.VISIBLE);
        // The right title slot shows a search icon; its click is handled in
        // mOnTitleListener.onClickRight.
        mTitleWrapper.setRightImage(R.drawable.icon_title_search);

        // Data
        FrameMessage params = new FrameMessage();
        params.setType(HomeAction.KEY_CATALOG);
        // Only the message type is set; the data controller answers in onResult with the catalog
        // package.
        startDataController(HomeAction.ACTION_HOME_DATA, params);
    }

    @Override
    protected void onRegisterViews(View layoutView, FrameMessage arg) {
        mContentViewPager.setOnPageChangeListener(mOnPageChangeListener);

        // The controller itself handles label clicks through onItemClick.
        mTitleWrapper.setOnItemClickListener(this);
        mTitleWrapper.setOnTitleClickListener(mOnTitleListener);
    }

    /**
     * ##########################################################################
     * ##                         B: Advanced Controller                       ##
     * ##########################################################################
     */

    @Override
    public void onResult(FrameDataController task, FrameMessage params, FrameMessage reslt) {
        // Only catalog results are handled; a failed load with no obj fails the instanceof test
        // and leaves the screen without labels or pages.
        if (reslt.getObj() instanceof CatalogPackage) {
            CatalogPackage pack = (CatalogPackage) reslt.getObj();
            dealCatalog(pack);
        }
    }

    protected void dealCatalog(CatalogPackage pack) {
        // A non-OK status or an empty list returns before any labels or pages are built, so the
        // adapter stays null.
        if (pack.StatusCode != APIStatus.RESULT_OK) {
            return;
        }
        if (pack.getData() == null || pack.getData().size() == 0) {
            return;
        }
        List<TitleGridModel> dataLabel = new LinkedList<TitleGridModel>();
        List<FrameViewControllerPagerModel> dataController = new LinkedList<FrameViewControllerPagerModel>();

        // Each catalog item yields one page model and one label at the same index, and onItemClick
        // and switchController rely on that match.
        for (int i = 0, size = pack.getData().size(); i < size; i++) {
            CatalogItem newData = pack.getData().get(i);

            // ViewPager
            FrameViewControllerPagerModel controllerData = new FrameViewControllerPagerModel();
            // Every page uses the same article view controller id and differs only in the
            // CatalogItem carried in its Params obj.
            controllerData.ControllerId = HomeAction.ACTION_ARTICLE_VIEW;
            controllerData.Params = new FrameMessage();
            controllerData.Params.setObj(newData);

            dataController.add(controllerData);

            // Label
            TitleGridModel labelData = new TitleGridModel();
            labelData.Name = newData.Name;
            labelData.setTag(newData);
            dataLabel.add(labelData);
        }

        // Label
        mTitleWrapper.addItems(dataLabel);
        // The first label is highlighted to match the pager, which starts at page 0 once the
        // adapter is set.
        mTitleWrapper.setCurrentIndex(0);
        mTitleWrapper.refresh();

        // ViewPage
        mContentViewPagerAdapter = new FrameViewControllerPagerAdapter(getFragmentManager(), dataController);
        mContentViewPager.setAdapter(mContentViewPagerAdapter);
        mContentViewPagerAdapter.notifyDataSetChanged();
    }

    /**
     * ##########################################################################
     * ##                         X: Event Listener                            ##
     * ##########################################################################
     */

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Label positions equal page indexes, so the tapped label scrolls the pager to its page
        // with animation, and the page change then reaches onPageSelected.
        mContentViewPager.setCurrentItem(position, true);
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Called for both swipes and label taps.
            switchController(position);
        }
    };

    private TitleViewWrapper.OnTitleClickListener mOnTitleListener
            = new TitleViewWrapper.OnTitleClickListener() {
        @Override
        public boolean onClickLeft(TitleViewWrapper sender) {
            return false;
        }

        @Override
        public boolean onClickRight(TitleViewWrapper sender) {
            FrameMessage params = new FrameMessage();
            // Opens the search screen with an empty message.
            startController(HomeAction.ACTION_SEARCH_VIEW, params);
            return true;
        }

        @Override
        public boolean onClickCenter(TitleViewWrapper sender) {
            return false;
        }
    };

    /**
     * ##########################################################################
     * ##                         Y: Priavte Function                          ##
     * ##########################################################################
     */


    private void switchController(int index) {

        /* Label */
        mTitleWrapper.setCurrentIndex(index);
        // Keeps the label highlight in step with the page selected by a swipe or a tap.
        mTitleWrapper.refresh();

        // ViewPage
        FrameViewControllerPagerModel data = mContentViewPagerAdapter.getItemByPosition(index);
        // Looks up the page model at the same index and shows its controller; this needs the
        // adapter built by dealCatalog.
        showController(data.ControllerId);
    }

}
