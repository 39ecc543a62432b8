/*
 * Binds the title, message, OK and cancel views of a dialog layout, found under the root view.
 * Callers can set their texts, and clicks on the two buttons go to one OnDialogListener.
 */
package com.dorratia.hiplayer.wrapper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorratia.core.frame.FrameViewWrapper;
import com.cyrarel.en.R;

public class DialogWrapper extends FrameViewWrapper {
    private TextView mNameView;
    private TextView mInfoView;
    private TextView mOkView;
    private TextView mCancleView;
    private View mBottomSlipterView;

    /**
     * The setters below dereference views that are assigned only in onFindViews, so that hook must
     * have run before any of them is called.
     */
    public DialogWrapper(Context context, View rootView) {
        super(context, rootView);
        init();
    }

    @Override
    protected void onFindViews() {
        mNameView = (TextView) getRootView().findViewById(
                R.id.layout_dialog_name_id);
        mInfoView = (TextView) getRootView().findViewById(
                R.id.layout_dialog_info_id);
        mOkView = (TextView) getRootView().findViewById(
                R.id.layout_dialog_bottom_ok_id);
        mCancleView = (TextView) getRootView().findViewById(
                R.id.layout_dialog_bottom_cancel_id);
        mBottomSlipterView = getRootView().findViewById(
                R.id.layout_dialog_bottom_line_id);
    }

    @Override
    protected void onRegisterViews() {
        mOkView.setOnClickListener(this);
        mCancleView.setOnClickListener(this);
    }

    public void setName(String name) {
        mNameView.setText(name);
    }

    public void setInfo(String info) {
        mInfoView.setText(info);
    }

    public void setOkText(String text) {
        mOkView.setText(text);
    }

    public void setCancelText(String text) {
        mCancleView.setText(text);
    }

    /**
     * Hides or shows the cancel button and its separator line together, so hiding cancel also
     * removes the divider.
     */
    public void setCancelVisibility(int visibility) {
        mCancleView.setVisibility(visibility);
        mBottomSlipterView.setVisibility(visibility);
    }

    public void setOnDialogListener(DialogWrapper.OnDialogListener listener) {
        mOnDialogListener = listener;
    }

    public DialogWrapper.OnDialogListener getOnDialogListener() {
        return mOnDialogListener;
    }

    /**
     * Compares the clicked view by identity with the two buttons. With no listener set, clicks are
     * dropped. The dialog itself is passed as sender so the listener can tell which dialog was
     * clicked.
     */
    @Override
    public void onClick(View v) {
        if (getOnDialogListener() != null) {
            if (v == mOkView)
                getOnDialogListener().onClickOk(this);
            if (v == mCancleView)
                getOnDialogListener().onClickCancel(this);
        }
    }

    private DialogWrapper.OnDialogListener mOnDialogListener;

    public static interface OnDialogListener {
        void onClickOk(DialogWrapper sender);

        void onClickCancel(DialogWrapper sender);
    }
}
