/*
 * Abstract title bar that hosts a HorizontalListWrapper row in the center area and fills it from a
 * list through a TitleGridAdapter. It keeps the adapter's selected position and the row's scroll
 * position in step. Taps flow from the row into onItemClick, which updates selection and scroll
 * before passing the click on. Selection changes reported by the adapter reach the row through
 * mOnAdapterListener. The constructor does not call init, so the concrete subclasses call it after
 * super.
 */
package com.dorratia.hiplayer.wrapper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dorratia.core.frame.FrameViewController;
import com.dorratia.core.frame.adapter.FrameAdapter;
import com.dorratia.hiplayer.wrapper.adapter.TitleGridAdapter;
import com.cyrarel.en.R;

import java.util.List;

public abstract class TitleViewGridWrapper extends TitleViewWrapper {

    private HorizontalListWrapper mHorizontalListWrapper;

    private TitleGridAdapter mGridAdapter;

    public TitleViewGridWrapper(FrameViewController parent, View rootView) {
        super(parent, rootView);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        View view = getInflater().inflate(R.layout.layout_horizontal_view, null);
        mCenterParentView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mHorizontalListWrapper = new HorizontalListWrapper(getContext(), view);
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
    }

    @Override
    protected void onRegisterViews() {
        super.onRegisterViews();
        mHorizontalListWrapper.setOnItemClickListener(this);
    }

    /**
     * Each call replaces the adapter. Registering it with the row before notifyDataSetChanged
     * makes the row build its views and start centering.
     */
    public void addItems(List<?> list) {
        mGridAdapter = new TitleGridAdapter(getContext(), list);
        mHorizontalListWrapper.setAdapter(mGridAdapter);
        mGridAdapter.setOnAdapterListener(mOnAdapterListener);
        mGridAdapter.notifyDataSetChanged();
    }

    public void refresh() {
        if (mGridAdapter != null) {
            mGridAdapter.notifyDataItemChanged();
        }
    }

    public void setCurrentIndex(int index) {
        if (mGridAdapter != null) {
            mGridAdapter.setCurrentPosition(index);
        }
    }

    /**
     * Only reached after addItems, because the row ignores clicks without an adapter, so
     * mGridAdapter is set here. Selection and scroll are updated before the outside listener sees
     * the click.
     */
    @Override
    public void onItemClick(AdapterView<?> sender, View view, int position,
                            long id) {
        mGridAdapter.setCurrentPosition(position);
        mHorizontalListWrapper.setCurrentPosition(position);
        mGridAdapter.notifyDataItemChanged();

        if (getOnItemClickListener() != null) {
            getOnItemClickListener().onItemClick(sender, view, position, id);
        }
    }

    private AdapterView.OnItemClickListener mOnItemListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemListener = listener;
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return mOnItemListener;
    }

    /**
     * Keeps the row scrolled to the adapter's new selection whenever the adapter reports a
     * position change.
     */
    private FrameAdapter.OnFrameAdapterListener mOnAdapterListener = new FrameAdapter.OnFrameAdapterListener() {
        @Override
        public void onPositionChanged(FrameAdapter sender, int oldPosition,
                                      int newPosition) {
            mHorizontalListWrapper.setCurrentPosition(newPosition);
        }
    };

    public void setGridViewPadding(int left, int top, int right, int bottom) {
        mHorizontalListWrapper.getRootView().setPadding(left, top, right,
                bottom);
    }
}
