/*
 * Hosts four main tabs: a grid of tab buttons and four child controllers that share one content
 * container. On first show it starts every child controller, fills the grid from four tab models,
 * then after a short delay selects the first tab. Tapping a tab shows its controller and hides the
 * other three. The adapter's current position tracks which tab is active. Back returns to the
 * first tab unless that tab is already active.
 */
package com.dorratia.hiplayer.main.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dorratia.core.frame.FrameViewController;
import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.core.frame.thread.FrameHandler;
import com.dorratia.hiplayer.home.HomeAction;
import com.dorratia.hiplayer.main.model.TabAdapter;
import com.dorratia.hiplayer.main.model.TabModel;
import com.dorratia.hiplayer.my.MyAction;
import com.dorratia.hiplayer.practice.PracticeAction;
import com.dorratia.hiplayer.subscribe.SubscribeAction;
import com.cyrarel.en.R;

import java.util.LinkedList;
import java.util.List;

public class MainController extends FrameViewController
{
    /**
     * Tab bar; it is null until onFindViews sets it, and every later step uses it.
     */
    private GridView mGridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, FrameMessage savedInstanceState)
    {
        // Inflated with a null parent, so layout parameters on the layout's root element are not
        // applied.
        View view = inflater.inflate(R.layout.layout_main, null);
        return view;
    }

    @Override
    protected void onFindViews(View view, FrameMessage savedInstanceState)
    {
        mGridView = (GridView) view.findViewById(R.id.layout_main_grid_id);
    }

    @Override
    protected void onInitViews(View view, FrameMessage message)
    {
        // Each tab model pairs an icon, a label and the action id of the controller it shows;
        // onLoad reads all four, so they must exist before it runs.
        mTabHomeItem = new TabModel();
        mTabHomeItem.setResId(R.drawable.icon_navi_home);
        mTabHomeItem.setName("原声");
        mTabHomeItem.setControllerId(HomeAction.ACTION_HOME_VIEW);

        mTabPracticeItem = new TabModel();
        mTabPracticeItem.setResId(R.drawable.icon_navi_challenge);
        mTabPracticeItem.setName("实战");
        mTabPracticeItem.setControllerId(PracticeAction.ACTION_HOME);

        mTabSubscribeItem = new TabModel();
        mTabSubscribeItem.setResId(R.drawable.icon_navi_subscribe);
        mTabSubscribeItem.setName("订阅");
        mTabSubscribeItem.setControllerId(SubscribeAction.ACTION_HOME);

        mTabMyItem = new TabModel();
        mTabMyItem.setResId(R.drawable.icon_navi_mine);
        mTabMyItem.setName("我的");
        mTabMyItem.setControllerId(MyAction.ACTION_HOME);
    }

    @Override
    protected void onRegisterViews(View view, FrameMessage savedInstanceState)
    {
        // Grid taps reach this controller's own onItemClick.
        mGridView.setOnItemClickListener(this);
    }

    @Override
    protected void onShowController(boolean isFirst)
    {
        // Loading only on the first show keeps the child controllers from being started twice when
        // this controller is shown again.
        if (isFirst)
        {
            onLoad();
        }
    }

    /**
     * Order matters: onItemClick, reached from initViewStates, dereferences mGridAdapter set in
     * initMenuItems and shows or hides the controllers started in initControllers.
     */
    private void onLoad()
    {
        initControllers();
        initMenuItems();
        initViewStates();
    }

    private void initViewStates()
    {
        // Selects tab 0 through the same path as a tap, but posted to the main thread with a delay
        // of 10 instead of run inline; passing mGridView lets getItemAtPosition find the home tab
        // model.
        FrameHandler.sendMainThreadMessageDelayed(null, 10, new FrameHandler.OnMessageListener()
        {
            @Override
            public void onMessage(FrameMessage para)
            {
                onItemClick(mGridView, null, 0, 0);
            }
        });
    }

    /**
     * Starts all four tab controllers into the same container, none animated and none pushed on
     * the stack, each message carrying its tab model; home is started last, and onItemClick then
     * decides which one is visible.
     */
    private void initControllers()
    {
        // 我的
        FrameMessage msg = new FrameMessage();
        msg.setObj(mTabMyItem);
        msg.getArgs().putBoolean(FLAG_BOOL_ANIMATION, false);
        msg.getArgs().putBoolean(FrameViewController.FLAG_BOOL_STACK, false);
        startController(MyAction.ACTION_HOME, R.id.layout_main_content_parent_id, msg);

        // 实战
        FrameMessage msg1 = new FrameMessage();
        msg1.setObj(mTabPracticeItem);
        msg1.getArgs().putBoolean(FLAG_BOOL_ANIMATION, false);
        msg1.getArgs().putBoolean(FrameViewController.FLAG_BOOL_STACK, false);
        startController(PracticeAction.ACTION_HOME, R.id.layout_main_content_parent_id, msg1);

        // 订阅
        FrameMessage msg2 = new FrameMessage();
        msg2.setObj(mTabSubscribeItem);
        msg2.getArgs().putBoolean(FLAG_BOOL_ANIMATION, false);
        msg2.getArgs().putBoolean(FrameViewController.FLAG_BOOL_STACK, false);
        startController(SubscribeAction.ACTION_HOME, R.id.layout_main_content_parent_id, msg2);

        // 首页(原声)
        FrameMessage msg3 = new FrameMessage();
        msg3.setObj(mTabHomeItem);
        msg3.getArgs().putBoolean(FLAG_BOOL_ANIMATION, false);
        msg3.getArgs().putBoolean(FrameViewController.FLAG_BOOL_STACK, false);
        startController(HomeAction.ACTION_HOME_VIEW, R.id.layout_main_content_parent_id, msg3);
    }

    private void initMenuItems()
    {
        // List order sets grid positions: home is 0, practice 1, subscribe 2, my 3; onBackPressed
        // and initViewStates rely on home being 0.
        List<TabModel> list = new LinkedList<TabModel>();
        list.add(mTabHomeItem);
        list.add(mTabPracticeItem);
        list.add(mTabSubscribeItem);
        list.add(mTabMyItem);

        mGridAdapter = new TabAdapter(getActivity(), list);
        mGridView.setAdapter(mGridAdapter);
        mGridAdapter.notifyDataSetChanged();
    }

    /**
     * Holds the tab list and the current tab position; it is created in initMenuItems, so
     * onItemClick and onBackPressed must not run before that.
     */
    private TabAdapter mGridAdapter;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // 切换主界面
        if (mGridAdapter.isCurrentPosition(position))
        {
            // Tapping the active tab does nothing, so controllers are not shown or hidden again.
            return;
        }

        // Items are matched by identity against the four fields, so only the models made in
        // onInitViews switch tabs; a null item leaves the position unchanged.
        TabModel item = (TabModel) parent.getItemAtPosition(position);
        if (item != null)
        {
            // Each branch shows one controller and hides the other three, so one tab's content is
            // visible in the shared container.
            if (item == mTabHomeItem)
            {
                showController(HomeAction.ACTION_HOME_VIEW);

                hideController(PracticeAction.ACTION_HOME);
                hideController(SubscribeAction.ACTION_HOME);
                hideController(MyAction.ACTION_HOME);
            }

            if (item == mTabPracticeItem)
            {
                showController(PracticeAction.ACTION_HOME);

                hideController(HomeAction.ACTION_HOME_VIEW);
                hideController(SubscribeAction.ACTION_HOME);
                hideController(MyAction.ACTION_HOME);
            }

            if (item == mTabSubscribeItem)
            {
                showController(SubscribeAction.ACTION_HOME);
                hideController(HomeAction.ACTION_HOME_VIEW);
                hideController(PracticeAction.ACTION_HOME);
                hideController(MyAction.ACTION_HOME);
            }

            if (item == mTabMyItem)
            {
                showController(MyAction.ACTION_HOME);

                hideController(HomeAction.ACTION_HOME_VIEW);
                hideController(PracticeAction.ACTION_HOME);
                hideController(SubscribeAction.ACTION_HOME);
            }

            // Recording the position and notifying redraws the grid, so TabAdapter.bindView moves
            // the selected state to the tapped tab.
            mGridAdapter.setCurrentPosition(position);
            mGridAdapter.notifyDataSetChanged();
        }
    }

    private TabModel mTabHomeItem;
    private TabModel mTabPracticeItem;
    private TabModel mTabSubscribeItem;
    private TabModel mTabMyItem;

    @Override
    protected boolean onBackPressed()
    {
        boolean handled = false;
        // Example: on the subscribe tab (position 2), back switches to home and returns true; on
        // home it returns false, reporting the press unhandled.
        if (mGridAdapter.getCurrentPosition() != 0)
        {
            onItemClick(mGridView, null, 0, 0);
            handled = true;
        }
        return handled;
    }
}
