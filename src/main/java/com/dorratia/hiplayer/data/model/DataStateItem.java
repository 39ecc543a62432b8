/*
 * Holds the state of one download: a state constant and total and current byte counts, filled by
 * the download controller and read by callers.
 */
package com.dorratia.hiplayer.data.model;

import com.dorratia.core.frame.model.FrameModel;

/**
 * 数据实体类
 * @package com.dorratia.hiplayer.data.model
 * @className DataStateItem
 */
public class DataStateItem extends FrameModel {
    private static final long serialVersionUID = 8923063659035054906L;
    public static final int STATE_DEFAULT = 1001;
    public static final int STATE_PAUSE = 1002;
    public static final int STATE_DOWNNING = 1003;
    public static final int STATE_COMPELETED = 1004;
    public static final int STATE_UPDATE = 1005;

    /**
     * A new item starts in STATE_DEFAULT with zero sizes, which is exactly what the controller
     * returns when nothing is found.
     */
    private int mState = STATE_DEFAULT;
    private long mSize;
    private long mCurrentSize;

    public void setState(int clientState) {
        mState = clientState;
    }

    public int getState() {
        return mState;
    }

    public void setSize(long total) {
        mSize = total;
    }

    public long getSize() {
        return mSize;
    }

    public void setCurrentSize(long current) {
        mCurrentSize = current;
    }

    public long getCurrentSize() {
        return mCurrentSize;
    }
}
