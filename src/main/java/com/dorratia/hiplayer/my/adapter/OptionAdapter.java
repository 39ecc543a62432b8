/*
 * Binds a mixed list of option rows, each model type mapped to its own layout and view holder:
 * user header, segment gap, message row, exit footer, and about header and footer. The base
 * adapter asks getViewResId for the layout and createViewHolder for the holder, then calls
 * bindView. bindView dispatches to a typed overload only when holder and model types match.
 * Message rows pick a grouped background from their neighbours, so a run of rows between segments
 * reads as one block.
 */
package com.dorratia.hiplayer.my.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorratia.core.frame.adapter.FrameAdapter;
import com.dorratia.core.frame.adapter.FrameMultiTypeAdapter;
import com.dorratia.core.frame.model.FrameModel;
import com.dorratia.core.frame.util.StringUtil;
import com.dorratia.hiplayer.my.model.OptionAboutFooter;
import com.dorratia.hiplayer.my.model.OptionAboutHeader;
import com.dorratia.hiplayer.my.model.OptionExitModel;
import com.dorratia.hiplayer.my.model.OptionMessageModel;
import com.dorratia.hiplayer.my.model.OptionSegmentModel;
import com.dorratia.hiplayer.my.model.OptionUserModel;
import com.dorratia.hiplayer.user.model.UserSetting;
import com.dorratia.hiplayer.user.model.UserToken;
import com.cyrarel.en.R;

import java.util.List;

public class OptionAdapter extends FrameMultiTypeAdapter
{
    public OptionAdapter(Context context, List<?> i_itemList)
    {
        // The 6 equals the number of row model types handled below.
        super(context, i_itemList, 6);
    }

    @Override
    public int getViewResId(Object item)
    {
        // Unknown types fall back to the content layout, the same one message rows use.
        int resId = R.layout.item_option_list_content;
        if (item instanceof OptionUserModel)
        {
            resId = R.layout.item_option_list_header;
        }
        else if (item instanceof OptionSegmentModel)
        {
            resId = R.layout.item_option_list_segment;
        }
        else if (item instanceof OptionMessageModel)
        {
            resId = R.layout.item_option_list_content;
        }
        else if (item instanceof OptionExitModel)
        {
            resId = R.layout.item_option_list_footer;
        }
        else if (item instanceof OptionAboutHeader)
        {
            resId = R.layout.item_option_list_about_header;
        }
        else if (item instanceof OptionAboutFooter)
        {
            resId = R.layout.item_option_list_about_footer;
        }
        return resId;
    }

    @Override
    protected BaseViewHolder createViewHolder(View view, Object item)
    {
        // Returns null for a model of any other type.
        BaseViewHolder holder = null;
        if (item instanceof OptionUserModel)
        {
            ViewUserHolder tempHolder = new ViewUserHolder();
            tempHolder.UserImageView = (ImageView) view.findViewById(R.id.item_option_list_header_image_id);
            tempHolder.UserNameView = (TextView) view.findViewById(R.id.item_option_list_header_name_id);
            tempHolder.UserInfoView = (TextView) view.findViewById(R.id.item_option_list_header_info_id);
            holder = tempHolder;
        }
        else if (item instanceof OptionSegmentModel)
        {
            ViewSegmentHolder tempHolder = new ViewSegmentHolder();
            holder = tempHolder;
        }
        else if (item instanceof OptionMessageModel)
        {
            ViewMsgHolder tempHolder = new ViewMsgHolder();
            tempHolder.ContentView = view.findViewById(R.id.item_option_list_content_id);
            tempHolder.NameView = (TextView) view.findViewById(R.id.item_other_list_name_id);
            tempHolder.InfoView = (TextView) view.findViewById(R.id.item_other_list_info_id);
            tempHolder.ImageRightView = (ImageView)view.findViewById(R.id.item_other_list_right_image_id);
            holder = tempHolder;
        }
        else if (item instanceof OptionExitModel)
        {
            ViewExitHolder tempHolder = new ViewExitHolder();
            holder = tempHolder;
        }
        else if (item instanceof OptionAboutHeader)
        {
            ViewAboutHeaderHolder tempHolder = new ViewAboutHeaderHolder();
            tempHolder.ImageView = (ImageView) view.findViewById(R.id.item_option_list_about_header_image_id);
            tempHolder.NameView = (TextView) view.findViewById(R.id.item_option_list_about_header_name_id);
            tempHolder.VersionView = (TextView) view.findViewById(R.id.item_option_list_about_header_version_id);
            holder = tempHolder;
        }
        else if (item instanceof OptionAboutFooter)
        {
            ViewAboutFooterHolder tempHolder = new ViewAboutFooterHolder();
            holder = tempHolder;
        }
        return holder;
    }

    /**
     * Holds the header row's image, display name and account name views.
     */
    public class ViewUserHolder extends BaseViewHolder
    {
        public ImageView  UserImageView;
        public TextView   UserNameView;
        public TextView   UserInfoView;
    }

    public class ViewSegmentHolder extends BaseViewHolder
    {
    }

    /**
     * Holds a message row's views; ContentView carries the grouped background.
     */
    public class ViewMsgHolder extends BaseViewHolder
    {
        public TextView  NameView;
        public TextView  InfoView;
        public ImageView ImageRightView;
        public View      ContentView;
    }

    public class ViewExitHolder extends BaseViewHolder
    {
    }

    public class ViewAboutHeaderHolder extends BaseViewHolder
    {
        public ImageView ImageView;
        public TextView  NameView;
        public TextView  VersionView;
    }

    public class ViewAboutFooterHolder extends BaseViewHolder
    {
    }

    @Override
    public void bindView(BaseViewHolder holder, Object data)
    {
        // A holder paired with a model of a different type binds nothing.
        if (holder instanceof ViewUserHolder && data instanceof OptionUserModel)
        {
            bindView((ViewUserHolder)holder, (OptionUserModel)data);
        }
        else  if (holder instanceof ViewSegmentHolder && data instanceof OptionSegmentModel)
        {
            bindView((ViewSegmentHolder)holder, (OptionSegmentModel)data);
        }
        else  if (holder instanceof ViewMsgHolder && data instanceof OptionMessageModel)
        {
            bindView((ViewMsgHolder)holder, (OptionMessageModel)data);
        }
        else  if (holder instanceof ViewExitHolder && data instanceof OptionExitModel)
        {
            bindView((ViewExitHolder)holder, (OptionExitModel)data);
        }
        else  if (holder instanceof ViewAboutHeaderHolder && data instanceof OptionAboutHeader)
        {
            bindView((ViewAboutHeaderHolder)holder, (OptionAboutHeader)data);
        }
        else  if (holder instanceof ViewAboutFooterHolder && data instanceof OptionAboutFooter)
        {
            bindView((ViewAboutFooterHolder)holder, (OptionAboutFooter)data);
        }
    }

    private void bindView(ViewUserHolder holder, OptionUserModel item)
    {
        // Reads the signed-in user on each bind, so the header reflects login changes on the next
        // refresh; with no token it shows a login prompt and clears the info line.
        UserToken token = UserSetting.getInstance(getContext()).getUserToken();
        if (token != null)
        {
            holder.UserNameView.setText(token.DisplayName);
            holder.UserInfoView.setText(token.Name);
        }
        else
        {
            holder.UserNameView.setText("用户登录");
            holder.UserInfoView.setText("");
        }
    }

    private void bindView(ViewSegmentHolder holder, OptionSegmentModel item)
    {
    }

    private void bindView(ViewMsgHolder holder, OptionMessageModel item)
    {
        holder.NameView.setText(item.getName());
        // A positive id is taken as a left icon; 0 or less clears any icon left over from a reused
        // row.
        if (item.getLeftResId() > 0)
        {
            Drawable drawable = getContext().getResources().getDrawable(item.getLeftResId());
            // setCompoundDrawables draws with the drawable's own bounds, so they are set here to a
            // 32 by 32 pixel box; without them the icon would have no size.
            drawable.setBounds(0, 0, 32, 32);
            holder.NameView.setCompoundDrawablePadding(3);
            holder.NameView.setCompoundDrawables(drawable, null, null, null);
        }
        else
        {
            holder.NameView.setCompoundDrawables(null, null, null, null);
        }
        // Blank or null info hides the line so no empty gap is left.
        if (StringUtil.isNullOrEmptyOrSpace(item.getInfo()))
        {
            holder.InfoView.setVisibility(View.GONE);
        }
        else
        {
            holder.InfoView.setVisibility(View.VISIBLE);
            holder.InfoView.setText(item.getInfo());
        }

        if (item.getRightResId() > 0)
        {
            holder.ImageRightView.setVisibility(View.VISIBLE);
            holder.ImageRightView.setImageResource(item.getRightResId());
            // Reset first, as a reused row may still be the disabled switch.
            holder.ImageRightView.setEnabled(true);

            // This row's switch shows the stored ALLOW_NET_DOWNLOAD preference, true when unset,
            // as its enabled state; getName must not be null for rows with a right image.
            if (item.getName().equals("允许2G/3G网络下载"))
            {
                boolean bEnable = PreferenceManager.getDefaultSharedPreferences(getContext())
                        .getBoolean("ALLOW_NET_DOWNLOAD", true);
                holder.ImageRightView.setEnabled(bEnable);
            }
        }
        else
        {
            holder.ImageRightView.setVisibility(View.GONE);
        }

        // Neighbours decide the background: a row is top if it is first or follows a segment, and
        // bottom if it is last or precedes a segment. Every item must be a FrameModel for the
        // casts below.
        int position = getPosition(holder);
        FrameModel preItem = null;
        FrameModel nextItem = null;
        if (position > 0)
        {
            preItem = (FrameModel) getItem(position - 1);
        }

        if (position < getCount() - 1)
        {
            nextItem = (FrameModel) getItem(position + 1);
        }

        boolean isTop = false;
        boolean isBottom = false;
        if (position == 0)
        {
            isTop = true;
        }
        else if (preItem instanceof OptionSegmentModel)
        {
            isTop = true;
        }

        if (position == getCount() - 1)
        {
            isBottom = true;
        }
        else if (nextItem instanceof OptionSegmentModel)
        {
            isBottom = true;
        }

        // Example: in [segment, A, B, segment, C], A gets the top background, B the bottom one,
        // and C, which follows a segment and is also last, the single one.
        if (isTop && isBottom)
        {
            holder.ContentView.setBackgroundResource(R.drawable.table_item_single_bg);
        }
        else if (isTop)
        {
            holder.ContentView.setBackgroundResource(R.drawable.table_item_top_bg);
        }
        else if (isBottom)
        {
            holder.ContentView.setBackgroundResource(R.drawable.table_item_bottom_bg);
        }
        else
        {
            // A row with a non-segment item on each side gets the center background.
            holder.ContentView.setBackgroundResource(R.drawable.table_item_center_bg);
        }
    }
    private void bindView(ViewExitHolder holder, OptionExitModel item)
    {
    }

    private void bindView(ViewAboutHeaderHolder holder, OptionAboutHeader item)
    {
        // Icon, name and version all come from the model.
        holder.ImageView.setImageResource(item.getResId());
        holder.NameView.setText(item.getName());
        holder.VersionView.setText(item.getVersionName());
    }
    private void bindView(ViewAboutFooterHolder holder, OptionAboutFooter item)
    {
    }
}
