/*
 * Feeds a list widget one row per BuyInfor, reusing each inflated row through a BuyViewHolder kept
 * in the view's tag. Setup that is the same for every item (a one-line ellipsized address, fixed
 * image and row sizes, TimeView settings) runs only when a row is first inflated. getView then
 * rebinds the text fields and the issue time for the requested position.
 */
package com.melletor.zuoden.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.BuyInfor;
import com.melletor.zuoden.utils.basic.StringUtils;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.TimeView;

import java.util.ArrayList;
import java.util.List;

public class BuyAdapter extends BaseAdapter {
	private Activity activity = null;
	/**
	 * The constructor replaces this default with the caller's list, so the adapter reads that list
	 * itself and shows later changes to it after notifyDataSetChanged.
	 */
	private List<BuyInfor> buyList = new ArrayList<BuyInfor>();

	public BuyAdapter(Activity activity, List<BuyInfor> buyList) {
		this.activity = activity;
		this.buyList = buyList;
	}

	@Override
	public int getCount() {
		return buyList.size();
	}

	@Override
	public Object getItem(int position) {
		return buyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		BuyViewHolder holder = null;
		if (convertView == null) {
			holder = new BuyViewHolder();
			// Setup from here down to setTag runs only for a freshly inflated row; recycled rows
			// arrive already configured and go straight to binding.
			convertView = LayoutInflater.from(activity).inflate(R.layout.view_buy_item, null);
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_buy_item_head);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_buy_item_title);
			holder.tvDescOne = (TextView) convertView.findViewById(R.id.tv_buy_item_desc_one);
			holder.tvDescTwo = (TextView) convertView.findViewById(R.id.tv_buy_item_desc_two);
			holder.tvDescThree = (TextView) convertView.findViewById(R.id.tv_buy_item_desc_three);
			holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_buy_item_distance);
			holder.tvDescRight = (TimeView) convertView.findViewById(R.id.tv_buy_item_desc_right);
			holder.bgView = convertView.findViewById(R.id.view_buy_item_bg);
			
			holder.tvDescThree.setMaxLines(1);
			holder.tvDescThree.setEllipsize(TextUtils.TruncateAt.END);
			
			// Sizes are applied through ViewUtils once per inflated row: 120 by 120 for the head
			// image and 0 by 230 for the row itself.
			ViewUtils.setViewParams(activity, iv, 120, 120);
			ViewUtils.setViewParams(activity, convertView, 0, 230);
			
			// The TimeView settings stay fixed for the row's lifetime, so only setOrgTime below
			// changes per item.
			holder.tvDescRight.showSecond(false);
			holder.tvDescRight.setInterval(10*1000);
			convertView.setTag(holder);
		} else {
			holder = (BuyViewHolder) convertView.getTag();
		}
		
		BuyInfor tempInfor = buyList.get(pos);
		holder.tvTitle.setText(tempInfor.getTitle());
		// The fee appears twice, once inside the full label and once alone as the part passed to
		// StringUtils.setColorText with 1.2f; a charge of 5 gives label "支付服务费：5 元" and part "5
		// 元".
		holder.tvDescOne.setText(StringUtils.setColorText(
				"支付服务费：" + tempInfor.getServerCharge() + " 元", tempInfor.getServerCharge() + " 元", 1.2f));
		holder.tvDescTwo.setText("时间要求：" + tempInfor.getRequireTime() + " 内");
		holder.tvDescThree.setText(tempInfor.getAddr());
		// A distance of 300 shows as "<300米".
		holder.tvDistance.setText("<" + tempInfor.getDistance() + "米");
		holder.tvDescRight.setOrgTime(tempInfor.getIssueTime());
		return convertView;
	}

	class BuyViewHolder {
		public TextView tvTitle = null;
		public TextView tvDescOne = null;
		public TextView tvDescTwo = null;
		public TextView tvDescThree = null;
		public TextView tvDistance = null;
		public TimeView tvDescRight = null;
		public View bgView = null;
	}
}
