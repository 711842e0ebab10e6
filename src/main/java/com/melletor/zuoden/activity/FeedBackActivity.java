/*
 * Collects free-text user feedback and submits it with HttpHelper. An InputFilter caps the text at
 * maxCount characters, while a TextWatcher keeps the "count / max" label current. The confirm
 * click strips emoji, rejects empty text and calls sendFeedBack. The handler field receives the
 * request's status codes, clears the text on success and restores the button label on -1 or -2.
 */
package com.melletor.zuoden.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.HttpType;
import com.melletor.zuoden.network.HttpHelper;
import com.melletor.zuoden.network.HttpMsg;
import com.melletor.zuoden.utils.basic.EmojiFilter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FeedBackActivity extends BaseActivity {

	private TextView tvConfirm = null;
	private EditText etContent = null;
	private TextView tvCount = null;

	private HttpHelper httpHelper = null;

	/**
	 * This limit is shared by the input filter, the counter label and the over-limit toast.
	 */
	private int maxCount = 120;
	private int curCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		getViews();
		initViews();
	}

	private void getViews() {
		tvConfirm = (TextView) findViewById(R.id.tv_feed_back_confirm);
		tvCount = (TextView) findViewById(R.id.tv_feed_back_count);
		etContent = (EditText) findViewById(R.id.et_feed_back_content);
		// Starts the label at "0 / 120" before any text is typed.
		updateCount(0);
		tvConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Emoji are removed before the emptiness check, so text made only of emoji counts
				// as empty and is not sent.
				String content = EmojiFilter.filterEmoji(etContent.getText()
						.toString());
				if (!TextUtils.isEmpty(content)) {
					sendFeedBack(content);
				} else {
					showToast("请输入反馈信息");
				}
			}
		});
	}

	private void initViews() {
		setCenterString("用户反馈");

		etContent
				.setFilters(new InputFilter[] { new InputFilter() {
					@Override
					public CharSequence filter(CharSequence source, int start,
							int end, Spanned dest, int dstart,
							int dend) {
						int sourceLen = source.length();
						int dLen = dest.length();

						// Trims incoming text to the room left. With 115 characters present and 10
						// pasted, rLen is 5 and only the first 5 are kept.
						if (dLen < maxCount) {
							int rLen = maxCount - dLen;
							if (sourceLen > rLen) {
								source = source.subSequence(0, rLen);
								sourceLen = source.length();
							}
						}
						// Once the text is already at the limit, any further input is replaced by
						// an empty string and a toast states the limit.
						if (sourceLen > 0 && dLen >= maxCount) {
							showToast("最多只能输入 " + maxCount + " 个哦");
							source = "";
						}
						return source;
					};
				} });

		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				updateCount(s.length());
			}
		});
	}

	private void updateCount(int count) {
		tvCount.setText(count + " / " + maxCount);
	}

	private void sendFeedBack(String content) {
		// One helper is created lazily and reused for every later submission.
		if (httpHelper == null) {
			httpHelper = new HttpHelper(handler, getActivity());
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String memberId = getLocalData().getUserId();
		// The request omits memberId when no user id is stored.
		if (!TextUtils.isEmpty(memberId)) {
			params.add(new BasicNameValuePair("memberId", memberId));
		}
		params.add(new BasicNameValuePair("content", content));
		httpHelper.startHttp(HttpType.UserFeedBack, params);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HttpMsg.SEND_FEED_BACK) {
				// feedback request started, nothing to do
			} else if (msg.what == HttpMsg.SEND_FEED_BACK_SUCCESS) {
				showToast("您的反馈信息已提交");
				etContent.setText("");
			} else if (msg.what == HttpMsg.SEND_FEED_BACK_FAIL) {
				String error = (String) msg.obj;
				if (TextUtils.isEmpty(error)) {
					error = "提交失败";
				}
				showToast(error);
			} else if (msg.what == -1) {
				showToast("无网络连接");
				tvConfirm.setText("提交");
			} else if (msg.what == -2) {
				tvConfirm.setText("提交");
			}
		}
	};
}
