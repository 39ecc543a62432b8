/*
 * Binds a mixed list to two row layouts. ArticleItem values become list rows showing the English
 * title, a small image, the Chinese title, the creation time and the support count. ArticlePackage
 * values get a pager layout whose holder keeps the pager, a name view and a position grid. The
 * overrides supply the base class's layout choice, holder creation and binding. Each row holder is
 * stored as the tag of its clickable views, so onClick can recover it, find the row's item by
 * position and pass it to the registered listener.
 */
package com.dorratia.hiplayer.practice.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorratia.core.frame.adapter.FrameAdapter;
import com.dorratia.core.frame.adapter.FrameMultiTypeAdapter;
import com.dorratia.core.frame.adapter.FramePagerAdapter;
import com.dorratia.hiplayer.home.model.ArticleItem;
import com.dorratia.hiplayer.home.model.ArticlePackage;
import com.cyrarel.en.R;

import java.util.LinkedList;
import java.util.List;

public class PracticeGuessAdapter extends FrameMultiTypeAdapter {

    /**
     * Null until setOnNewsViewClickListener is called; while null, title clicks go no further than
     * the base onClick.
     */
    private OnNewsViewClickListener mOnNewsClickListener;

    public PracticeGuessAdapter(Context context, List<?> data) {
        // Passes 2 to the base constructor; getViewResId returns one of two layouts.
        super(context, data, 2);
    }

    public PracticeGuessAdapter(Context context) {
        // Starts with an empty LinkedList, so rows appear only once data is added through the base
        // class.
        super(context, new LinkedList<Object>(), 2);
    }

    @Override
    public int getViewResId(Object item) {
        // Used for an ArticleItem and for any other item type, for which createViewHolder then
        // returns null.
        int layoutId = R.layout.item_listen_list;

        if (item instanceof ArticleItem) {
            layoutId = R.layout.item_listen_list;
        }else if (item instanceof ArticlePackage) {
            layoutId = R.layout.item_viewpager;
        }

        return layoutId;
    }

    @Override
    protected BaseViewHolder createViewHolder(View convertView, Object itemType) {
        BaseViewHolder baseViewHolder = null;
        if (itemType instanceof ArticleItem) {
            ViewListenHolder holder = new ViewListenHolder();
            holder.TitleParentView = convertView.findViewById(R.id.item_listen_list_title_parent_id);
            // Storing the holder as the tag lets onClick get from the clicked view back to its
            // row.
            holder.TitleParentView.setTag(holder);
            // Only the title area gets this adapter as its click listener; the footer views are
            // tagged but given no listener here.
            holder.TitleParentView.setOnClickListener(this);
            holder.TitleNameView = (TextView) convertView.findViewById(R.id.item_listen_list_name_id);

            holder.ContentImageView = (ImageView) convertView.findViewById(R.id.item_listen_list_content_image_id);
            holder.ContentNameView = (TextView) convertView.findViewById(R.id.item_listen_list_content_name_id);

            holder.FooterTimeView = (TextView) convertView.findViewById(R.id.item_listen_list_footer_time_id);
            holder.FooterLikeView = (TextView) convertView.findViewById(R.id.item_listen_list_footer_like_id);

            holder.FooterTimeParentView = convertView.findViewById(R.id.item_listen_list_footer_time_parent_id);
            holder.FooterLikeParentView = convertView.findViewById(R.id.item_listen_list_footer_like_parent_id);
            // Tagged with the same holder, so a click handler on either footer view would also
            // resolve the row.
            holder.FooterTimeParentView.setTag(holder);
            holder.FooterLikeParentView.setTag(holder);
            baseViewHolder = holder;
        } else if (itemType instanceof ArticlePackage) {
            ViewPagerHolder holder = new ViewPagerHolder();
            holder.ViewPager = (ViewPager) convertView.findViewById(R.id.item_viewpager_pager_id);
            holder.NameView = (TextView) convertView.findViewById(R.id.item_viewpager_info_name_id);
            holder.PositionLayout = (GridView) convertView.findViewById(R.id.item_viewpager_info_position_layout_id);
            baseViewHolder = holder;
        }

        return baseViewHolder;
    }

    @Override
    public void bindView(final BaseViewHolder holder, final Object item) {
        // The item cast assumes holder and item types were paired by createViewHolder; a mismatch
        // throws ClassCastException.
        if (holder instanceof ViewPagerHolder) {
            bindView((ViewPagerHolder) holder, (ArticlePackage) item);
        }
        if (holder instanceof ViewListenHolder) {
            bindView((ViewListenHolder) holder, (ArticleItem) item);
        }
    }

    public void bindView(ViewPagerHolder holder, ArticlePackage item) {

    }

    public void bindView(ViewListenHolder holder, ArticleItem item) {
        holder.TitleNameView.setText(item.getEnglishTitle());
        displayImage(item.getSmallImageUrl(), holder.ContentImageView);
        holder.ContentNameView.setText(item.getChineseTitle());
        holder.FooterTimeView.setText(item.getCreateTimeString());
        // Concatenating with an empty string makes the count text; an int passed straight to
        // setText would be read as a resource id.
        holder.FooterLikeView.setText(""+item.getSupportNum());
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, before the row-specific dispatch.
        super.onClick(v);
        Object tag = v.getTag();
        // Only views tagged with a ViewListenHolder are dispatched; other views end after the base
        // handler.
        if (tag instanceof ViewListenHolder) {
            onNewsClick(v, (ViewListenHolder) v.getTag());
        }
    }

    public void onNewsClick(final View view, final ViewListenHolder holder) {
        if (getOnNewsViewClickListener() != null) {
            // getPosition maps the holder back to its row index, then getItem fetches that row's
            // data.
            Object object = getItem(getPosition(holder));
            // Compared by identity, so only the title area reaches onTitleClick.
            if (view == holder.TitleParentView) {
                getOnNewsViewClickListener().onTitleClick(object);
            }
        }
    }

    public void setOnNewsViewClickListener(OnNewsViewClickListener onNewsClickListener) {
        mOnNewsClickListener = onNewsClickListener;
    }

    public OnNewsViewClickListener getOnNewsViewClickListener() {
        return mOnNewsClickListener;
    }

    /**
     * Receives the row item when its title area is clicked.
     */
    public interface OnNewsViewClickListener {
        public void onTitleClick(Object item);

    }

    public class ViewListenHolder extends BaseViewHolder {
        public View TitleParentView;
        public TextView TitleNameView;

        public ImageView ContentImageView;
        public TextView ContentNameView;

        public TextView FooterTimeView;
        public TextView FooterLikeView;
        public View FooterTimeParentView;
        public View FooterLikeParentView;
    }

    public class ViewPagerHolder extends BaseViewHolder {
        public ViewPager ViewPager;
        public TextView NameView;
        public GridView PositionLayout;
    }

    /**
     * Keeps a pager row's position grid in step with the page shown.
     */
    public class OnImagePageChangeListener extends FramePagerAdapter.OnSimplePageChangeListener {

        private ViewPagerHolder mParentHolder;

        public OnImagePageChangeListener(ViewPagerHolder holder) {
            this.mParentHolder = holder;
        }

        @Override
        public void onPageSelected(int i) {
            FrameAdapter adapter = (FrameAdapter) mParentHolder.PositionLayout.getAdapter();
            // The modulo wraps the page index into the grid's range; for example page 7 with 3
            // entries marks entry 1.
            adapter.setCurrentPosition(i % adapter.getCount());
            adapter.notifyDataItemChanged();
        }
    }
}
