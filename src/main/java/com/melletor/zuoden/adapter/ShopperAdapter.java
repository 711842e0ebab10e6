/*
 * Feeds a list of shopper records into list rows, reusing a holder kept in each row view's tag.
 * getView fills the title, the red service charge, the delivery time, the distance, the rating,
 * the comment count and the head image. It also wires the comment count to open the comment screen
 * for that row. Distance runs from the location kept in LocalDataEntity to the shopper's
 * coordinates. updateList swaps in a new list and redraws, and setListView lets rows skip binding
 * while the attached list is measuring.
 */
package com.melletor.zuoden.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.melletor.zuoden.R;
import com.melletor.zuoden.activity.ShopperCommentAct;
import com.melletor.zuoden.entity.LocalDataEntity;
import com.melletor.zuoden.entity.ShopperInfor;
import com.melletor.zuoden.utils.basic.DateUtils;
import com.melletor.zuoden.utils.basic.StringUtils;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.RoundAngleImageView;
import com.melletor.zuoden.view.listview.LJListView;

import java.util.ArrayList;
import java.util.List;

public class ShopperAdapter extends BaseAdapter{
	/**
	 * Stays null unless setListView is called, and getView reads only its isMeasure flag.
	 */
	private LJListView listView= null;
	private Activity context = null;
	private List<ShopperInfor> shopperList = new ArrayList<ShopperInfor>();

	public ShopperAdapter(Activity context, List<ShopperInfor> shopperList) {
		super();
		this.context = context;
		this.shopperList = shopperList;
	}

	/**
	 * Keeps the caller's list reference rather than copying it, then asks the attached views to
	 * rebind.
	 */
	public void updateList(List<ShopperInfor> shopperList) {
		this.shopperList = shopperList;
		this.notifyDataSetChanged();
	}
	
	public void setListView(LJListView listView) {
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return shopperList.size();
	}

	@Override
	public Object getItem(int position) {
		return shopperList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so the same id can point at a different shopper after
		// updateList.
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ShopperViewHolder vh = null;
		if(convertView == null) {
			vh = new ShopperViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.view_shopper_item, null);
			vh.imageView = (RoundAngleImageView)convertView.findViewById(R.id.iv_shopper_item_head);
			vh.tvTitle = (TextView)convertView.findViewById(R.id.tv_shopper_item_title);
			vh.tvDesc = (TextView)convertView.findViewById(R.id.tv_shopper_item_desc);
			vh.tvDistance = (TextView)convertView.findViewById(R.id.tv_shopper_item_distance);
			vh.tvDescSub = (TextView)convertView.findViewById(R.id.tv_shopper_item_desc_sub);
			vh.tvDescRight = (TextView)convertView.findViewById(R.id.tv_shopper_item_desc_right);
			vh.tvCommentCount = (TextView)convertView.findViewById(R.id.tv_shopper_item_comment_count);
			vh.ratingBar = (RatingBar)convertView.findViewById(R.id.rating_bar_shopper_item);
			vh.bgView = convertView.findViewById(R.id.view_shopper_item_bg);
			
			vh.tvDescRight.setVisibility(View.GONE);
			// The listener is created once per new row view and kept through recycling, so it
			// reads the current position from the tag set during binding instead of capturing pos.
			vh.tvCommentCount.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					ShopperInfor infor = shopperList.get(index);
					Bundle bundle = new Bundle();
					bundle.putSerializable("shopperId", infor.getId());
					bundle.putSerializable("score", infor.getScore());
					ViewUtils.startActivity(context, ShopperCommentAct.class, bundle);
				}
			});
			convertView.setTag(vh);
		}else {
			vh = (ShopperViewHolder) convertView.getTag();
		}
		// While the attached list reports it is measuring, the row is returned as inflated or
		// recycled, without binding any data.
		if(null != listView && listView.isMeasure) {
		}else {
			final ShopperInfor tempInfor = shopperList.get(pos);
			showShopperInfor(vh, tempInfor);
			
			vh.ratingBar.setRating(tempInfor.getScore());
			
			// This tag is refreshed on every bind, so a click on a recycled row opens the shopper
			// it shows now.
			vh.tvCommentCount.setTag(pos);
			vh.tvCommentCount.setText(tempInfor.getCommentCount() + " 评论");
			
			// An empty head URL sets the default drawable directly, which also replaces any image
			// left on a recycled view.
			if(!TextUtils.isEmpty(tempInfor.getHead())) {
				ImageLoader.getInstance().displayImage(tempInfor.getHead(), vh.imageView, getImageOptions());
			}else {
				vh.imageView.setImageResource(R.drawable.default_head);
			}
		}
		
		return convertView;
	}
	
	// ListView Item的缓存
	class ShopperViewHolder{
		public RoundAngleImageView imageView = null;
		public TextView tvTitle = null;
		public TextView tvDesc = null;
		public TextView tvDistance = null;
		public TextView tvDescSub = null;
		public TextView tvDescRight = null;
		private  View  bgView = null;
		
		private RatingBar ratingBar = null;
		private TextView tvCommentCount = null;
	}
	
	/**
	 * 显示购物者信息
	 */
	private void showShopperInfor(ShopperViewHolder vh, ShopperInfor tempInfor) {
		vh.tvTitle.setText(tempInfor.getTitle());
		
		// With a service charge of 5 the text reads 服务费 ￥5, and the part " ￥5" is handed to
		// setColorText along with red.
		String text = "服务费 ￥" + tempInfor.getServiceCharge();
		String controlText = " ￥" + tempInfor.getServiceCharge();
		vh.tvDesc.setText(StringUtils.setColorText(text, controlText, 1f, context.getResources().getColor(R.color.red)));
		
		vh.tvDescSub.setText("送货时间：" + DateUtils.getDeliverTime(tempInfor.getDeliverTime()));
		
		vh.tvDistance.setText(StringUtils.getDistance(pointDistance(tempInfor.getLat(), tempInfor.getLon())));
	}
	
	/**
	 * Returns the straight-line distance in metres as the float's string form. It returns an empty
	 * string when the shopper's or the stored location's latitude or longitude is empty.
	 * Non-numeric coordinates make Double.parseDouble throw NumberFormatException.
	 */
	private String pointDistance(String lat, String lon) {
		String result = "";
		if(!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
			String strLon = LocalDataEntity.newInstance(context).getLocation().getLon();
			String strLat = LocalDataEntity.newInstance(context).getLocation().getLat();
			if(!TextUtils.isEmpty(strLon) && !TextUtils.isEmpty(strLat)) {
				double locLon = Double.parseDouble(strLon);
				double locLat = Double.parseDouble(strLat);
				// LatLng takes latitude first, so the stored values are passed in the reverse of
				// the order they were read.
				LatLng p1 = new LatLng(locLat, locLon);
				LatLng p2 = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
				float distanceF = AMapUtils.calculateLineDistance(p1, p2);
				result = distanceF + "";
			}
		}
		return result;
	}
	
	/**
	 * Builds a fresh options object on each call, with loading and error placeholders, memory and
	 * disk caching and EXIF rotation. It uses exact scaling and RGB_565, which takes half the
	 * bitmap memory of ARGB_8888.
	 */
	public DisplayImageOptions getImageOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.loading)
			.showImageForEmptyUri(R.drawable.error)
			.showImageOnFail(R.drawable.error)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		return options;
	}
}
