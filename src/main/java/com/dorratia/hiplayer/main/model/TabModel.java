/*
 * Holds the data for one main tab: a drawable resource id for its icon, a display name, and the
 * action id of the controller the tab shows.
 */
package com.dorratia.hiplayer.main.model;

import com.dorratia.core.frame.model.FrameModel;

public class TabModel extends FrameModel
{
    public static final int ID_DOWN         = 1001; // 下载
    public static final int ID_CH           = 1002; // 中文
    public static final int ID_EN           = 1003; // 英文
    public static final int ID_PLAY         = 1004; // 播放
    public static final int ID_FONT_ADD     = 1005; // 加大字体
    public static final int ID_FONT_SUB     = 1006; // 减小字体
    public static final int ID_FONT         = 1007; // 字体
    public static final int ID_FAVICONS     = 1008;
    public static final int ID_COMMON       = 1009;
    public static final int ID_SUPPORT      = 1010;

    /**
     * Drawable id that TabAdapter passes to ImageView.setImageResource.
     */
    private int mResId;

    public int getResId()
    {
        return mResId;
    }

    public void setResId(int resId)
    {
        mResId = resId;
    }

    private static final long serialVersionUID = -673060789973189664L;

    private String           mName;

    public String getName()
    {
        return mName;
    }

    public void setName(String name)
    {
        mName = name;
    }

    /**
     * MainController sets this to the same action id it uses to start and show the tab's
     * controller.
     */
    public void setControllerId(String controllerId)
    {
        mControllerId = controllerId;
    }

    public String getControllerId()
    {
        return mControllerId;
    }

    private String            mControllerId;
}
