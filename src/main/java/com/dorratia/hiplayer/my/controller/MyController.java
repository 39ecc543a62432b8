/*
 * Shows the root tab's option list, titled with the name of the TabModel passed in the message and
 * filled from OptionManager.getOptions(). Tapping an option that has sub-items opens a further
 * controller chosen by the option's name: two specific names go to the setting and find-password
 * actions, and any other name goes to the generic option screen. Leaf options are dispatched by
 * model type to the user or login screen, to a back-stack pop, or to the feedback or help screens.
 * When another controller is destroyed, the list is refreshed and the soft keyboard is hidden.
 */
package com.dorratia.hiplayer.my.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorratia.core.frame.FrameViewController;
import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.core.frame.util.ListViewUtil;
import com.dorratia.core.frame.util.SoftKeyboardUtil;
import com.dorratia.core.frame.view.ScrollListView;
import com.dorratia.hiplayer.main.model.TabModel;
import com.dorratia.hiplayer.my.MyAction;
import com.dorratia.hiplayer.my.adapter.OptionAdapter;
import com.dorratia.hiplayer.my.model.BaseOptionModel;
import com.dorratia.hiplayer.my.model.OptionExitModel;
import com.dorratia.hiplayer.my.model.OptionManager;
import com.dorratia.hiplayer.my.model.OptionMessageModel;
import com.dorratia.hiplayer.my.model.OptionUserModel;
import com.dorratia.hiplayer.user.UserAction;
import com.dorratia.hiplayer.user.model.UserSetting;
import com.dorratia.hiplayer.wrapper.TitleMainViewWrapper;
import com.cyrarel.en.R;

public class MyController extends FrameViewController {
	private ListView mListView;
	
	private TitleMainViewWrapper mTitleWrapper;
	private TabModel mRootModel;
	private OptionAdapter mListAdapter;
	
	public MyController() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            FrameMessage msg) {
        View view = inflater.inflate(R.layout.layout_my, null);
        return view;
	}

	@Override
	protected void onFindViews(View view, FrameMessage message) {
		// The layout must supply a ScrollListView here; otherwise the casts below throw
		// ClassCastException.
		mListView = (ListView)view.findViewById(R.id.layout_my_list_id);
		// Mark load-more and refresh as complete
		((ScrollListView)mListView).onLoadMoreComplete(true);
		((ScrollListView)mListView).onRefreshComplete(true);
	}

	@Override
	protected void onInitViews(View view, FrameMessage message) {
		ListViewUtil.setDefaultSetting(mListView, false);
		
		mTitleWrapper = new TitleMainViewWrapper(this, view);
		
		initRootItem(view, message);
	}
	
	private void initRootItem(View view, FrameMessage msg) {
		// Precondition: the message's object must be a TabModel. Any other object throws
		// ClassCastException, and a null object throws NullPointerException on getName.
		mRootModel = (TabModel)msg.getObj();
		mTitleWrapper.setTitle(mRootModel.getName());
		
		mListAdapter = new OptionAdapter(getActivity(),
                OptionManager.getOptions());
        mListView.setAdapter(mListAdapter);

        mListAdapter.notifyDataSetChanged();
    }

	@Override
	protected void onRegisterViews(View view, FrameMessage message) {
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = parent.getItemAtPosition(position);
		if (obj != null && obj instanceof BaseOptionModel) {
			BaseOptionModel model = (BaseOptionModel)obj;
			
			if (model.isHaveSubNodels()) {
				FrameMessage msg = new FrameMessage();
				msg.setObj(model);
        		// Names are matched by exact string equality, so any option whose name differs
        		// from both strings opens the generic option screen.
        		if(model.getName().equals("\u8bbe\u7f6e")){
        			startController(MyAction.ACTION_SETTING, msg);
        		}else if(model.getName().equals("\u627e\u56de\u5bc6\u7801")){
        			startController(UserAction.ACTION_FIND_PWD, msg);
        		}else{
        			startController(MyAction.ACTION_OPTION, msg);
        		}
			} else {
				// A leaf model of any other type is ignored.
				if (model instanceof OptionUserModel) {
					onItemClick((OptionUserModel)model);
				} else if (model instanceof OptionExitModel) {
					onItemClick((OptionExitModel)model);
				} else if (model instanceof OptionMessageModel) {
					onItemClick((OptionMessageModel)model);
				}
			}
		}
	}
	
	/**
	 * Login state alone picks the target screen; neither screen receives any data in its message.
	 */
	private void onItemClick(OptionUserModel model) {
		if (UserSetting.getInstance(getActivity()).isLogin()) {
			FrameMessage msg = new FrameMessage();
			startController(UserAction.ACTION_USER, msg);
		} else {
			FrameMessage msg = new FrameMessage();
			startController(UserAction.ACTION_LOGIN, msg);
		}
	}
	
	/**
	 * The exit option just closes this controller.
	 */
	private void onItemClick(OptionExitModel model) {
		popBackStack();
	}
	
	/**
	 * Each name is tested on its own. Only the feedback and help names start a controller; any
	 * other name leaves the screen unchanged.
	 */
	private void onItemClick(OptionMessageModel model) {
		if (model.getName().equals("\u8d26\u6237\u7ba1\u7406")) {
			
		}
		
		if (model.getName().equals("\u7248\u672c\u4fe1\u606f")) {
			
		}
		
		if (model.getName().equals("\u5173\u4e8e")) {
			
		}

		if (model.getName().equals("\u6d88\u606f\u901a\u77e5")) {

		}

		if (model.getName().equals("\u610f\u89c1\u53cd\u9988")) {
			FrameMessage msg = new FrameMessage();
			startController(MyAction.ACTION_FEEDBACK, msg);
		}
		if (model.getName().equals("\u5173\u4e8e\u8f6f\u4ef6")) {
			FrameMessage msg = new FrameMessage();
			startController(MyAction.ACTION_HELP, msg);
		}
	}

	@Override
	public void onViewControllerDestory(FrameViewController destroyController) {
		// Runs when the controller passed as destroyController is destroyed. It refreshes the
		// adapter's items and hides the soft keyboard for this view.
		mListAdapter.notifyDataItemChanged();
		SoftKeyboardUtil.hideSoftKeyword(getActivity(), getView());
	}
}
