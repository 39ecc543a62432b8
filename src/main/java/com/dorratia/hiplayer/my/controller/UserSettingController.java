/*
 * Shows a settings screen with a back-button title bar. The layout is inflated first, then
 * onFindViews binds the title wrapper to it, and onInitViews sets the title text, which relies on
 * onFindViews having run before it.
 */
package com.dorratia.hiplayer.my.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorratia.core.frame.FrameViewController;
import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.hiplayer.wrapper.TitleBackViewWrapper;
import com.cyrarel.en.R;

public class UserSettingController extends FrameViewController {
    private TitleBackViewWrapper _mTitleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, FrameMessage msg) {
        // Inflated with a null root, so the container's layout parameters are not applied to the
        // returned view.
        return inflater.inflate(R.layout.layout_my_setting, null);
    }

    @Override
    protected void onFindViews(View view, FrameMessage msg) {
        _mTitleView = new TitleBackViewWrapper(this, view);
    }

    @Override
    protected void onInitViews(View view, FrameMessage msg) {
        _mTitleView.setTitle("用户注册");
    }
}
