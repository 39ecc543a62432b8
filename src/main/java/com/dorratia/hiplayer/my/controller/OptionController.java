/*
 * Shows one level of an option tree. It takes a BaseOptionModel from the incoming message, titles
 * the screen with the model's name (or a fixed default), and lists the model's sub-items. Tapping
 * a child that has sub-items opens another instance of the option screen with that child, so the
 * tree is walked one screen per level. Subclasses can reach the list through getItems and redraw
 * it through notifyDataChanged.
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
import com.dorratia.core.frame.view.ScrollListView;
import com.dorratia.hiplayer.my.MyAction;
import com.dorratia.hiplayer.my.adapter.OptionAdapter;
import com.dorratia.hiplayer.my.model.BaseOptionModel;
import com.dorratia.hiplayer.wrapper.TitleBackViewWrapper;
import com.cyrarel.en.R;

import java.util.List;

public class OptionController extends FrameViewController{
	private ListView mListView;
	
	private TitleBackViewWrapper mTitleWrapper;
	private OptionAdapter mListAdapter;
	private BaseOptionModel mModel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            FrameMessage msg) {
		View view = inflater.inflate(R.layout.layout_option, null);
		return view;
	}

	@Override
	protected void onFindViews(View view, FrameMessage message) {
		// Created here because onInitViews sets the title through this wrapper.
		mTitleWrapper = new TitleBackViewWrapper(this, view);

		mListView = (ListView)view.findViewById(R.id.layout_option_list_id);
		// Mark load-more and refresh as complete
		((ScrollListView)mListView).onLoadMoreComplete(true);
		((ScrollListView)mListView).onRefreshComplete(true);
		ListViewUtil.setDefaultSetting(mListView, false);
	}

	@Override
	protected void onInitViews(View view, FrameMessage message) {
		// A missing message, or an object that is not a BaseOptionModel, leaves mModel null. The
		// screen then gets the default title and no adapter.
		if (message != null && message.getObj() != null
				&& message.getObj() instanceof BaseOptionModel) {
			mModel = (BaseOptionModel)message.getObj();
		}
		
		if (mModel != null) {
			mTitleWrapper.setTitle(mModel.getName());
		} else {
			mTitleWrapper.setTitle("\u8bbe\u7f6e");
		}
		mTitleWrapper.setRightVisibility(View.GONE);
		
		initListView();
	}
	
	private void initListView() {
		// No adapter is set when there is no model or the model has no sub-items, so mListAdapter
		// stays null in those cases.
		if (mModel != null && mModel.isHaveSubNodels()) {
			mListAdapter = new OptionAdapter(getActivity(), mModel.getItemList());
			mListView.setAdapter(mListAdapter);
			
			mListAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onRegisterViews(View view, FrameMessage message) {
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object object = parent.getItemAtPosition(position);
		if (object != null && object instanceof BaseOptionModel) {
			BaseOptionModel model = (BaseOptionModel)object;
			
			// Taps on leaf items do nothing here; subclasses override this method to handle them.
			if (model.isHaveSubNodels()) {
				FrameMessage msg = new FrameMessage();
				msg.setObj(model);	
				startController(MyAction.ACTION_OPTION, msg);
			}
		}
	}
	
	/**
	 * Precondition: initListView must have created the adapter, or this throws
	 * NullPointerException.
	 */
	public void notifyDataChanged() {
		mListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Returns what mModel.getItemList() gives, which is also what the adapter was built from.
	 * Returns null when there is no model or it has no sub-items.
	 */
	public List<BaseOptionModel> getItems() {
		if (mModel != null && mModel.isHaveSubNodels()) {
			return mModel.getItemList();
		} else {
			return null;
		}
	}
}
