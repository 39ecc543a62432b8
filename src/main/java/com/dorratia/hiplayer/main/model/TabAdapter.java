/*
 * Binds tab models to grid cells that show an icon and a label, and marks the cell at the
 * adapter's current position as selected. Each visibility, selected or enabled change is applied
 * only when the view's state differs, so repeated refreshes leave unchanged cells alone.
 */
package com.dorratia.hiplayer.main.model;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorratia.core.frame.adapter.FrameAdapter;
import com.dorratia.core.frame.util.StringUtil;
import com.cyrarel.en.R;

import java.util.List;

public class TabAdapter extends FrameAdapter
{
    public TabAdapter(Context context, List<?> i_itemList)
    {
        // Every cell uses the same item_tab_list layout.
        super(context, i_itemList, R.layout.item_tab_list);
    }

    @Override
    protected BaseViewHolder createViewHolder(View view)
    {
        ViewHolder holder = new ViewHolder();
        holder.ParentView = view.findViewById(R.id.item_tab_list_root_layout_id);
        holder.ImageView = (ImageView)view.findViewById(R.id.item_tab_list_image_id);
        holder.NameView = (TextView) view.findViewById(R.id.item_tab_list_name_id);
        return holder;
    }

    @Override
    public void bindView(BaseViewHolder holder, Object data)
    {
        ViewHolder viewHolder = (ViewHolder)holder;
        TabModel item = (TabModel)data;

        viewHolder.ImageView.setImageResource(item.getResId());
        viewHolder.NameView.setText(item.getName());

        // A blank or null name hides the label so the cell shows only its icon; a later non-blank
        // name on a reused cell makes the label visible again.
        if (StringUtil.isNullOrEmptyOrSpace(item.getName()))
        {
            if (viewHolder.NameView.getVisibility() == View.VISIBLE)
            {
                viewHolder.NameView.setVisibility(View.GONE);
            }
        }
        else
        {
            if (!StringUtil.isNullOrEmptyOrSpace(item.getName()))
            {
                if (viewHolder.NameView.getVisibility() == View.GONE)
                {
                    viewHolder.NameView.setVisibility(View.VISIBLE);
                }
            }
        }

        // Selection follows the base adapter's current position, which MainController sets on each
        // tab switch.
        if (isCurrentPosition(holder) != viewHolder.ParentView.isSelected())
        {
            viewHolder.ParentView.setSelected(isCurrentPosition(holder));
        }

        // The enabled state is copied from the model's own flag.
        if (item.isEnabled() != viewHolder.ParentView.isEnabled())
        {
            viewHolder.ParentView.setEnabled(item.isEnabled());
        }
    }

    public class ViewHolder extends BaseViewHolder
    {
        public View      ParentView;
        public ImageView ImageView;
        public TextView  NameView;
    }
}
