/*
 * Shows CategoryInfor items as labels and switches every row between normal and delete mode.
 * updateDeleteStatus stores the mode and redraws all rows. For each row, getView picks the text
 * colour and the delete icon's visibility from the item's check and selected flags and from that
 * mode.
 */
package com.melletor.zuoden.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.CategoryInfor;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
	private Activity activity = null;
	private List<CategoryInfor> categoryList = null;
	private boolean isDelete = false;

	public CategoryAdapter(Activity activity, List<CategoryInfor> categoryList) {
		this.activity = activity;
		this.categoryList = categoryList;
	}

	/**
	 * The mode affects only rows whose item is neither checked nor selected; the redraw is what
	 * makes their delete icons appear or disappear.
	 */
	public void updateDeleteStatus(boolean isDelete) {
		this.isDelete = isDelete;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return categoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return categoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.view_label_item, null);
			vh.tvName = (TextView) convertView.findViewById(R.id.tv_category_item);
			vh.ivSelect = (ImageView) convertView.findViewById(R.id.iv_category_item_select);
			vh.ivDelete = (ImageView) convertView.findViewById(R.id.iv_category_item_delete);
			vh.viewBg = convertView.findViewById(R.id.view_category_item_bg);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		CategoryInfor infor = categoryList.get(pos);
		vh.tvName.setText(infor.getCategoryName());
		// Checked takes priority over selected: a checked item gets the off colour and no delete
		// icon even when it is also selected. Every branch sets both the colour and the icon's
		// visibility, so a recycled row keeps no state from its previous item.
		vh.viewBg.setSelected(infor.isSelected());
		if(infor.isCheck()){
			vh.tvName.setTextColor(activity.getResources().getColor(R.color.text_black_off));
			vh.ivDelete.setVisibility(View.GONE);
		}else{
			if(infor.isSelected()){
				vh.tvName.setTextColor(activity.getResources().getColor(R.color.white));
				vh.ivDelete.setVisibility(View.GONE);
			}else{
				// This is the only place the delete icon can show: the item is unchecked and
				// unselected, and the adapter is in delete mode.
				if(isDelete){
					vh.ivDelete.setVisibility(View.VISIBLE);
				}else{
					vh.ivDelete.setVisibility(View.GONE);
				}
				vh.tvName.setTextColor(activity.getResources().getColor(R.color.text_black_on));
			}
		}

		return convertView;
	}

	private class ViewHolder {
		TextView tvName = null;
		ImageView ivSelect = null;
		ImageView ivDelete = null;
		View viewBg = null;
	}
}
