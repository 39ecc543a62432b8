/*
 * Adapts a mixed list for the comment screen, where a CommonArticleModel becomes a header row and
 * each CommonItem becomes a comment row. getViewResId, createViewHolder and bindView all branch on
 * the item's class, so the holder built for an item is the one cast back in bindView for that same
 * kind. Taps on the like area are caught through the base adapter's per-view click registration
 * and forwarded to the single OnCommonItemViewClickListener held here, which the owning screen
 * sets.
 */
package com.dorratia.hiplayer.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorratia.core.frame.adapter.FrameAdapter;
import com.dorratia.core.frame.adapter.FrameMultiTypeAdapter;
import com.dorratia.core.frame.util.DateTimeUtil;
import com.dorratia.hiplayer.home.model.CommonArticleModel;
import com.dorratia.hiplayer.home.model.CommonItem;
import com.cyrarel.en.R;

import java.util.Date;
import java.util.List;

public class CommonAdapter extends FrameMultiTypeAdapter {

    /**
     * Set through setOnCommonItemClickListener; while it is null, like taps are dropped.
     */
    private OnCommonItemViewClickListener mOnCommonListener;

    public CommonAdapter(Context context, List<?> list) {
        super(context, list, 4);

        // Registers the like area by its view id, so taps on that view inside a row reach
        // mOnLikeItemViewClickListener.
        setOnItemViewClickListener(R.id.item_remark_content_agree_parent_id, mOnLikeItemViewClickListener);
    }

    /**
     * Relays like taps unchanged and reads the listener through the getter at tap time, so a
     * listener set after construction still receives them.
     */
    private FrameAdapter.OnItemViewClickListener mOnLikeItemViewClickListener = new FrameAdapter.OnItemViewClickListener() {
        @Override
        public void onItemClick(FrameAdapter adapter, View parent, View view, int position, long id) {
            if (getOnCommonItemClickListener() != null) {
                getOnCommonItemClickListener().onItemLikeClick(adapter, parent, view, position, id);
            }


        }
    };

    @Override
    public int getViewResId(Object obj) {
        if (obj instanceof CommonArticleModel) {
            return R.layout.item_remark_main_title;
        }
        if (obj instanceof CommonItem) {
            return R.layout.item_remark_content;
        }

        return 0;
    }

    @Override
    protected FrameAdapter.BaseViewHolder createViewHolder(View view, Object item) {
        FrameAdapter.BaseViewHolder holder = null;
        if (item instanceof CommonArticleModel) {
            ArticleViewHolder titleHolder = new ArticleViewHolder();
            titleHolder.TitleNameView = (TextView) view.findViewById(R.id.item_remark_title_name_id);

            titleHolder.NameView = (TextView) view.findViewById(R.id.item_remark_main_title_name_id);
            titleHolder.UserParentView = view.findViewById(R.id.item_remark_main_title_user_parent_id);
            titleHolder.UserNameView = (TextView) view.findViewById(R.id.item_remark_main_title_user_name_id);
            titleHolder.CreateTimeView = (TextView) view.findViewById(R.id.item_remark_main_title_time_id);
            return titleHolder;
        }
        if (item instanceof CommonItem) {
            ContentViewHolder contentHolder = new ContentViewHolder();
            contentHolder.UserImageView = (ImageView) view.findViewById(R.id.item_remark_content_user_image_id);
            contentHolder.UserNameView = (TextView) view.findViewById(R.id.item_remark_content_user_name_id);
            contentHolder.CreateTimeView = (TextView) view.findViewById(R.id.item_remark_content_time_id);
            contentHolder.LikeView = (ImageView) view.findViewById(R.id.item_remark_content_agree_id);
            contentHolder.ContentView = (TextView) view.findViewById(R.id.item_remark_content_content_id);
            contentHolder.DivView = view.findViewById(R.id.item_remark_content_line_id);
            contentHolder.LikeParentView = view.findViewById(R.id.item_remark_content_agree_parent_id);
            contentHolder.LikeNameView = (TextView) view.findViewById(R.id.item_remark_content_agree_name_id);
            return contentHolder;
        }
        return holder;
    }

    @Override
    public void bindView(FrameAdapter.BaseViewHolder holder, Object obj) {
        if (obj instanceof CommonArticleModel) {
            bindView((ArticleViewHolder) holder, (CommonArticleModel) obj);
        }
        if (obj instanceof CommonItem) {
            bindView((ContentViewHolder) holder, (CommonItem) obj);
        }
    }

    private void bindView(ArticleViewHolder holder, CommonArticleModel item) {
        holder.TitleNameView.setText(item.RemarkName);
        // 文章名称
        if (item.NameSpanned != null) {
            holder.NameView.setText(item.NameSpanned);
        } else {
            holder.NameView.setText(item.Name);
        }
        // 发贴人用户名
        // 发贴时间
        if (item.UserName == null && item.CreateTime == null) {
            holder.UserParentView.setVisibility(View.GONE);
        } else {
            holder.UserParentView.setVisibility(View.VISIBLE);
            holder.UserNameView.setText(item.UserName);
            holder.CreateTimeView.setText(DateTimeUtil.toSimpleDateString(item.CreateTime));
        }
    }

    private void bindView(ContentViewHolder holder, CommonItem item) {
        holder.UserNameView.setText(item.UserName);// 用户名称
        // CreateTime is a long here, and java.util.Date reads it as milliseconds since the epoch.
        holder.CreateTimeView.setText(DateTimeUtil.toSimpleDateString(new Date(item.CreateTime)));// 创建时间
        holder.ContentView.setText(item.Content);// 评论内容

        // The divider is made invisible, keeping its space, only on the last row: with a header
        // and three comments getCount() is 4, so only the row at position 3 loses it. Both
        // branches set visibility, so the result depends only on the current position.
        if (getPosition(holder) == getCount() - 1) {
            holder.DivView.setVisibility(View.INVISIBLE);
        } else {
            holder.DivView.setVisibility(View.VISIBLE);
        }

        // 点赞数
        holder.LikeNameView.setText("" + item.LikeCount);
    }

    public class ArticleViewHolder extends FrameAdapter.BaseViewHolder {
        public TextView TitleNameView;
        public TextView NameView;
        public View UserParentView;
        public TextView UserNameView;
        public TextView CreateTimeView;
    }

    public class ContentViewHolder extends FrameAdapter.BaseViewHolder {
        public ImageView UserImageView;
        public TextView UserNameView;
        public TextView CreateTimeView;
        public ImageView LikeView;
        public TextView ContentView;
        public View DivView;
        public View LikeParentView;
        public TextView LikeNameView;
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setOnCommonItemClickListener(OnCommonItemViewClickListener listener) {
        this.mOnCommonListener = listener;
    }

    public OnCommonItemViewClickListener getOnCommonItemClickListener() {
        return mOnCommonListener;
    }

    /**
     * Receives the same adapter, views, position and id that the base adapter's click event
     * carries.
     */
    public interface OnCommonItemViewClickListener {
        public void onItemLikeClick(FrameAdapter adapter, View parent, View view, int position, long id);
    }

    public class TitleViewHolder extends FrameAdapter.BaseViewHolder {
        public TextView NameView;
    }
}
