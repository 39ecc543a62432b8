/*
 * Binds a list of CatalogItem entries to rows of the item_subscibe_article layout, each showing an
 * image, a full name, a fixed info line and a check box. The checked state lives on each
 * CatalogItem rather than in the row. The listener registered in the constructor writes every
 * toggle back with setChecked, and bindView reads it with isChecked, so a reused row always shows
 * the state of the item it now holds.
 */
package com.dorratia.hiplayer.subscribe.model;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorratia.core.frame.adapter.FrameAdapter;
import com.dorratia.hiplayer.home.model.CatalogItem;
import com.cyrarel.en.R;

import java.util.List;

public class SubscribeTypeAdapter extends FrameAdapter{
    
	/**
	 * Registered against the check box id, so position refers to this adapter's list, and
	 * getItem(position) must return a CatalogItem or the cast throws.
	 */
	private OnItemViewCheckedChangeListener mOnItemCheckedListener = new OnItemViewCheckedChangeListener(){
		@Override
		public void onCheckedChanged(FrameAdapter adapter, View buttonView,View view, boolean isChecked, int position,
				long id) {
			CatalogItem item = (CatalogItem)getItem(position);
			item.setChecked(isChecked);
		}
	};
    public SubscribeTypeAdapter(Context context, List<?>list) {
        super(context, list, R.layout.item_subscibe_article);
        setOnItemCheckedChangeListener(R.id.item_subscribe_article_check_id, mOnItemCheckedListener);
    }

    @Override
    protected BaseViewHolder createViewHolder(View view) {
        // Each view is looked up once per inflated row and cached in the holder, so bindView only
        // sets values.
        ViewHolder holder = new ViewHolder();
        holder.TypeImageView = (ImageView) view.findViewById(R.id.item_subscribe_article_image_id);
        holder.NameView = (TextView) view.findViewById(R.id.item_subscribe_article_name_id);
        holder.InfoView = (TextView) view.findViewById(R.id.item_subscribe_article_info_id);
        holder.SelectedView = (CheckBox) view.findViewById(R.id.item_subscribe_article_check_id);
        return holder;
    }
    
    @Override
    public void bindView(BaseViewHolder holder, Object item) {
    		CatalogItem info = (CatalogItem) item;
        ViewHolder vHolder = (ViewHolder)holder;
        displayImage(info.getImageUrl(), vHolder.TypeImageView);       
        vHolder.NameView.setText(info.FullName);
        vHolder.InfoView.setText("订阅人数："+400);
        vHolder.SelectedView.setChecked(info.isChecked());
    }

    public class ViewHolder extends BaseViewHolder {
        public ImageView TypeImageView;
        public TextView NameView;
        public TextView InfoView;
        public CheckBox SelectedView;
    }
}
