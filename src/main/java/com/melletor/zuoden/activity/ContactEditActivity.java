/*
 * Lets the user add a new delivery contact or edit an existing one, choosing the mode from whether
 * a ContactInfor extra came with the launching intent. showContact fills the form and sets isEdit.
 * The confirm click validates the fields, copies them into contactInfor and calls addNewAddr or
 * editAddr, which post the fields through HttpHelper. HttpHelper reports progress back through the
 * handler field, which shows or dismisses a progress dialog and on success sets result 1 and
 * finishes. The title-bar right view opens LocationActivity with request code 1, and
 * onActivityResult writes the chosen location into the address fields.
 */
package com.melletor.zuoden.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.ContactInfor;
import com.melletor.zuoden.entity.HttpType;
import com.melletor.zuoden.entity.LocationInfor;
import com.melletor.zuoden.network.HttpHelper;
import com.melletor.zuoden.network.HttpMsg;
import com.melletor.zuoden.utils.basic.StringUtils;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.EditTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ContactEditActivity extends BaseActivity implements View.OnClickListener {

	private EditTextView etvName = null;
	private EditTextView etvTel = null;
	private EditTextView etvArean = null;
	private EditTextView etvAddr = null;
	private TextView tvConfirm = null;

	private Handler mHandler = new Handler();
	private HttpHelper httpHelper = null;

	/**
	 * Holds the record being saved: the one passed in for editing, or a fresh instance in add
	 * mode. onClick writes the form values into it before sending.
	 */
	private ContactInfor contactInfor = null;

	private String arean = "";

	private boolean isSuccess = false;
	/**
	 * True when editing an existing contact. showContact sets it, and it decides both which
	 * request onClick sends and which fields a picked location fills.
	 */
	private boolean isEdit = true;

	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_edit);
		etvName = (EditTextView) findViewById(R.id.etv_contact_name);
		etvTel = (EditTextView) findViewById(R.id.etv_contact_tel);
		etvArean = (EditTextView) findViewById(R.id.etv_contact_arean);
		etvAddr = (EditTextView) findViewById(R.id.etv_contact_addr);
		tvConfirm = (TextView) findViewById(R.id.tv_contact_edit_confirm);
		setRightText("位置");
		getRightView().setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.icon_addr_infor_white), null, null,
				null);
		etvName.setLable("联  系  人:");
		etvTel.setLable("联系电话:");
		etvArean.setLable("所在地区:");
		etvAddr.setLable("详细地址:");
		etvAddr.setMinLines(6);
		etvAddr.showBottomLine(false);
		etvTel.setInputType(InputType.TYPE_CLASS_NUMBER);
		etvName.showTopLine(false);
		etvTel.showTopLine(false);
		etvArean.showTopLine(false);
		etvAddr.showTopLine(false);
		getRightView().setOnClickListener(this);
		tvConfirm.setOnClickListener(this);
		// The name limit is fixed here, while the area and address limits are set in showContact
		// because they depend on the mode.
		etvName.setMaxCount(20);
		// A missing extra yields null, which showContact treats as add mode.
		contactInfor = (ContactInfor) getIntent().getSerializableExtra(
				"ContactInfor");
		showContact(contactInfor);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return is handled; request code 1 is the one used when the right view
		// starts LocationActivity.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				LocationInfor locationInfor = (LocationInfor) data
						.getSerializableExtra("LocationInfor");
				// In edit mode the area field is hidden, so the full address description goes into
				// the detail field. In add mode the area and point of interest are filled
				// separately.
				if (isEdit) {
					etvAddr.setText(locationInfor.getAddrDesc());
				} else {
					etvArean.setText(locationInfor.getArean());
					etvAddr.setText(locationInfor.getPoi());
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Add mode (null infor) creates a fresh record and prefills the area and detail address from
	 * the stored location and the phone from the stored account. It also shows the area field,
	 * with limits of 12 for the area and 28 for the detail. Edit mode hides the area field, uses a
	 * detail limit of 40, and copies name, phone and address from infor.
	 */
	private void showContact(ContactInfor infor) {
		if (infor == null) {
			this.contactInfor = new ContactInfor();
			arean = getLocalData().getLocation().getArean();
			isEdit = false;
			setCenterString("添加地址");
			tvConfirm.setText("确认添加");
			etvTel.setText(getLocalData().getAccount());
			etvArean.setVisibility(View.VISIBLE);
			etvArean.setMaxCount(12);
			etvAddr.setMaxCount(28);
			etvArean.setText(arean);
			etvAddr.setText(getLocalData().getLocation().getPoi());
		} else {
			isEdit = true;
			etvArean.setVisibility(View.GONE);
			etvAddr.setMaxCount(40);
			setCenterString("地址编辑");
			tvConfirm.setText("确认修改");
			etvName.setText(infor.getName());
			etvTel.setText(infor.getTel());
			etvAddr.setText(infor.getAddr());
		}
		isSuccess = false;
	}

	private void addNewAddr(ContactInfor infor) {
		if (httpHelper != null) {
			httpHelper.stop();
		}
		httpHelper = new HttpHelper(handler, getActivity());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberId", getLocalData().getUserId()));
		params.add(new BasicNameValuePair("recvName", infor.getName()));
		params.add(new BasicNameValuePair("recvTel", infor.getTel()));
		params.add(new BasicNameValuePair("address", infor.getAddr()));
		String defaultTag;
		// The server flag is inverted relative to isDefault: a default address sends "0" and any
		// other sends "1". In add mode onClick always clears the flag first, so "1" is sent.
		if (infor.isDefault()) {
			defaultTag = "0";
		} else {
			defaultTag = "1";
		}
		params.add(new BasicNameValuePair("isDefault", defaultTag));
		httpHelper.startHttp(HttpType.AddRecvAddr, params);
	}

	/**
	 * Sends the same fields as addNewAddr plus the record id, so the server updates that address
	 * rather than creating a new one.
	 */
	private void editAddr(ContactInfor infor) {
		if (httpHelper != null) {
			httpHelper.stop();
		}
		httpHelper = new HttpHelper(handler, getActivity());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", infor.getId()));
		params.add(new BasicNameValuePair("memberId", getLocalData().getUserId()));
		params.add(new BasicNameValuePair("recvName", infor.getName()));
		params.add(new BasicNameValuePair("recvTel", infor.getTel()));
		params.add(new BasicNameValuePair("address", infor.getAddr()));
		String defaultTag;
		if (infor.isDefault()) {
			defaultTag = "0";
		} else {
			defaultTag = "1";
		}
		params.add(new BasicNameValuePair("isDefault", defaultTag));
		httpHelper.startHttp(HttpType.EditRecvAddr, params);
	}

	@Override
	public void onClick(View v) {
		if (v == tvConfirm) {
			String name = etvName.getText().toString().trim();
			String tel = etvTel.getText().toString().trim();
			String addr = etvAddr.getText().toString().trim();

			// The checks run in order and stop at the first failure, each with its own toast. tel
			// must be non-empty and must also pass StringUtils.isPhone.
			if (TextUtils.isEmpty(name)) {
				showToast("请输入联系人");
			} else if (TextUtils.isEmpty(tel)) {
				showToast("请输入联系电话");
			} else if (!StringUtils.isPhone(tel)) {
				showToast("请输入正确的联系电话");
			} else if (TextUtils.isEmpty(addr)) {
				showToast("请输入联系地址");
			} else {
				contactInfor.setName(name);
				contactInfor.setTel(tel);
				// The stored address is the trimmed area text followed directly by the detail
				// text, with no separator; for example, area "A" and detail "B 1" give "AB 1".
				contactInfor.setAddr(etvArean.getText().trim() + addr);
				if (!isEdit) {
					// 添加地址
					contactInfor.setDefault(false);
					addNewAddr(contactInfor);
				} else {
					// 编辑地址
					editAddr(contactInfor);
				}
			}
		} else if (v == getRightView()) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("AddrSelect", true);
			ViewUtils.startActivity(getActivity(), LocationActivity.class,
					bundle, 1);
		}
	}

	/**
	 * Receives HttpHelper status codes on the main thread. -1 means no network, and the start
	 * codes show a progress dialog. Success codes close the dialog and finish with result 1 so the
	 * caller can react. Failure codes close the dialog and show the text from msg.obj, or a
	 * default message when it is empty.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				showToast("无网络连接");
			} else if (msg.what == HttpMsg.ADD_RECV_ADDR) {
				// adding address started
				showProgressDialog(getActivity(), "添加地址", "正在处理...");
			} else if (msg.what == HttpMsg.ADD_RECV_ADDR_SUCCESS) {
				// adding address succeeded
				isSuccess = true;
				dismissDialog();
				setResult(1);
				finish();
			} else if (msg.what == HttpMsg.ADD_RECV_ADDR_FAIL) {
				// adding address failed
				dismissDialog();
				String error = (String) msg.obj;
				if (TextUtils.isEmpty(error)) {
					error = "添加地址失败";
				}
				showToast(error);
			} else if (msg.what == HttpMsg.EDIT_RECV_ADDR) {
				// editing address started
				showProgressDialog(getActivity(), "编辑地址", "正在处理...");
			} else if (msg.what == HttpMsg.EDIT_RECV_ADDR_SUCCESS) {
				// editing address succeeded
				isSuccess = true;
				dismissDialog();
				setResult(1);
				finish();
			} else if (msg.what == HttpMsg.EDIT_RECV_ADDR_FAIL) {
				// editing address failed
				dismissDialog();
				String error = (String) msg.obj;
				if (TextUtils.isEmpty(error)) {
					error = "编辑地址失败";
				}
				showToast(error);
			}
		}
	};
}
