/*
 * Screen that binds an email address, a phone number or a Sina Weibo account to the user.
 * onCreateView reads the bind kind from arg1 and builds the label, title and hint. onFindViews and
 * onInitViews then use those values, so they depend on onCreateView having run first. On submit,
 * email and phone are trimmed and validated, and Weibo goes through SinaShareManager
 * authorization. Each kind then sends a message of the same type to ACTION_DATA_USER. onResult
 * receives the returned UserToken and closes the screen only on APIStatus.RESULT_OK.
 */
package com.dorratia.hiplayer.user.controller;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorratia.core.frame.FrameDataController;
import com.dorratia.core.frame.FrameViewController;
import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.hiplayer.framework.APIStatus;
import com.dorratia.hiplayer.share.sina.SinaShareManager;
import com.dorratia.hiplayer.user.UserAction;
import com.dorratia.hiplayer.user.model.UserToken;
import com.dorratia.hiplayer.util.VerifyUtil;
import com.dorratia.hiplayer.wrapper.TitleBackViewWrapper;
import com.sina.weibo.sdk.openapi.models.User;
import com.cyrarel.en.R;

/**
 * 绑定邮箱、手机、微博
 *
 */
public class BindController extends FrameViewController {

    private TitleBackViewWrapper mTitleWrapper;
    private Button mBtnSubmit;
    private TextView mBindValue;
    private String typeVal = null ;
    private String title = null ;
    private String hint = null ;
    private int type = UserAction.TYPE_BIND_PHONE ;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        FrameMessage msg){
        // An arg1 matching no bind constant keeps the phone label set just below, but type stays
        // unmatched, so the submit switch sends nothing for it.
        type = getMessage().getArg1();
        typeVal = "手机号";
        switch(type) {
            case UserAction.TYPE_BIND_EMAIL:
                typeVal = "邮箱";
                break;
            case UserAction.TYPE_BIND_PHONE:
                typeVal = "手机号";
                break;
            case UserAction.TYPE_BIND_SINA:
                typeVal = "新浪微博";
                break;
        }
        // Both resource strings take the label as a format argument, so one layout and one pair of
        // strings serve every bind kind.
        title = getActivity().getResources().getString(R.string.my_bind_title, typeVal);
        hint = getActivity().getResources().getString(R.string.my_bind_hint, typeVal);
        return inflater.inflate(R.layout.layout_my_bind, null);
    }
    /**
     * 新浪微博绑定回调
     */
    private SinaShareManager.OnUserInfoListener mUserListener = new SinaShareManager.OnUserInfoListener(){

        @Override
        public void onUserInfo(User info) {
            // A null user means authorization gave no account, so only a failure toast is shown.
            if (info != null) {
                FrameMessage msg = new FrameMessage();
                msg.setType(UserAction.TYPE_BIND_SINA);
                // Packs the account as "id|name|image URL". For example, id 42 and name abc give
                // "42|abc|" followed by the image URL, which becomes the message object.
                String value = String.format("%s|%s|%s", info.id, info.name,
                    info.profile_image_url);
                msg.setObj(value);
                startDataController(UserAction.ACTION_DATA_USER, msg);
            } else {
                Toast.makeText(getActivity(), "新浪微博绑定失败", Toast.LENGTH_SHORT)
                    .show();
            }
        }
    };
    
    /**
     * 提交按钮点击监听器
     */
    private View.OnClickListener mListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Weibo binding has no text input, so it returns before the empty check that the
            // hidden field would otherwise always fail.
            if (type == UserAction.TYPE_BIND_SINA) {
                SinaShareManager sinaManager = SinaShareManager.getManager();
                sinaManager.onlyAuth(mUserListener);
                return;
            }          
            String value = mBindValue.getText().toString().trim();
            if (TextUtils.isEmpty(value)) {
                Toast
                    .makeText(getActivity(), "需要绑定的值不能为空，请重新输入",
                        Toast.LENGTH_SHORT).show();
                    return;
            }
            // TYPE_BIND_SINA never reaches this switch because of the early return above.
            switch (type) {
                case UserAction.TYPE_BIND_EMAIL:
                    if (!VerifyUtil.isEmail(value)) {
                        Toast.makeText(getActivity(), "账号格式不对！",
                            Toast.LENGTH_SHORT).show();
                        return;
                    }
                    FrameMessage msg = new FrameMessage();
                    msg.setType(UserAction.TYPE_BIND_EMAIL);
                    msg.setObj(value);
                    startDataController(UserAction.ACTION_DATA_USER, msg);
                    break;
                case UserAction.TYPE_BIND_PHONE:
                    if (!VerifyUtil.isPhone(value)) {
                        Toast.makeText(getActivity(), "账号格式不对！",
                            Toast.LENGTH_SHORT).show();
                        return;
                    }
                    FrameMessage msg2 = new FrameMessage();
                    msg2.setType(UserAction.TYPE_BIND_PHONE);
                    msg2.setObj(value);
                    startDataController(UserAction.ACTION_DATA_USER, msg2);
                    break;
            }
          
        }

    };

    @Override
    protected void onFindViews(View view, FrameMessage message) {
        mTitleWrapper = new TitleBackViewWrapper(this, view);
        mBtnSubmit = (Button) view.findViewById(R.id.btn_submit);
        mBindValue = (TextView) view.findViewById(R.id.et_bind_value);
        // Hides the input and hint for Weibo, since that account comes from authorization, not
        // typed text.
        if (type == UserAction.TYPE_BIND_SINA) {
            mBindValue.setVisibility(View.GONE);
            view.findViewById(R.id.tv_hint_id).setVisibility(View.GONE);
        } else {
            TextView textView = (TextView) view.findViewById(R.id.tv_hint_id);
            textView.setText(hint);
        }
        mBtnSubmit.setOnClickListener(mListener);
    }

    @Override
    protected void onInitViews(View view, FrameMessage message) {
        mTitleWrapper.setTitle(title);
        mTitleWrapper.setRightVisibility(View.GONE);
    }

    @Override
    public void onResult(FrameDataController task, FrameMessage request,
        FrameMessage result) {
        switch(request.getType()) {
            case UserAction.TYPE_BIND_EMAIL:
            case UserAction.TYPE_BIND_PHONE:
            case UserAction.TYPE_BIND_SINA:
                UserToken userToken = (UserToken)result.getObj();
                dealBindResult(userToken);
                break;
        }
        
    }
    
    /**
     * 处理绑定返回结果
     * @param userToken
     */
    private void dealBindResult(UserToken userToken) {
        // A null token counts as a failure, so the screen stays open and shows the failure message
        // with the bind label.
        if (userToken != null
            && userToken.StatusCode == APIStatus.RESULT_OK) {
            Toast.makeText(getActivity(), String.format("%s绑定成功", typeVal),
                Toast.LENGTH_SHORT).show();
            popBackStack();
        } else {
            Toast.makeText(getActivity(), String.format("%s绑定失败", typeVal),
                Toast.LENGTH_SHORT).show();
        }
    }

}
