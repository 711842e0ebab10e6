/*
 * Builds a list screen of health articles from three entries created in memory. The first entry
 * fills a header view above the list, and the other two become rows that an inner adapter binds
 * from msgList. The header's click listener and the list's item listener both lead to
 * loadMsgDetail, which starts WebViewActivity with the chosen entry's title and link. onCreate
 * must create the header and the adapter before calling initData, because initData writes into
 * both of them.
 */
package com.melletor.zuoden.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.MessageInfor;
import com.melletor.zuoden.network.HttpMsg;
import com.melletor.zuoden.utils.basic.DateUtils;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.ImageTextView;
import com.melletor.zuoden.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the message list under one header view. The header shows its own article's title, and
 * tapping it opens that article.
 */
public class ReadMsgActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/*---非原生View---*/
	// 下拉刷新控件
	private PullToRefreshListView ptrListView = null;
	// 真正的列表
	private ListView listView = null;
	// 适配器
	private ReadMsgAdapter adapter = null;
	/**
	 * Header view of the list. Its image is sized in onCreate, and initData sets its text to
	 * headerInfor's title.
	 */
	private ImageTextView imageTextView = null;

	// 列表中的消息
	private List<MessageInfor> msgList = new ArrayList<MessageInfor>();
	// 头部显示的消息
	private MessageInfor headerInfor = null;
	
	/**
	 * Built without a Looper argument, so it binds to the thread that constructs the activity (the
	 * UI thread), and handleMessage may show toasts directly.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// The no-network code is checked before the switch, so it is handled whatever the
			// other codes would do.
			if (msg.what == HttpMsg.NO_NET_WORK_CONNECT) {
				showToast("无网络连接");
			} else {
				switch (msg.what) {

				case HttpMsg.GET_READ_MSG_LIST:

					break;
				case HttpMsg.GET_READ_MSG_LIST_SUCCESS:

					break;

				default:
					break;
				}
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_msg);

		listView = (ListView) findViewById(R.id.ptrl_read_msg);
		// setDivider resets the divider height to the drawable's own height, so setDividerHeight
		// must come after it to get a 1-pixel transparent gap between rows.
		listView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(this);

		imageTextView = new ImageTextView(getActivity());
		imageTextView.setClickable(true);
		ViewUtils.setViewParams(getActivity(), imageTextView.getImageView(), 0, 160);
		// The header is added before setAdapter. On older Android releases, addHeaderView after
		// setAdapter throws.
		listView.addHeaderView(imageTextView);

		adapter = new ReadMsgAdapter();
		listView.setAdapter(adapter);

		// Runs only after imageTextView and adapter exist, since initData sets the header text and
		// calls adapter.notifyDataSetChanged.
		initData();

		setCenterString("健康养生");
		// Registered after initData has set headerInfor, so a tap never passes null to
		// loadMsgDetail.
		imageTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMsgDetail(headerInfor);
			}
		});
	}

	private void initData() {
		MessageInfor tempInfor0 = new MessageInfor();
		tempInfor0.setMsgTitle("保持好的睡眠至关重要，那么人们究竟给自己多久的睡眠时间才合适呢？");
		tempInfor0.setImageUrl("http://images.china.cn/news/attachement/jpg/site3/20100321/59387647901515782.jpg");
		tempInfor0.setWebUrl("http://v.163.com/special/openclass/interestclass001.html");
		// Timestamps are in milliseconds before now: tempInfor0 and tempInfor1 are 59 s old and
		// tempInfor2 is 50 s old, so the last row is the newest.
		tempInfor0.setMsgTime(System.currentTimeMillis() - 59000);

		MessageInfor tempInfor1 = new MessageInfor();
		tempInfor1.setMsgTitle("冬季最适合吃的10种水果你吃了几种");
		tempInfor1.setImageUrl("http://img4.imgtn.bdimg.com/it/u=4290616042,2600561770&fm=23&gp=0.jpg");
		tempInfor1.setMsgTime(System.currentTimeMillis() - 59000);
		tempInfor1.setWebUrl("http://nan.99.com.cn/changshi/485464.htm");

		MessageInfor tempInfor2 = new MessageInfor();
		tempInfor2.setMsgTitle("这样吃体内毒素轻松排出来");
		tempInfor2.setImageUrl("http://img0.imgtn.bdimg.com/it/u=374354344,3418913252&fm=23&gp=0.jpg");
		tempInfor2.setMsgTime(System.currentTimeMillis() - 50000);
		tempInfor2.setWebUrl("http://care.39.net/a/141102/4507960.html");

		// Only these two go into msgList. tempInfor0 is the header's article, so list index 0 is
		// tempInfor1.
		headerInfor = tempInfor0;
		msgList.add(tempInfor1);
		msgList.add(tempInfor2);

		imageTextView.getTextView().setText(tempInfor0.getMsgTitle());
		// Makes the list ask getCount again (now 2) and redraw its rows under the header.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Title and link are passed under the keys TITLE and URL.
	 */
	private void loadMsgDetail(MessageInfor msgInfor) {

		// msgInfor must be non-null, or getMsgTitle throws NullPointerException.
		Bundle bundle = new Bundle();
		bundle.putString("TITLE", msgInfor.getMsgTitle());
		bundle.putString("URL", msgInfor.getWebUrl());
		ViewUtils.startActivity(getActivity(), WebViewActivity.class, bundle);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表带有头部视图，位置需减一
		loadMsgDetail(msgList.get(position - 1));
	}

	/**
	 * Reads msgList directly, so any change to msgList must be followed by notifyDataSetChanged
	 * before the list draws again.
	 */
	class ReadMsgAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return msgList.size();
		}

		@Override
		public Object getItem(int position) {
			return msgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns the index within msgList. Behind a header, ListView's wrapper passes this id
			// to onItemClick while position still counts the header: tapping the first row gives
			// position 1 and id 0.
			return position;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder vh = null;

			// A null convertView means no row is free to recycle. Inflate a new one and cache its
			// child views in a ViewHolder tag, so later binds skip findViewById.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_read_msg_item, null);
				vh.tvTitle = (TextView) convertView.findViewById(R.id.tv_read_msg_item_title);
				vh.tvTime = (TextView) convertView.findViewById(R.id.tv_read_msg_item_time);
				vh.imageView = (ImageView) convertView.findViewById(R.id.iv_read_msg_item_icon);
				ViewUtils.setViewParams(getActivity(), vh.imageView, 64, 64);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			MessageInfor msgInfor = msgList.get(pos);
			vh.tvTitle.setText(msgInfor.getMsgTitle());
			// msgTime is in epoch milliseconds, and DateUtils.getTimeDisplay turns it into the
			// displayed text.
			vh.tvTime.setText(DateUtils.getTimeDisplay(msgInfor.getMsgTime()));
			// Called on every bind, so a recycled row asks for the image of its new entry instead
			// of keeping the old picture.
			ImageLoader.getInstance().displayImage(msgInfor.getImageUrl(), vh.imageView, getImageOptions());
			return convertView;
		}

		/**
		 * Stored as the row's tag, so its fields always point to that row's own views.
		 */
		private class ViewHolder {
			TextView tvTitle = null;
			TextView tvTime = null;
			ImageView imageView = null;
		}

	}
}
