/*
 * Adapts a list of Blog pieces to a ListView. The type constants serve as two view types, so title
 * rows and paragraph rows are recycled separately. clearList and addList change the list without
 * notifying the view, so callers need to call notifyDataSetChanged afterwards.
 */
package com.melletor.zuoden.csdn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melletor.zuoden.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章正文列表: 小标题用 article_detail_title_item，段落用 article_detail_item
 */
public class BlogDetailAdapter extends BaseAdapter {

	private Context context = null;
	private List<Blog> blogList = new ArrayList<Blog>();

	public BlogDetailAdapter(Context context) {
		this.context = context;
	}

	public void clearList() {
		blogList.clear();
	}

	public void addList(List<Blog> list) {
		blogList.addAll(list);
	}

	@Override
	public int getCount() {
		return blogList.size();
	}

	@Override
	public Object getItem(int position) {
		return blogList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns the stored type directly, so it must be 0 or 1 to stay within the two types
		// declared above.
		return blogList.get(position).getType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Blog blog = blogList.get(position);
		if (convertView == null) {
			int layout = blog.getType() == Blog.TYPE_TITLE ? R.layout.article_detail_title_item
					: R.layout.article_detail_item;
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		((TextView) convertView).setText(blog.getContent());
		return convertView;
	}
}
