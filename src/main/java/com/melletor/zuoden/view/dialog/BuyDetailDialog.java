/*
 * Popup showing one purchase request: the constructor builds the title frame through
 * BasePopupWindow, inflates the detail layout into it and configures size, focus, animation and an
 * opaque black background. showDetail then fills every field from a BuyInfor, passing each label
 * together with its value part to StringUtils.setColorText, and shows the popup centred on the
 * window of the given anchor view. The Handler reacts to network message codes; of those, only the
 * no-connection code has an action here, a toast.
 */
package com.melletor.zuoden.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.BuyInfor;
import com.melletor.zuoden.network.HttpMsg;
import com.melletor.zuoden.utils.basic.StringUtils;
import com.melletor.zuoden.view.ContactView;
import com.melletor.zuoden.view.TimeView;

/**
 * 求购详情
 */
@SuppressLint("ViewConstructor")
public class BuyDetailDialog extends BasePopupWindow implements View.OnClickListener{

	/**
	 * Holds the same Activity as the base class's private field, kept here for resource lookups.
	 */
	private Activity context = null;
	private View parentView = null;
	private TextView tvTitle = null;
	private TextView tvCharge = null;
	private TextView tvRequireTime=null;
	private TextView tvRequirePrice=null;
	private TextView tvDesc=null;
	private TimeView tvOverTime=null;
	private ContactView  contactView=null;
	private TextView tvConfirm=null;
	
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == HttpMsg.NO_NET_WORK_CONNECT) {// 无网络连接
				showToast("无网络连接");
			} else if (msg.what == HttpMsg.GET_BUY_DETAIL) {
			}
			else if (msg.what == HttpMsg.GET_BUY_DETAIL_SUCCESS) {
				
			} 
			else if (msg.what == HttpMsg.GET_BUY_DETAIL_FAIL) {
				
			} 
			else if (msg.what == HttpMsg.GET_ORDER) {
			} 
			else if (msg.what == HttpMsg.GET_ORDER_SUCCESS) {
				
			}
			else if (msg.what == HttpMsg.GET_ORDER_FAIL) {
			} 
		}
	};

	public BuyDetailDialog(Activity context) {
		super(context);
		this.context = context;

		parentView = LayoutInflater.from(context).inflate(R.layout.dialog_buy_detail, null);
		tvTitle=(TextView)parentView.findViewById(R.id.tv_buy_detail_title);
		tvCharge=(TextView)parentView.findViewById(R.id.tv_buy_detail_charge);
		tvRequireTime=(TextView)parentView.findViewById(R.id.tv_buy_detail_require_time);
		tvRequirePrice=(TextView)parentView.findViewById(R.id.tv_buy_detail_require_price);
		tvDesc=(TextView)parentView.findViewById(R.id.tv_buy_detail_desc);
		tvOverTime=(TimeView)parentView.findViewById(R.id.tv_buy_detail_over_time);
		contactView=(ContactView)parentView.findViewById(R.id.cv_buy_detail_addr);
		tvConfirm=(TextView)parentView.findViewById(R.id.tv_buy_detail_have_order);
		
		// Fills the centre title of the inherited view_top frame.
		setCenterString("求购详情");
		tvConfirm.setOnClickListener(this);
		
		// Resolves to BasePopupWindow.setContentView, which appends the detail layout beneath the
		// title frame instead of replacing it.
		this.setContentView(parentView);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup receive key events and input focus, so the back key and any
		// input reach it rather than the activity behind.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimRight);
		ColorDrawable dw = new ColorDrawable(0xFF000000);
		this.setBackgroundDrawable(dw);
	}
	
	/**
	 * 显示信息
	 */
	public void showDetail(View view,BuyInfor buyInfor) {
		tvTitle.setText(buyInfor.getTitle());
		// Example: a charge of 5 produces the text 支付服务费：5元, with 5元 passed as the part to style
		// and 1.2f as the extra argument.
		tvCharge.setText(StringUtils.setColorText("支付服务费：" + buyInfor.getServerCharge() + "元", buyInfor.getServerCharge()+"元", 1.2f));

		// These three lines pass 1f plus the text_black_mid colour for the value part; the
		// description text starts on a new line after its label.
		tvRequireTime.setText(StringUtils.setColorText("时间要求："+buyInfor.getRequireTime()+" 内", buyInfor.getRequireTime(), 1f, context.getResources().getColor(R.color.text_black_mid)));
		tvRequirePrice.setText(StringUtils.setColorText("价格要求："+buyInfor.getRequirePrice()+"元 内", buyInfor.getRequirePrice()+"元", 1f, context.getResources().getColor(R.color.text_black_mid)));
		tvDesc.setText(StringUtils.setColorText("其他说明："+"\n"+buyInfor.getDesc(),buyInfor.getDesc(), 1f, context.getResources().getColor(R.color.text_black_mid)));
		// TimeView receives the issue time as its starting point.
		tvOverTime.setOrgTime(buyInfor.getIssueTime());
		contactView.showInfor(buyInfor);
		contactView.showIcon(true);
		
		// Offsets of zero place the popup exactly at the centre of the anchor view's window.
		showAsPullUp(view,0,0);
	}
	/**
	 * 弹出显示
	 * 
	 * @param view
	 * @param xoff
	 * @param yoff
	 */
	private void showAsPullUp(View view,int xoff,int yoff) {
		// 在view所在窗口居中，再加上偏移量（Gravity.CENTER的偏移从中心算起）
		super.showAtLocation(view, Gravity.CENTER, xoff, yoff);
	}
	@Override
	public void onClick(View v) {
		
	}

}
