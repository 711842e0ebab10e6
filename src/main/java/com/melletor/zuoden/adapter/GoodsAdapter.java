/*
 * Lays goods out two per row: the row count is half the goods list rounded up, and row pos binds
 * items pos*2 and pos*2+1. Each half carries its goods index in its own tag, refreshed on every
 * bind. The click listeners, created once per inflated row, read that tag and ask the host screen
 * to show the goods detail. When the list has an odd length, the last row hides its right half.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melletor.zuoden.R;
import com.melletor.zuoden.activity.BaseActivity;
import com.melletor.zuoden.activity.ShopperGoodsAct;
import com.melletor.zuoden.activity.ShopperHomeActivity;
import com.melletor.zuoden.entity.GoodsInfor;
import com.melletor.zuoden.entity.ScreenSize;
import com.melletor.zuoden.utils.basic.StringUtils;
import com.melletor.zuoden.utils.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends BaseAdapter {
	private Activity activity = null;
	private List<GoodsInfor> goodsList = new ArrayList<GoodsInfor>();

	public GoodsAdapter(Activity activity, List<GoodsInfor> goodsList) {
		this.activity = activity;
		this.goodsList = goodsList;
	}

	@Override
	public int getCount() {
		// Rounds up so an odd last item still gets a row: 5 goods give ceil(2.5) = 3 rows, 4 give
		// 2, and an empty list gives 0.
		return (int) Math.ceil((float) goodsList.size() / 2);
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		GoodsViewHolder holder = null;
		if (convertView == null) {
			holder = new GoodsViewHolder();
			// Everything up to setTag runs once per inflated row, so a recycled row keeps its
			// listeners and image sizes.
			convertView = LayoutInflater.from(activity).inflate(R.layout.view_goods_item, null);
			holder.imageViewLeft = (ImageView) convertView.findViewById(R.id.iv_goods_item_cover_left);
			holder.tvTitleLeft = (TextView) convertView.findViewById(R.id.tv_goods_item_title_left);
			holder.tvPriceLeft = (TextView) convertView.findViewById(R.id.tv_goods_item_price_left);
			holder.imageViewRight = (ImageView) convertView.findViewById(R.id.iv_goods_item_cover_right);
			holder.tvTitleRight = (TextView) convertView.findViewById(R.id.tv_goods_item_title_right);
			holder.tvPriceRight = (TextView) convertView.findViewById(R.id.tv_goods_item_price_right);
			holder.viewLeft = convertView.findViewById(R.id.view_goods_item_left);
			holder.viewRight = convertView.findViewById(R.id.view_goods_item_right);

			// Both cover images get their height once, from a third of ScreenSize.WIDTH.
			ViewUtils.setViewParams(activity, holder.imageViewLeft, 0, ScreenSize.WIDTH / 3);
			ViewUtils.setViewParams(activity, holder.imageViewRight, 0, ScreenSize.WIDTH / 3);

			// The goods index is read from the view's tag, which is set on every bind, so one
			// listener serves every recycled row. It opens the goods through the host screen
			// (ShopperHomeActivity or ShopperGoodsAct).
			holder.viewLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cast needs the tag to be an Integer, which the binding code below sets
					// on the left half on every bind.
					int index = (Integer) v.getTag();
					if (activity instanceof ShopperHomeActivity) {
						((ShopperHomeActivity) activity).showGoodsDetail(index);
					} else if (activity instanceof ShopperGoodsAct) {
						((ShopperGoodsAct) activity).showGoodsDetail(index);
					}
				}
			});
			// This works the same as the left listener. The right half's tag is updated only when
			// a right item exists; otherwise the half is made invisible, and invisible views
			// receive no clicks.
			holder.viewRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					if (activity instanceof ShopperHomeActivity) {
						((ShopperHomeActivity) activity).showGoodsDetail(index);
					} else if (activity instanceof ShopperGoodsAct) {
						((ShopperGoodsAct) activity).showGoodsDetail(index);
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (GoodsViewHolder) convertView.getTag();
		}

		// each row shows two goods side by side
		GoodsInfor tempInforLeft = null;
		GoodsInfor tempInforRight = null;
		// Row 2 binds goods 4 and 5; with a five-item list, rightPos 5 fails the size check, so
		// tempInforRight stays null.
		int leftPos = pos * 2;
		int rightPos = leftPos + 1;
		tempInforLeft = goodsList.get(leftPos);
		holder.viewLeft.setTag(leftPos);
		if (rightPos < goodsList.size()) {
			holder.viewRight.setTag(rightPos);
			tempInforRight = goodsList.get(rightPos);
		}

		holder.tvTitleLeft.setText(tempInforLeft.getTitle());
		// The price string doubles as the part passed to setColorText with 1.2f, so a price of 9.9
		// passes "￥9.9" for both.
		holder.tvPriceLeft.setText(StringUtils.setColorText(
				"￥" + tempInforLeft.getPrice(), "￥" + tempInforLeft.getPrice(), 1.2f));
		if (!TextUtils.isEmpty(tempInforLeft.getCover())) {
			ImageLoader.getInstance().displayImage(tempInforLeft.getCover(), holder.imageViewLeft, ((BaseActivity) activity).getImageOptions());
		}

		if (tempInforRight != null) {
			holder.tvTitleRight.setText(tempInforRight.getTitle());
			holder.tvPriceRight.setText(StringUtils.setColorText(
					"￥" + tempInforRight.getPrice(), "￥" + tempInforRight.getPrice(), 1.2f));
			if (!TextUtils.isEmpty(tempInforRight.getCover())) {
				ImageLoader.getInstance().displayImage(tempInforRight.getCover(), holder.imageViewRight, ((BaseActivity) activity).getImageOptions());
			}
			holder.viewRight.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the right half's space in the layout while hiding a
			// lone last row's empty slot.
			holder.viewRight.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class GoodsViewHolder {
		public ImageView imageViewLeft = null;
		private TextView tvTitleLeft = null;
		private TextView tvPriceLeft = null;
		public ImageView imageViewRight = null;
		private TextView tvTitleRight = null;
		private TextView tvPriceRight = null;
		private View viewLeft = null;
		private View viewRight = null;
	}
}
