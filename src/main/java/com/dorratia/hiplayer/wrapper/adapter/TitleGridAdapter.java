/*
 * Shows TitleGridModel items in item_title_grid cells, with each cell's name and the cell at the
 * adapter's current position drawn as selected. createViewHolder stores the two views once, so
 * bindView can cast the holder back and fill them.
 */
package com.dorratia.hiplayer.wrapper.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorratia.core.frame.adapter.FrameAdapter;
import com.cyrarel.en.R;

import java.util.List;

public class TitleGridAdapter extends FrameAdapter {

	public TitleGridAdapter(Context context, List<?> data) {
		super(context, data, R.layout.item_title_grid);
	}

	@Override
	public void bindView(BaseViewHolder holder, Object item) {
		ViewHolder viewHolder = (ViewHolder) holder;
		TitleGridModel model = (TitleGridModel) item;

		// A reused cell keeps its old selection state, so each bind syncs it again; the check
		// skips the call when the state already matches.
		if (isCurrentPosition(holder) != viewHolder.ParentView.isSelected()) {
			viewHolder.ParentView.setSelected(isCurrentPosition(holder));
		}

		viewHolder.NameView.setText(model.Name);

	}

	@Override
	protected BaseViewHolder createViewHolder(View view) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.ParentView = (FrameLayout) view.findViewById(R.id.item_title_grid_parent_id);
		viewHolder.NameView = (TextView) view.findViewById(R.id.item_title_grid_name_id);
		return viewHolder;
	}

	public class ViewHolder extends BaseViewHolder {
		public TextView NameView;
		public FrameLayout ParentView;
	}

}
