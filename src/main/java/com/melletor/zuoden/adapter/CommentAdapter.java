/*
 * Binds CommentInfor items to rows showing the commenter's head image, name, time, text and star
 * rating, reusing rows through a CommentViewHolder kept in the view's tag. The head image is a
 * default drawable unless the comment carries a head URL. When it does, the URL is loaded through
 * the shared ImageLoader with the host activity's image options.
 */
package com.melletor.zuoden.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melletor.zuoden.R;
import com.melletor.zuoden.activity.BaseActivity;
import com.melletor.zuoden.entity.CommentInfor;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private Activity activity = null;
	private List<CommentInfor> commentList = new ArrayList<CommentInfor>();

	public CommentAdapter(Activity activity, List<CommentInfor> commentList) {
		this.activity = activity;
		this.commentList = commentList;
	}

	@Override
	public int getCount() {
		return commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		CommentViewHolder holder = null;
		if (convertView == null) {
			holder = new CommentViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.view_comment_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_comment_item_head);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_comment_item_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_comment_item_time);
			holder.tvComment = (TextView) convertView.findViewById(R.id.tv_comment_item_comment);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar_comment_item);

			// A new row starts with the default head before any comment is bound to it.
			holder.imageView.setImageResource(R.drawable.default_head);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}

		CommentInfor tempInfor = commentList.get(pos);
		// A full-width colon is appended, so a user name "abc" shows as "abc：".
		holder.tvName.setText(tempInfor.getUserName() + "：");
		holder.tvTime.setText(tempInfor.getTime());
		holder.tvComment.setText(tempInfor.getComment());
		// The rating bar takes the score as already converted by getScoreFloat.
		holder.ratingBar.setRating(tempInfor.getScoreFloat());
		// Setting the default again for an empty head keeps a recycled row from showing the
		// previous comment's image. The cast in the other branch requires the adapter's activity
		// to be a BaseActivity, otherwise it throws ClassCastException.
		if (TextUtils.isEmpty(tempInfor.getHead())) {
			holder.imageView.setImageResource(R.drawable.default_head);
		} else {
			ImageLoader.getInstance().displayImage(tempInfor.getHead(), holder.imageView, ((BaseActivity) activity).getImageOptions());
		}

		return convertView;
	}

	class CommentViewHolder {
		public ImageView imageView = null;
		public TextView tvName = null;
		public TextView tvTime = null;
		public TextView tvComment = null;
		public RatingBar ratingBar = null;
	}
}
