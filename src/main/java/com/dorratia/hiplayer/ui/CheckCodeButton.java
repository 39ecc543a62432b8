/*
 * Button that counts down from 60 seconds after afterClick and stays disabled meanwhile.
 * afterClick saves the current label and posts the first message, and each message handled one
 * second later advances mCurrentIndex and reposts itself. Example: a click shows "60秒", the first
 * tick shows "59秒", the sixtieth shows "0秒", and the next one restores the saved label and resets
 * the index. setController must be called before the first tick, because handleMessage reads
 * mController. Once the controller reports destroyed, the loop stops without restoring the button.
 */
package com.dorratia.hiplayer.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

import com.dorratia.core.frame.FrameViewController;
import com.dorratia.core.frame.util.SerialUtil;

public class CheckCodeButton extends Button {
    private static final int TYPE_UPDATE_TIME = SerialUtil.getSerialLastId(FrameViewController.class.getSimpleName()) ;
    private FrameViewController mController;
    private int mCurrentIndex=0;
    private String mCodeDefaultName;
    
    private Handler mHandler = new Handler(){
    
        @Override
        public void handleMessage(Message msg) {
            // Returning here does not reschedule, so the countdown ends and the button stays
            // disabled.
            if(mController.isDestoryed()){
                return ;
            }
            
            if(mCurrentIndex==60){
                setEnabled(true);
                setText(mCodeDefaultName);
                mCurrentIndex = 0;
                return;
            }
            mCurrentIndex++;
            setText((60-mCurrentIndex)+"秒");
            
            sendEmptyMessageDelayed(TYPE_UPDATE_TIME, 1000);
        }
        
    };

    public CheckCodeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CheckCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckCodeButton(Context context) {
        super(context);
    }
    
    public void setController(FrameViewController controller){
        mController=controller;
    }
    
    public void afterClick(){
        mCodeDefaultName=getText().toString();
        
        setEnabled(false);
        // Uses mCurrentIndex rather than a literal 60, so a click made during an unfinished
        // countdown continues from its index.
        setText((60-mCurrentIndex)+"秒");
        mHandler.sendEmptyMessageDelayed(TYPE_UPDATE_TIME,1000);
    }

    

}
