/*
 * Shows each PracticeTabModel's name in a one-text-view row of the item_live_tab_list layout.
 */
package com.dorratia.hiplayer.practice.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorratia.core.frame.adapter.FrameAdapter;
import com.dorratia.hiplayer.practice.model.PracticeTabModel;
import com.cyrarel.en.R;

import java.util.List;

public class PracticeTabAdapter extends FrameAdapter
{

	public PracticeTabAdapter(Context context, List<?> data)
	{
		super(context, data, R.layout.item_live_tab_list);

	}

	@Override
	protected BaseViewHolder createViewHolder(View convertView)
	{
		// The holder keeps the name view found once here, so bindView only sets its text.
		ViewHolder holder = new ViewHolder();
		holder.NameView = (TextView) convertView.findViewById(R.id.item_live_tab_list_name_id);

		return holder;
	}

	@Override
	public void bindView(BaseViewHolder holder, Object item)
	{
		// Assumes every data element is a PracticeTabModel; any other type throws
		// ClassCastException here.
		PracticeTabModel model = (PracticeTabModel) item;
		ViewHolder viewHolder = (ViewHolder) holder;
		viewHolder.NameView.setText(model.getName());
	}

	public class ViewHolder extends BaseViewHolder
	{
		public TextView NameView;
	}

}
