/*
 * Lays out every view from a FrameAdapter in a horizontal row inside a HorizontalScrollView. It
 * centers the row when the row is narrower than the scroll view, scrolls a chosen item into view,
 * and reports item taps as AdapterView item clicks. Each adapter data change rebuilds the row in
 * updateDataList. It then schedules updateLinearLayoutPosition on the handler, which retries every
 * 100 ms until the child views are measured. The observer and the handler share the state in
 * mResizeCompeleted and mUpdateResizeWhat.
 */
package com.dorratia.hiplayer.wrapper;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dorratia.core.frame.FrameViewWrapper;
import com.dorratia.core.frame.adapter.FrameAdapter;
import com.dorratia.core.frame.util.SerialUtil;
import com.cyrarel.en.R;

import java.util.LinkedList;
import java.util.List;

public class HorizontalListWrapper extends FrameViewWrapper {

    public final static String TAG = HorizontalListWrapper.class.getSimpleName();

    private HorizontalScrollView mHorizontalScrollView;

    private LinearLayout mHorizontalView;

    /**
     * Adapter views in display order. The centering spacer buttons are not in this list, so width
     * sums here count only adapter items.
     */
    private List<View> mHorizontalViewList = new LinkedList<View>();

    private FrameAdapter mHorizontalAdapter;

    /**
     * Set once the centering spacers are added; cleared on each data change because removeAllViews
     * drops them.
     */
    private boolean mResizeCompeleted = false;

    public HorizontalListWrapper(Context context, View rootView) {
        super(context, rootView);
        init();
    }

    /**
     * Message code of the pending resize retry, or -1 before the first data change; used to cancel
     * an outdated retry loop.
     */
    private int mUpdateResizeWhat = -1;

    /**
     * Cancels the previous retry loop before rebuilding. It then starts a new loop under a fresh
     * message code after 100 ms, giving layout time to measure the new views.
     */
    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        public void onChanged() {
            mResizeCompeleted = false;
            if (mUpdateResizeWhat != -1) {
                mHandler.removeMessages(mUpdateResizeWhat);
            }
            updateDataList();
            mUpdateResizeWhat = SerialUtil.getSerialLastId(HorizontalListWrapper.class
                    .getSimpleName());
            mHandler.sendEmptyMessageDelayed(mUpdateResizeWhat, 100);
        };
    };

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // A false result means the views are not measured yet, so the same message is posted
            // again until centering succeeds.
            if (!updateLinearLayoutPosition()) {
                this.sendEmptyMessageDelayed(msg.what, 100);
            }
        }
    };

    // Centers the items by padding both sides with invisible buttons once the views are measured.
    private boolean updateLinearLayoutPosition() {
        if (mResizeCompeleted) {
            return true;
        }

        // An empty row returns false, so the handler keeps retrying.
        if (mHorizontalViewList == null || mHorizontalViewList.size() == 0) {
            return false;
        }
        int totalWidth = 0;
        int count = mHorizontalViewList.size();
        for (int index = 0; index < count; index++) {
            View view = mHorizontalViewList.get(index);
            int width = view.getWidth();
            totalWidth += width;
        }
        int displayTotalWidth = this.mHorizontalScrollView.getWidth();

        // Zero widths mean layout has not happened yet.
        if (displayTotalWidth == 0 || totalWidth == 0) return false;

        // Example: a 720 px scroll view holding three 160 px items leaves 240 px spare, so an
        // invisible 120 px button goes at each end.
        if (displayTotalWidth > totalWidth) {
            int insertWidth = (displayTotalWidth - totalWidth) / 2;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(insertWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            Button v = new Button(getContext());
            v.setVisibility(View.INVISIBLE);
            mHorizontalView.addView(v, 0, params);
            v = new Button(getContext());
            v.setVisibility(View.INVISIBLE);
            mHorizontalView.addView(v, mHorizontalView.getChildCount(), params);
        }
        mResizeCompeleted = true;
        return true;
    }

    @Override
    protected void onFindViews() {
        mHorizontalScrollView = (HorizontalScrollView) getRootView()
                .findViewById(R.id.layout_horizontal_view_scrollview_id);
        mHorizontalView = (LinearLayout) getRootView().findViewById(
                R.id.layout_horizontal_view_linear_id);
    }

    public void setAdapter(FrameAdapter adapter) {
        if (mHorizontalAdapter != null) {
            mHorizontalAdapter.unregisterDataSetObserver(mDataSetObserver);
        }

        if (adapter != null) {
            mHorizontalAdapter = adapter;
            mHorizontalAdapter.registerDataSetObserver(mDataSetObserver);
        }
    }

    /**
     * Requires an adapter. Old views are passed back to getView as convertView by index so the
     * adapter can reuse them. Every child, spacers included, is removed first, and each new view
     * gets this wrapper as its click listener.
     */
    public void updateDataList() {
        List<View> tempList = mHorizontalViewList;
        mHorizontalViewList = new LinkedList<View>();
        int count = mHorizontalAdapter.getCount();
        mHorizontalView.removeAllViews();
        for (int index = 0; index < count; index++) {
            View convertView = null;
            if (tempList.size() > index) {
                convertView = tempList.get(index);
            }
            View view = mHorizontalAdapter.getView(index, convertView, null);
            view.setOnClickListener(this);
            mHorizontalView.addView(view);
            mHorizontalViewList.add(view);
        }
    }

    /**
     * Scrolls only when the item at displayPosition is partly hidden. Example: five 100 px items
     * in a 300 px view at scroll 0, choosing index 3. Left is 300, center is 100, right is 100,
     * and the hidden width on the right is 500 - 300 = 200. Since 100 < 200, it scrolls to 300 +
     * 100 - 300 = 100.
     */
    public void setCurrentPosition(int displayPosition) {
        if (mHorizontalViewList == null || mHorizontalViewList.size() == 0)
            return;
        int leftPosition = 0;
        int rightPosition = 0;
        int centerPosition = 0;
        int realTotalWidth = 0;
        int count = mHorizontalViewList.size();
        for (int index = 0; index < count; index++) {
            View view = mHorizontalViewList.get(index);
            int width = view.getWidth();
            if (index < displayPosition) {
                leftPosition += width;
            }
            if (index > displayPosition) {
                rightPosition += width;
            }
            if (index == displayPosition) {
                centerPosition += width;
            }
            realTotalWidth += width;
        }
        int displayTotalWidth = this.mHorizontalScrollView.getWidth();

        int leftSrcollx = this.mHorizontalScrollView.getScrollX();
        int rightScrollX = realTotalWidth
                - (displayTotalWidth + leftSrcollx);
        Log.d(TAG, "leftPosition:" + leftPosition + "\n" + "rightPosition:"
                + rightPosition + "\n" + "centerPosition:" + centerPosition
                + "\n" + "displayTotalWidth:" + displayTotalWidth + "\n"
                + "realTotalWidth:" + realTotalWidth + "\n" + "leftSrcollx:"
                + leftSrcollx + "\n" + "rightScrollX:" + rightScrollX);
        // An item hidden on the left scrolls to its left edge. An item hidden on the right scrolls
        // so its right edge meets the view's right edge.
        if (leftPosition < leftSrcollx || rightPosition < rightScrollX) {
            if (leftPosition < leftSrcollx) {
                this.mHorizontalScrollView.scrollTo(leftPosition, 0);
            }
            if (rightPosition < rightScrollX) {
                this.mHorizontalScrollView.scrollTo(leftPosition
                        + centerPosition - displayTotalWidth, 0);
            }
        }
    }

    private AdapterView.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    @Override
    public void onClick(View v) {
        if (mHorizontalAdapter == null)
            return;
        if (getOnItemClickListener() == null)
            return;
        // The adapter maps the clicked view back to its position. No AdapterView exists here, so
        // null is passed as the parent.
        int position = mHorizontalAdapter.getPosition(v);
        long id = mHorizontalAdapter.getItemId(position);
        getOnItemClickListener().onItemClick(null, v, position, id);
    }
}
