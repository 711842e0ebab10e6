/*
 * Runs a form screen that either submits a new shopper application or edits an existing shopper
 * record. Which one depends on whether a serialized "ShopperInfor" extra arrives in the intent.
 * onCreate wires the views, then shows either near-blank fields (prefilled with the stored
 * location text and account) or the record's values. The confirm click runs getCurrentInfor to
 * validate the form and check it for changes, then posts the fields through HttpHelper, whose
 * progress and replies come back as messages on handler. A status switch, hidden when applying,
 * sends its own status request on each user toggle, and the shouldChange flag lets code set the
 * switch without sending that request.
 */
package com.melletor.zuoden.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.HttpType;
import com.melletor.zuoden.entity.LocationInfor;
import com.melletor.zuoden.entity.ShopperInfor;
import com.melletor.zuoden.network.HttpHelper;
import com.melletor.zuoden.network.HttpMsg;
import com.melletor.zuoden.utils.basic.DateUtils;
import com.melletor.zuoden.utils.basic.SystemUtils;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.EditTextView;
import com.melletor.zuoden.view.ItemTextView;
import com.melletor.zuoden.view.SwitchButton;
import com.melletor.zuoden.view.dialog.WheelTimeSelect;
import com.melletor.zuoden.view.pullrefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShopperIdentifyAct extends BaseActivity implements OnClickListener {
	private View parentView = null;
	private View contentView = null;
	private PullToRefreshScrollView ptrScrollView = null;
	private ScrollView scrollView = null;
	private EditTextView etvName = null;
	private EditTextView etvWorkTime = null;
	private ItemTextView itvDeliverTime = null;
	private EditTextView etvServiceCharge = null;
	private EditTextView etvContent = null;
	private EditTextView etvRemark = null;
	private EditTextView etvPhone = null;
	private ItemTextView itvAddr = null;
	private View bottomView = null;
	private TextView tvConfirm = null;

	private SwitchButton switchButton = null;
	private View viewStatus = null;

	private WheelTimeSelect timeSelectDialog = null;
	private HttpHelper httpHelper = null;

	/**
	 * Record being edited, or a fresh ShopperInfor when applying; it is the baseline for
	 * isShouldUpdate and the source of the id, score and delivery area copied into the edited
	 * record.
	 */
	private ShopperInfor shopperInfor = null;
	/**
	 * Last record that passed validation, set before the change check; the edit success branch
	 * returns it to the caller.
	 */
	private ShopperInfor curShopperInfor = null;
	/**
	 * Coordinates and address sent with the form: the stored location when applying, the record's
	 * own when editing, and whatever LocationActivity returns after the address row is tapped.
	 */
	private LocationInfor locationInfor = new LocationInfor();
	/**
	 * Zero means no delivery time chosen yet; getCurrentInfor rejects any value of zero or below.
	 */
	private long deliveryTime = 0;

	// false suppresses the next status request when the switch is changed programmatically
	private boolean shouldChange = true;
	/**
	 * Picks which request the confirm button sends: shopperInforEdit when true, shopperIndentify
	 * when false.
	 */
	private boolean isEdit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopper_identify);
		getViews();
		shopperInfor = (ShopperInfor) getIntent().getSerializableExtra(
				"ShopperInfor");
		// Views must be looked up by getViews before initViews and initData configure them.
		initViews();
		initData();
		// No extra means a new application, so the status rows are hidden and the form starts
		// empty.
		if (shopperInfor == null) {
			shopperInfor = new ShopperInfor();
			findViewById(R.id.view_shopper_identify_status_top).setVisibility(
					View.GONE);
			viewStatus.setVisibility(View.GONE);
			showIdentifyInfor();
			locationInfor = getLocalData().getLocation();
		} else {
			showEditInfor();
			// Copying the record's address and coordinates lets an edit that leaves the address
			// alone compare equal in isShouldUpdate.
			locationInfor.setAddr(shopperInfor.getAddr());
			locationInfor.setLat(shopperInfor.getLat());
			locationInfor.setLon(shopperInfor.getLon());
		}
	}

	private void showIdentifyInfor() {
		isEdit = false;
		setCenterString("代购员申请");
		tvConfirm.setText("提交申请");
		itvAddr.getSecondView().setText(getLocalData().getLocationDesc());
		etvPhone.setText(getLocalData().getAccount());
	}

	private void showEditInfor() {
		isEdit = true;
		setCenterString("信息编辑");
		tvConfirm.setText("确认修改");
		showShopperInfor(shopperInfor);
		// Seeding deliveryTime from the record lets an unchanged edit pass the positive-time check
		// and match the original.
		deliveryTime = shopperInfor.getDeliverTime();
	}

	private void getViews() {
		parentView = findViewById(R.id.view_shopper_identify_content);
		bottomView = findViewById(R.id.view_shopper_identify_bottom);
		tvConfirm = (TextView) findViewById(R.id.tv_shopper_identify_confirm);
		ptrScrollView = (PullToRefreshScrollView) findViewById(R.id.ptrsv_shopper_identify);
		// With its header hidden the pull-to-refresh container acts as a plain scroller for the
		// inflated content.
		ptrScrollView.hideHeader();
		scrollView = ptrScrollView.getRefreshableView();
		contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_shopper_identify_content, null);
		scrollView.addView(contentView);
		// The fields live in the inflated contentView, so they are looked up there rather than
		// through the activity.
		etvName = (EditTextView) contentView
				.findViewById(R.id.etv_shopper_identify_name);
		etvWorkTime = (EditTextView) contentView
				.findViewById(R.id.etv_shopper_identify_work_time);
		itvDeliverTime = (ItemTextView) contentView
				.findViewById(R.id.itv_shopper_identify_deliver_time);
		etvServiceCharge = (EditTextView) contentView
				.findViewById(R.id.etv_shopper_identify_service_charge);
		etvContent = (EditTextView) contentView
				.findViewById(R.id.etv_shopper_identify_content);
		etvRemark = (EditTextView) contentView
				.findViewById(R.id.etv_shopper_identify_charge_desc);
		etvPhone = (EditTextView) contentView
				.findViewById(R.id.etv_shopper_identify_tel);
		itvAddr = (ItemTextView) contentView
				.findViewById(R.id.itv_shopper_identify_addr);
		switchButton = (SwitchButton) contentView
				.findViewById(R.id.switch_shopper_status);
		viewStatus = contentView.findViewById(R.id.view_shopper_identify_status);
	}

	private void initViews() {
		bottomView.setVisibility(View.VISIBLE);
		itvDeliverTime.showMoreButton(true);
		tvConfirm.setOnClickListener(this);
		etvName.setOnClickListener(this);
		etvWorkTime.setOnClickListener(this);
		// For the two item rows the listener sits on the background view, which onClick compares
		// against by identity.
		itvDeliverTime.getBgView().setOnClickListener(this);
		etvServiceCharge.setOnClickListener(this);
		etvContent.setOnClickListener(this);
		etvRemark.setOnClickListener(this);
		etvPhone.setOnClickListener(this);
		itvAddr.getBgView().setOnClickListener(this);
		itvAddr.getSecondView().setSingleLine(false);

		etvName.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		etvContent.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		etvRemark.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		etvWorkTime.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		// Numeric with a decimal point, capped at four characters below, so input such as "12.5"
		// fits.
		etvServiceCharge.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		etvPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
		etvName.showTopLine(false);
		etvContent.showTopLine(false);
		etvRemark.showTopLine(false);
		etvWorkTime.showTopLine(false);
		etvServiceCharge.showTopLine(false);
		etvPhone.showTopLine(false);
		itvAddr.showTopLine(false);

		itvAddr.showBottomLine(false);
		etvRemark.showBottomLine(false);
		etvServiceCharge.showBottomLine(false);
		itvDeliverTime.showBottomLine(false);
		etvContent.showBottomLine(false);
		etvContent.setMinLines(3);
		etvRemark.setMinLines(3);

		etvName.setMaxCount(20);
		etvWorkTime.setMaxCount(30);
		etvContent.setMaxCount(200);
		etvRemark.setMaxCount(120);
		etvServiceCharge.setMaxCount(4);
	}

	private void addSwitchChangeListener() {
		// Every call re-arms the flag and replaces the listener, so a skipped programmatic change
		// can't leave later user toggles ignored.
		shouldChange = true;
		switchButton
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// With the flag false the change is swallowed once and the flag reset, so
						// only the next user toggle sends "01" (checked) or "02" (unchecked).
						if (shouldChange) {
							if (isChecked) {
								setShopperStatus("01");
							} else {
								setShopperStatus("02");
							}
						} else {
							shouldChange = true;
						}
					}
				});
	}

	private void initData() {
		etvName.setLable("名        称：");
		etvWorkTime.setLable("营业时间：");
		itvDeliverTime.getFirstView().setText("送货时间：");
		etvServiceCharge.setLable("服  务  费：");
		etvContent.setLable("服务说明 ：");
		etvRemark.setLable("其他说明：");
		etvPhone.setLable("联系电话：");
		itvAddr.getFirstView().setText("地        址：");
		itvAddr.getMoreView().setImageDrawable(
				getResources().getDrawable(R.drawable.icon_addr_infor));

		etvName.setHint("服务标题/名称");
		etvWorkTime.setHint("工作时间,不填为全天");
		itvDeliverTime.setSecondHint("从发货到送达的时间");
		etvServiceCharge.setHint("不填为不收服务费");
		etvContent.setHint("服务详细描述");
		etvRemark.setHint("其他特殊说明");
		etvPhone.setHint("输入联系电话");
	}

	private void showShopperInfor(ShopperInfor infor) {
		etvName.setText(infor.getTitle());
		etvWorkTime.setText(infor.getWorkTime());
		itvDeliverTime.setSecondText(DateUtils.getDeliverTime(infor
				.getDeliverTime()));
		etvServiceCharge.setText(infor.getServiceCharge() + "");
		etvContent.setText(infor.getDesc());
		etvRemark.setText(infor.getOtherExplain());
		etvPhone.setText(infor.getTel());
		itvAddr.setSecondText(infor.getAddr());
		// Cleared before setChecked so a registered listener skips the request; updateStatus then
		// re-arms it even if setChecked changed nothing.
		shouldChange = false;
		switchButton.setChecked(infor.getStatus().equals("01"));
		updateStatus();
	}

	private void showTimeSelectDialog() {
		// An open picker is dismissed first so only one is shown at a time.
		dismiss();
		timeSelectDialog = new WheelTimeSelect(getActivity());
		timeSelectDialog.showTimeSelectDialog(parentView, 0, 0);
		timeSelectDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				long time = timeSelectDialog.getTime();
				// Only a non-negative time the user actually changed replaces deliveryTime, so
				// closing the picker untouched keeps the earlier value.
				if (time >= 0 && timeSelectDialog.isChanged) {
					deliveryTime = time;
					itvDeliverTime.setSecondText(DateUtils.getDeliverTime(time));
				}
			}
		});
	}

	private void dismiss() {
		if (timeSelectDialog != null) {
			timeSelectDialog.dismiss();
		}
	}

	/**
	 * Builds a record from the form and returns it, or returns null after a toast for the first
	 * failed check, in this order: title, delivery time, description, phone, stored location,
	 * unchanged content.
	 */
	private ShopperInfor getCurrentInfor() {
		ShopperInfor tempInfor = new ShopperInfor();
		tempInfor.setTitle(etvName.getText());
		tempInfor.setWorkTime(etvWorkTime.getText());
		tempInfor.setDeliverTime(deliveryTime);
		// An empty charge field, or a lone ".", leaves the ShopperInfor default, per the
		// "不填为不收服务费" hint.
		if (!TextUtils.isEmpty(etvServiceCharge.getText()) && !etvServiceCharge.getText().equals(".")) {
			tempInfor.setServiceCharge(Float.parseFloat(etvServiceCharge
					.getText()));
		}
		tempInfor.setTel(etvPhone.getText());
		tempInfor.setLat(locationInfor.getLat());
		tempInfor.setLon(locationInfor.getLon());
		tempInfor.setAddr(locationInfor.getAddr());
		tempInfor.setDesc(etvContent.getText());
		tempInfor.setOtherExplain(etvRemark.getText());
		// The form has no field for the delivery area, so an edit keeps the record's own.
		tempInfor.setServerArean(shopperInfor.getServerArean());
		// The switch state maps back to the status code, checked being "01".
		tempInfor.setStatus(switchButton.isChecked() ? "01" : "02");
		if (TextUtils.isEmpty(tempInfor.getTitle())) {
			showToast("请输入名称");
			tempInfor = null;
		} else if (tempInfor.getDeliverTime() <= 0) {
			showToast("请输入送货时间");
			tempInfor = null;
		} else if (TextUtils.isEmpty(tempInfor.getDesc())) {
			showToast("请输入服务详细说明");
			tempInfor = null;
		} else if (TextUtils.isEmpty(tempInfor.getTel())) {
			showToast("请输入联系电话");
			tempInfor = null;
		} else if (TextUtils.isEmpty(getLocalData().getLocation().getLon())
				|| TextUtils.isEmpty(getLocalData().getLocation().getLat())) {
			showToast("请更新位置信息");
			tempInfor = null;
		} else {
			// An empty work time is filled with the same "全天" default the hint promises, before
			// the comparison.
			if (TextUtils.isEmpty(tempInfor.getWorkTime())) {
				tempInfor.setWorkTime("全天");
			}
			// Set before the change check, so it holds the latest valid form even when the toast
			// reports no change.
			curShopperInfor = tempInfor;
			if (!isShouldUpdate(tempInfor)) {
				showToast("信息未更改");
				tempInfor = null;
			}
		}
		return tempInfor;
	}

	/**
	 * True when any compared field differs. Delivery area is not compared, and the charge is
	 * compared as an exact float.
	 */
	private boolean isShouldUpdate(ShopperInfor infor) {
		// Example: an edit that only changes the phone makes the tel comparison false, the
		// conjunction false, and the method true.
		return (!(infor.getTitle().equals(shopperInfor.getTitle())
				&& infor.getWorkTime().equals(shopperInfor.getWorkTime())
				&& infor.getDeliverTime() == shopperInfor.getDeliverTime()
				&& infor.getServiceCharge() == shopperInfor.getServiceCharge()
				&& infor.getTel().equals(shopperInfor.getTel())
				&& infor.getAddr().equals(shopperInfor.getAddr())
				&& infor.getLat().equals(shopperInfor.getLat())
				&& infor.getLon().equals(shopperInfor.getLon())
				&& infor.getStatus().equals(shopperInfor.getStatus()) && infor
					.getDesc().equals(shopperInfor.getDesc())
				&& infor.getOtherExplain().equals(shopperInfor.getOtherExplain())));
	}

	/**
	 * Created on the activity's thread, so HttpHelper's messages are handled there and can touch
	 * the views directly.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HttpMsg.NO_NET_WORK_CONNECT) {
				showToast("无网络连接");
			} else if (msg.what == HttpMsg.SHOPPER_INDENTIFY) {
				// identify request started
				showProgressDialog(getActivity(), "代购员申请", "正在处理...");
			} else if (msg.what == HttpMsg.SHOPPER_INDENTIFY_SUCCESS) {
				dismissDialog();
				String shopperId = (String) msg.obj;
				// The returned id is kept so later status and edit requests can send it as
				// shopperId.
				getLocalData().setShopperId(shopperId);
				showToast("代购员申请成功");
				setResult(RESULT_OK);
				finish();
			} else if (msg.what == HttpMsg.SHOPPER_INDENTIFY_FAIL) {
				dismissDialog();
				String error = (String) msg.obj;
				showToast(error);
			} else if (msg.what == HttpMsg.SHOPPER_EDIT) {
				// edit request started
				showProgressDialog(getActivity(), "提示", "正在处理...");
			} else if (msg.what == HttpMsg.SHOPPER_EDIT_SUCCESS) {
				showToast("信息编辑成功");
				dismissDialog();
				Intent intent = new Intent();
				// The form-built record has no id or score, so the original ones are copied before
				// returning it under the same "ShopperInfor" key read in onCreate.
				curShopperInfor.setId(shopperInfor.getId());
				curShopperInfor.setScore(String.valueOf(shopperInfor.getScore()));
				intent.putExtra("ShopperInfor", curShopperInfor);
				setResult(RESULT_OK,intent);
				finish();

			} else if (msg.what == HttpMsg.SHOPPER_EDIT_FAIL) {
				dismissDialog();
				String error = (String) msg.obj;
				showToast(error);
			} else if (msg.what == HttpMsg.SHOPPER_STATUS) {
				// status request started
				switchButton.setText("正在更新...");
			} else if (msg.what == HttpMsg.SHOPPER_STATUS_SUCCESS) {
				// Success only refreshes the label and re-registers the listener; the switch
				// already shows the new state.
				updateStatus();
			} else if (msg.what == HttpMsg.SHOPPER_STATUS_FAIL) {
				// revert the switch without sending another request
				String error = (String) msg.obj;
				showToast(error);
				// The toggle below fires the listener with the flag false, which consumes it
				// instead of sending a request.
				shouldChange = false;
				switchButton.toggle();
				updateStatus();
			}
		}
	};

	private void shopperIndentify() {
		ShopperInfor tempInfor = getCurrentInfor();
		if (tempInfor != null) {
			// One helper is shared by all three requests; an existing one is stopped before it is
			// reused.
			if (httpHelper == null) {
				httpHelper = new HttpHelper(handler, getActivity());
			} else {
				httpHelper.stop();
			}
			// The description goes out as "businessArea"; unlike the edit request, no shopperId or
			// deliveryArea is sent.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("shopperName", tempInfor
					.getTitle()));
			params.add(new BasicNameValuePair("businessArea", tempInfor
					.getDesc()));
			params.add(new BasicNameValuePair("memberId", getLocalData()
					.getUserId()));
			params.add(new BasicNameValuePair("workTime", tempInfor
					.getWorkTime()));
			params.add(new BasicNameValuePair("deliveryTime", tempInfor
					.getDeliverTime() + ""));
			params.add(new BasicNameValuePair("doorFee", tempInfor
					.getServiceCharge() + ""));
			params.add(new BasicNameValuePair("lng", tempInfor.getLon() + ""));
			params.add(new BasicNameValuePair("lat", tempInfor.getLat() + ""));
			params.add(new BasicNameValuePair("address", tempInfor.getAddr()));
			params.add(new BasicNameValuePair("remark", tempInfor
					.getOtherExplain()));
			params.add(new BasicNameValuePair("phone", tempInfor.getTel()));
			httpHelper.startHttp(HttpType.ShopperIndentify, params);
		}
	}

	private void setShopperStatus(String status) {
		if (httpHelper == null) {
			httpHelper = new HttpHelper(handler, getActivity());
		} else {
			httpHelper.stop();
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Uses the shopper id saved on application success.
		params.add(new BasicNameValuePair("shopperId", getLocalData()
				.getShopperId()));
		params.add(new BasicNameValuePair("status", status));
		httpHelper.startHttp(HttpType.ShopperStatus, params);
	}

	private void shopperInforEdit() {
		ShopperInfor tempInfor = getCurrentInfor();
		if (tempInfor != null) {
			if (httpHelper == null) {
				httpHelper = new HttpHelper(handler, getActivity());
			} else {
				httpHelper.stop();
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("shopperId", getLocalData()
					.getShopperId()));
			params.add(new BasicNameValuePair("shopperName", tempInfor
					.getTitle()));
			params.add(new BasicNameValuePair("businessArea", tempInfor
					.getDesc()));
			params.add(new BasicNameValuePair("memberId", getLocalData()
					.getUserId()));
			params.add(new BasicNameValuePair("workTime", tempInfor
					.getWorkTime()));
			// The delivery area comes from the original record, since getCurrentInfor copies it
			// unchanged.
			params.add(new BasicNameValuePair("deliveryArea", tempInfor
					.getServerArean()));
			params.add(new BasicNameValuePair("deliveryTime", tempInfor
					.getDeliverTime() + ""));
			params.add(new BasicNameValuePair("doorFee", tempInfor
					.getServiceCharge() + ""));
			params.add(new BasicNameValuePair("lng", tempInfor.getLon() + ""));
			params.add(new BasicNameValuePair("lat", tempInfor.getLat() + ""));
			params.add(new BasicNameValuePair("address", tempInfor.getAddr()));
			params.add(new BasicNameValuePair("remark", tempInfor
					.getOtherExplain()));
			params.add(new BasicNameValuePair("phone", tempInfor.getTel()));
			httpHelper.startHttp(HttpType.ShopperEdit, params);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the address picker started from onClick; results other than RESULT_OK
		// are ignored entirely.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				locationInfor = (LocationInfor) data
						.getSerializableExtra("LocationInfor");
				itvAddr.getSecondView().setText(locationInfor.getAddr());
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == itvDeliverTime.getBgView()) {
			showTimeSelectDialog();
			// The keyboard is hidden so it does not cover the time picker.
			SystemUtils.hideInputView(getActivity());
		} else if (v == tvConfirm) {
			if (isEdit) {
				shopperInforEdit();
			} else {
				shopperIndentify();
			}
		} else if (v == itvAddr.getBgView()) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("AddrSelect", true);
			ViewUtils.startActivity(getActivity(), LocationActivity.class,
					bundle, 1);
		}
	}

	/**
	 * Sets the label from the checked state, then re-registers the listener, which also resets
	 * shouldChange to true.
	 */
	private void updateStatus() {
		if (switchButton.isChecked()) {
			switchButton.setText("  正常营业");
		} else {
			switchButton.setText("  休息中");
		}
		addSwitchChangeListener();
	}

}
