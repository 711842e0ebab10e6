/*
 * Form for creating or editing a purchase request, with rows for item name, price, delivery time,
 * end time, description, service charge and delivery address. onCreate reads an optional
 * serialized BuyInfor from the intent and binds the views. initViews then labels them, wires click
 * listeners, builds the time-wheel dialog, and picks edit mode when a BuyInfor was passed or
 * create mode otherwise. The address row opens the contact picker with request code 0, and
 * onActivityResult reads the chosen address back from local data. The time dialog writes its value
 * into the delivery-time row when it is dismissed.
 */
package com.melletor.zuoden.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.BuyInfor;
import com.melletor.zuoden.entity.ContactInfor;
import com.melletor.zuoden.utils.basic.DateUtils;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.ContactView;
import com.melletor.zuoden.view.ItemEditView;
import com.melletor.zuoden.view.ItemTextView;
import com.melletor.zuoden.view.dialog.WheelTimeSelect;

public class BuyIssueActivity extends BaseActivity implements View.OnClickListener{

	private ItemEditView ievTitle = null;
	private ItemEditView ievRequirePrice = null;
	private ItemTextView itvRequireTime = null;
	private ItemTextView itvOverTime = null;
	private ItemEditView ievDesc = null;
	private ItemEditView ievCharge = null;
	
	private ContactView contactView = null;
	
	private TextView tvConfirm = null;
	
	private WheelTimeSelect timeSelectDialog = null;
	
	private BuyInfor buyInfor = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_issue);
		
		// This is null when the caller passed no BuyInfor extra, and that null is what makes
		// initViews choose create mode.
		buyInfor = (BuyInfor) getIntent().getSerializableExtra("BuyInfor");
		
		getViews();
		
		initViews();
	}
	
	private void getViews(){
		ievTitle = (ItemEditView) findViewById(R.id.iev_buy_issue_title);
		ievRequirePrice = (ItemEditView) findViewById(R.id.iev_buy_issue_require_price);
		itvRequireTime = (ItemTextView) findViewById(R.id.itv_buy_issue_require_time);
		itvOverTime = (ItemTextView) findViewById(R.id.itv_buy_issue_over_time);
		ievDesc = (ItemEditView) findViewById(R.id.iev_buy_issue_desc);
		ievCharge = (ItemEditView) findViewById(R.id.iev_buy_issue_charge);
		
		contactView = (ContactView) findViewById(R.id.cv_buy_issue_addr);
		
		tvConfirm = (TextView) findViewById(R.id.tv_buy_issue_confirm);
	}
	
	private void initViews(){
		ievTitle.setLabel("商品名称：");
		ievRequirePrice.setLabel("价格要求：");
		ievRequirePrice.setLabelOne("元");
		
		itvRequireTime.getFirstView().setText("时间要求：");
		itvOverTime.getFirstView().setText("结束时间：");
		itvRequireTime.getSecondView().setText("请选择送货时时长要求");
		itvOverTime.getSecondView().setText("请选择结束时间");
		
		itvRequireTime.showMoreButton(true);
		itvOverTime.showMoreButton(true);
		
		ievDesc.setLabel("其他说明：");
		ievCharge.setLabel("支付服务费：");
		ievCharge.setLabelOne("元");
		
		contactView.showEditStatus("点击添加一个地址");
		
		ievTitle.setHintOne("请输入所需商品名称");
		ievRequirePrice.setHintOne("请输入价格要求");
		ievDesc.setHintOne("请输入附加描述");
		ievCharge.setHintOne("请输入愿意支付的服务费");
		
		// TYPE_CLASS_NUMBER without the decimal or signed flags limits both inputs to whole
		// non-negative numbers, matching the yuan label beside them.
		ievRequirePrice.getInputOne().setInputType(InputType.TYPE_CLASS_NUMBER);
		ievCharge.getInputOne().setInputType(InputType.TYPE_CLASS_NUMBER);
		
		contactView.getBgView().setOnClickListener(this);
		tvConfirm.setOnClickListener(this);
		
		itvRequireTime.getBgView().setOnClickListener(this);
		itvOverTime.getBgView().setOnClickListener(this);
		
		// Runs in both modes, because the delivery-time row's click listener above is registered
		// whatever the mode.
		initDialog();
		if (buyInfor == null) {
			initCreateView();
		} else {
			initEditView();
		}
	}
	
	/**
	 * Edit mode clears the right-hand text and never sets a click listener on the right view, so
	 * in this file only create mode registers the right view for onClick.
	 */
	private void initEditView() {
		setCenterString("求购编辑");
		setRightText("");
		
		ievTitle.setInputOne(buyInfor.getTitle());
		ievRequirePrice.setInputOne(buyInfor.getRequirePrice());
		itvRequireTime.getSecondView().setText(buyInfor.getRequireTime());
		itvOverTime.getSecondView().setText(buyInfor.getOverTime());
		ievDesc.setInputOne(buyInfor.getDesc());
		ievCharge.setInputOne(buyInfor.getServerCharge());
		// Here showInfor receives the BuyInfor itself, while onActivityResult passes a
		// ContactInfor read from local data.
		contactView.showInfor(buyInfor);
	}
	
	private void initCreateView() {
		setCenterString("求购发布");
		setRightText("发布记录");
		getRightView().setOnClickListener(this);
	}
	
	private void initDialog(){
		timeSelectDialog = new WheelTimeSelect(getActivity());
		
		timeSelectDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Always targets the delivery-time row, formatting the wheel's current value with
				// DateUtils.getDeliverTime.
				itvRequireTime.getSecondView().setText(DateUtils.getDeliverTime(timeSelectDialog.getTime()));
			}
		});
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// -1: no network connection
			if (msg.what == -1) {
					showToast("无网络连接");
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 matches the contact picker launched from onClick, which stores the chosen
		// address locally. A null ContactInfor leaves the address view unchanged.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			ContactInfor tempInfor = getLocalData().getAddr();
			if (tempInfor != null) {
				contactView.showInfor(tempInfor);
			}
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (v == contactView.getBgView()) {
			Bundle bundle = new Bundle();
			// Tells ContactActivity to act as an address picker; the trailing 0 is the request
			// code that onActivityResult matches.
			bundle.putBoolean("SelectAddr", true);
			ViewUtils.startActivity(getActivity(), ContactActivity.class, bundle, 0);
		} else if (v == tvConfirm) {
		} else if (v == itvRequireTime.getBgView()) {
			// The wheel pops up at the bottom of the form's root layout with no offset.
			timeSelectDialog.showAtLocation((View) getActivity().findViewById(R.id.root_buy_issue), Gravity.BOTTOM, 0, 0);
		} else if (v == itvOverTime.getBgView()) {
		} else if (v == getRightView()) {
			ViewUtils.startActivity(getActivity(), IssueRecordActivity.class, null);
		}
	}
	
}
