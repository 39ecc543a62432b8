/*
 * Shows the logged-in account as an option list. readOptions builds the rows from the token stored
 * in UserSetting, with one bind row per account type whose id is a UserAction bind type. A click
 * opens the bind or unbind controller for that type, or clears the token and goes back for the
 * exit row. When a started controller is destroyed, the list is rebuilt from the token, so a
 * change made there shows at once. onInitViews and onRegisterViews use the views that onFindViews
 * found, so they must run after it.
 */
package com.dorratia.hiplayer.user.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorratia.core.frame.FrameViewController;
import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.core.frame.model.FrameModel;
import com.dorratia.core.frame.util.ListViewUtil;
import com.dorratia.core.frame.util.StringUtil;
import com.dorratia.hiplayer.my.adapter.OptionAdapter;
import com.dorratia.hiplayer.my.model.BaseOptionModel;
import com.dorratia.hiplayer.my.model.OptionExitModel;
import com.dorratia.hiplayer.my.model.OptionManager;
import com.dorratia.hiplayer.my.model.OptionMessageModel;
import com.dorratia.hiplayer.my.model.OptionUserModel;
import com.dorratia.hiplayer.user.UserAction;
import com.dorratia.hiplayer.user.model.UserSetting;
import com.dorratia.hiplayer.user.model.UserToken;
import com.dorratia.hiplayer.wrapper.TitleBackViewWrapper;
import com.cyrarel.en.R;

import java.util.LinkedList;
import java.util.List;

/**
 * <br>功能简述: 用户信息：账号与昵称，邮箱、手机、新浪微博的绑定与解除绑定，退出登录
 */
public class UserInfoController extends FrameViewController {
	private ListView mListView;

	private TitleBackViewWrapper mTitleWrapper;
	private OptionAdapter mListAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            FrameMessage msg) {
		// Inflating with a null root leaves the layout unattached; the framework places the
		// returned view.
		return inflater.inflate(R.layout.layout_user_info, null);
	}

	@Override
	protected void onFindViews(View view, FrameMessage message) {
		mTitleWrapper = new TitleBackViewWrapper(this, view);
		mListView = (ListView)view.findViewById(R.id.layout_option_list_id);
		ListViewUtil.setDefaultSetting(mListView, false);
	}

	@Override
	protected void onInitViews(View view, FrameMessage message) {
		mTitleWrapper.setTitle("用户信息");
		mTitleWrapper.setRightVisibility(View.GONE);

		mListAdapter = new OptionAdapter(getActivity(), readOptions());
		mListView.setAdapter(mListAdapter);
	}

	/**
	 * Builds the rows from the stored token. A bind row keeps its bind type as id and its bound
	 * value as tag; the tag is null when nothing is bound.
	 */
	private List<FrameModel> readOptions() {
		// The token is read each time the rows are built, so a rebuild reflects binds saved since
		// the last one.
		UserToken token = UserSetting.getInstance(getActivity()).getUserToken();
		List<FrameModel> list = new LinkedList<FrameModel>();
		// 账号与昵称
		list.add(new OptionUserModel());

		// Separator rows split the list into the account, bind and exit groups.
		list.add(OptionManager.getSlipterItem());
		list.add(createBindItem("邮箱", R.drawable.icon_me_email, UserAction.TYPE_BIND_EMAIL, token.getEmail()));
		list.add(createBindItem("手机", R.drawable.icon_me_mobilephone, UserAction.TYPE_BIND_PHONE, token.getPhone()));
		// A missing weibo user is passed as null and shows as unbound, the same as an empty name.
		list.add(createBindItem("新浪微博", R.drawable.icon_me_weibo, UserAction.TYPE_BIND_SINA,
				token.getWeiboUser() == null ? null : token.getWeiboUser().getName()));

		list.add(OptionManager.getSlipterItem());
		// 退出登录
		list.add(new OptionExitModel());
		return list;
	}

	private OptionMessageModel createBindItem(String name, int resId, int type, String value) {
		OptionMessageModel item = new OptionMessageModel();
		item.setName(name);
		item.setLeftResId(resId);
		item.setRightResId(R.drawable.ic_arrow);
		item.setId(type);
		// The tag is set only for a value that passes this check. onItemClick tests the tag to
		// choose between unbind and bind, so the text shown and the screen opened always agree.
		if (StringUtil.isNullOrEmptyOrSpace(value)) {
			item.setInfo("未绑定");
		} else {
			item.setInfo(value);
			item.setTag(value);
		}
		return item;
	}

	@Override
	protected void onRegisterViews(View view, FrameMessage message) {
		// This controller is the listener, so row taps arrive at onItemClick.
		mListView.setOnItemClickListener(this);
	}

	/**
	 * A bound row opens the unbind screen, an unbound one the bind screen, both with the bind type
	 * as arg1. The exit row logs out and goes back.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = parent.getItemAtPosition(position);
		if (obj instanceof OptionExitModel) {
			// The token is cleared before popping back, so screens shown afterwards see no login.
			UserSetting.getInstance(getActivity()).setUserToken(null);
			popBackStack();
		} else if (obj instanceof OptionMessageModel) {
			BaseOptionModel model = (BaseOptionModel)obj;
			FrameMessage msg = new FrameMessage();
			msg.setArg1(model.getId());
			// For example, a bound email row starts ACTION_UNBIND with arg1 TYPE_BIND_EMAIL, and
			// an unbound one starts ACTION_BIND with the same arg1.
			startController(model.getTag() != null ? UserAction.ACTION_UNBIND : UserAction.ACTION_BIND, msg);
		}
	}

	/**
	 * When a started screen closes, the rows are rebuilt from the stored token.
	 */
	@Override
	public void onViewControllerDestory(FrameViewController destroyController) {
		// Rebuilding every row, rather than patching one, keeps the list matching the token
		// whichever controller closed.
		mListAdapter.clear();
		mListAdapter.addItems(readOptions());
		mListAdapter.notifyDataSetChanged();
	}
}
