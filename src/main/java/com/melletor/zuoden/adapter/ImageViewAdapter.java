/*
 * Shows FileInfor images, one per item, loading each file URL through the shared ImageLoader with
 * the host's image options. The file name appears under the image only when one is set. Items are
 * reused through an ImageViewHolder stored in the view's tag.
 */
package com.melletor.zuoden.adapter;

import android.content.Context;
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
import com.melletor.zuoden.entity.FileInfor;
import com.melletor.zuoden.entity.ScreenSize;
import com.melletor.zuoden.utils.basic.MyLog;
import com.melletor.zuoden.utils.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageViewAdapter extends BaseAdapter {
	private Context context = null;
	private List<FileInfor> imageList = new ArrayList<FileInfor>();

	public ImageViewAdapter(Context context, List<FileInfor> imageList) {
		this.context = context;
		this.imageList = imageList;
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public Object getItem(int position) {
		return imageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating with the parent and false applies the item layout's own layout parameters
		// without attaching the view. The image height is then set once, from a third of
		// ScreenSize.WIDTH.
		if (convertView == null) {
			ImageViewHolder holder = new ImageViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.view_image_item, parent, false);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_image_item);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_image_item_name);
			holder.bgView = convertView.findViewById(R.id.view_image_item_bg);
			ViewUtils.setViewParams(context, holder.imageView, 0, ScreenSize.WIDTH / 3);
			convertView.setTag(holder);
		}

		// The holder is read from the tag on both paths, since the holder created above is only in
		// scope inside the if block.
		ImageViewHolder holder = (ImageViewHolder) convertView.getTag();
		// getFileUrl must be non-null, since startsWith is called on it, and context must be a
		// BaseActivity for the image-options cast below.
		FileInfor tempInfor = imageList.get(position);
		if (tempInfor.getFileUrl().startsWith("http://")) {
			MyLog.e("");
		}
		ImageLoader.getInstance().displayImage(tempInfor.getFileUrl(), holder.imageView, ((BaseActivity) context).getImageOptions());

		// An empty name hides the label with GONE so that it takes no space.
		if (!TextUtils.isEmpty(tempInfor.getFileName())) {
			holder.tvName.setVisibility(View.VISIBLE);
			holder.tvName.setText(tempInfor.getFileName());
		} else {
			holder.tvName.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ImageViewHolder {
		ImageView imageView = null;
		TextView tvName = null;
		View bgView = null;
	}
}
