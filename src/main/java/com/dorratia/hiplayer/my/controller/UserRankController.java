/*
 * A ranking screen with a fixed title and the title's right control hidden. Its list is filled by
 * a RankAdapter built from just the activity, so the adapter supplies its own data.
 */
package com.dorratia.hiplayer.my.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorratia.core.frame.FrameViewController;
import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.hiplayer.my.adapter.RankAdapter;
import com.dorratia.hiplayer.wrapper.TitleBackViewWrapper;
import com.cyrarel.en.R;

public class UserRankController extends FrameViewController{
	private TitleBackViewWrapper _mTitleView;
	private ListView mRankList; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			FrameMessage msg) {
		return inflater.inflate(R.layout.layout_my_rank, null);
	}

	@Override
	protected void onFindViews(View view, FrameMessage message) {
		_mTitleView = new TitleBackViewWrapper(this, view);
		mRankList = (ListView) view.findViewById(R.id.layout_my_rank_list);
	}

	@Override
	protected void onInitViews(View view, FrameMessage message) {
		_mTitleView.setTitle("\u79ef\u5206\u6392\u884c\u699c");
		_mTitleView.setRightVisibility(View.GONE);
		
		RankAdapter adapter = new RankAdapter(getActivity());
		// notifyDataSetChanged runs before setAdapter; the list reads the adapter when it is
		// attached anyway.
		adapter.notifyDataSetChanged();
		mRankList.setAdapter(adapter);
	}

}
