/*
 * Real-name verification form: a confirm tap submits the name, ID card number, phone and address
 * with the user's member id as one request. The handler shows a progress dialog when the request
 * starts. On success it marks the local user as verified, shows the server's message and closes
 * the screen. On failure it dismisses the dialog and shows the server's message, leaving the form
 * open.
 */
package com.melletor.zuoden.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.HttpType;
import com.melletor.zuoden.network.HttpHelper;
import com.melletor.zuoden.network.HttpMsg;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.EditTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 实名认证界面
 *
 */
public class IdentityVerifyActivity extends BaseActivity implements View.OnClickListener {

	private EditTextView ievName = null;
	private EditTextView ievId = null;
	private EditTextView ievTel = null;
	private EditTextView ievAddr = null;
	private ImageView imageView = null;
	private TextView tvConfirm = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identity_verify);
		getViews();
		initViews();
	}
	
	private void getViews() {
		ievName = (EditTextView) findViewById(R.id.etv_identity_verify_name);
		ievId = (EditTextView) findViewById(R.id.etv_identity_verify_id);
		ievTel = (EditTextView) findViewById(R.id.etv_identity_verify_tel);
		ievAddr = (EditTextView) findViewById(R.id.etv_identity_verify_addr);
		imageView = (ImageView) findViewById(R.id.iv_identity_verify_image);
		tvConfirm = (TextView)findViewById(R.id.tv_name_identify_confirm);
	}
	
	private void initViews() {
		setCenterString("实名认证");
		// Sizes the image to 250 by 250 through ViewUtils.setViewParams.
		ViewUtils.setViewParams(getActivity(), imageView, 250, 250);
		ievName.setLable("姓        名：");
		ievId.setLable("身份证号：");
		ievTel.setLable("联系电话：");
		ievAddr.setLable("联系地址：");
		ievName.setHint("请输入真实姓名");
		ievId.setHint("请输入身份证号码");
		ievTel.setHint("请输入联系电话");
		ievAddr.setHint("请输入地址");
		// The top line is hidden only on the name field, and the bottom line on every field except
		// the address.
		ievName.showTopLine(false);
		ievName.showBottomLine(false);
		ievId.showBottomLine(false);
		ievTel.showBottomLine(false);
		ievName.setInputType(InputType.TYPE_CLASS_TEXT);
		ievId.setInputType(InputType.TYPE_CLASS_TEXT);
		// The phone field uses the number keyboard, and the address field allows multiple lines.
		ievTel.setInputType(InputType.TYPE_CLASS_NUMBER);
		ievAddr.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		tvConfirm.setOnClickListener(this);
	}
	
	private void startIdentify() {
		// A new HttpHelper bound to handler is built on each confirm tap; no helper is kept in a
		// field.
		HttpHelper httpHelper = new HttpHelper(handler, getActivity());
		httpHelper.stop();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberId", getLocalData().getUserId()));
		// Field texts are sent as entered; nothing in this method checks them for empty values.
		params.add(new BasicNameValuePair("name", ievName.getText()));
		params.add(new BasicNameValuePair("idCard", ievId.getText()));
		params.add(new BasicNameValuePair("phone", ievTel.getText()));
		params.add(new BasicNameValuePair("address", ievAddr.getText()));
		httpHelper.startHttp(HttpType.RealNameIdentify, params);
	}

	@Override
	public void onClick(View v) {
		if (v == tvConfirm) {
			startIdentify();
		}
	}
	
	Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			// A what value of -1 is handled before the switch.
			if (msg.what == -1) {
				showToast("无网络连接");
			} else {
				switch (msg.what) {
				case HttpMsg.REAL_NAME_IDENTIFY:
					showProgressDialog(getActivity(), "实名认证", "正在提交...");
					break;
					
				case HttpMsg.REAL_NAME_IDENTIFY_SUCCESS:
					dismissDialog();
					// The verified flag is saved locally before the screen closes, so later
					// screens reading local data see the user as verified.
					getLocalData().setIsAuth(true);
					showToast((String) msg.obj);
					finish();
					break;

				case HttpMsg.REAL_NAME_IDENTIFY_FAIL:
					// The screen stays open on failure, so the user can correct the fields and
					// submit again.
					dismissDialog();
					showToast((String) msg.obj);
					break;

				default:
					break;
				}
			}
		};
	};

}
