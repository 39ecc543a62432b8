/*
 * Screen that removes one bound contact, either email, phone or Sina Weibo, chosen by the
 * message's arg1. onFindViews reads that kind and shows the currently bound value from the stored
 * UserToken. The submit listener later sends the same kind as the message type to ACTION_DATA_USER
 * with an empty object. onResult toasts success and pops the screen when the returned token's
 * StatusCode is RESULT_OK, and toasts failure otherwise.
 */
package com.dorratia.hiplayer.user.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorratia.core.frame.FrameDataController;
import com.dorratia.core.frame.FrameViewController;
import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.core.frame.util.StringUtil;
import com.dorratia.hiplayer.framework.APIStatus;
import com.dorratia.hiplayer.user.UserAction;
import com.dorratia.hiplayer.user.model.UserSetting;
import com.dorratia.hiplayer.user.model.UserToken;
import com.dorratia.hiplayer.wrapper.TitleBackViewWrapper;
import com.cyrarel.en.R;

/**
 * 删除绑定
 *
 */
public class DeleteBindController extends FrameViewController {

    private TitleBackViewWrapper mTitleWrapper;
    private Button mBtnSubmit;
    /**
     * Overwritten in onFindViews before the button gets its listener, so a click always sends the
     * kind from arg1.
     */
    private int type = UserAction.TYPE_BIND_PHONE; 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        FrameMessage msg){
        return inflater.inflate(R.layout.layout_my_del_bind, null);
    }

    /**
     * 提交按钮点击监听器
     */
    private View.OnClickListener mListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            FrameMessage msg = new FrameMessage();
            msg.setType(type);
            // The kind alone identifies what to unbind, so the payload is just an empty string.
            msg.setObj(StringUtil.Empty());
            startDataController(UserAction.ACTION_DATA_USER, msg);
        }

    };

    @Override
    protected void onFindViews(View view, FrameMessage message) {
        type = message.getArg1();
        mTitleWrapper = new TitleBackViewWrapper(this, view);
        mBtnSubmit = (Button) view.findViewById(R.id.btn_submit);
        TextView textView = (TextView) view.findViewById(R.id.et_contact_type);
        String val = getBindInfo(type);
        textView.setText(val);
        mBtnSubmit.setOnClickListener(mListener);
    }
    
    /**
     * Formats the bound value into the matching resource string. An unmatched type leaves the
     * result null. The Weibo case needs getWeiboUser() to be non-null.
     */
    private String getBindInfo(int type) {
        UserToken userToken = UserSetting.getInstance(getActivity()).getUserToken();
        String val = null;
        switch(type) {
            case UserAction.TYPE_BIND_EMAIL:
                val = getActivity().getResources().getString(R.string.my_bind_email, userToken.getEmail());
                break;
            case UserAction.TYPE_BIND_PHONE:
                val = getActivity().getResources().getString(R.string.my_bind_phone, userToken.getPhone());
                break;
            case UserAction.TYPE_BIND_SINA:
                val = getActivity().getResources().getString(R.string.my_bind_sina_weibo, userToken.getWeiboUser().getName());
                break;
        }
        return val;
    }

    @Override
    protected void onInitViews(View view, FrameMessage message) {
        mTitleWrapper.setTitle("删除绑定");
        mTitleWrapper.setRightVisibility(View.GONE);
    }

    @Override
    public void onResult(FrameDataController task, FrameMessage request,
        FrameMessage result) {
        // Unlike BindController, this dispatches on no request type and does not check the token
        // for null.
        UserToken userToken = (UserToken)result.getObj();
        if (userToken.StatusCode == APIStatus.RESULT_OK) {
            Toast.makeText(getActivity(), "删除绑定成功", Toast.LENGTH_SHORT).show();
            popBackStack();
        } else {
            Toast.makeText(getActivity(), "删除绑定失败", Toast.LENGTH_SHORT).show();
        }
    }

}
