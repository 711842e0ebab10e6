/*
 * Contact card showing a name, phone and address, with an icon that dials the shown number and a
 * bar of default, edit and delete views that callers wire up through the getters. showInfor shows
 * the contact fields, showEditStatus replaces them with a single text, and getInfor reads back
 * what the text views currently show. The context must be an Activity, because the dial handler
 * casts it to one.
 */
package com.melletor.zuoden.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.ContactInfor;
import com.melletor.zuoden.utils.view.ViewUtils;

/**
 * 联系人view
 */
public class ContactView extends RelativeLayout {

	private View parentView = null;
	private View viewEdit = null;
	private View bgView = null;
	private TextView tvEdit = null;
	private TextView tvName = null;
	private TextView tvTel = null;
	private TextView tvAddr = null;
	private ImageView ivOperation = null;
	private View bottomDefaultView = null;
	private View bottomEditView = null;
	private View bottomDeleteView = null;
	private TextView tvEditDefault = null;
	private View viewLine = null;
	/**
	 * Shows its message when the dial icon is tapped with no number present.
	 */
	private MyToast myToast = null;

	public ContactView(Context context) {
		super(context);
		initViews(context);
	}

	public ContactView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public ContactView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(final Context context) {
		parentView = LayoutInflater.from(context).inflate(R.layout.view_contact, this, true);
		viewEdit = parentView.findViewById(R.id.view_contact_edit);
		bgView = parentView.findViewById(R.id.view_contact_bg);
		bottomDefaultView = parentView.findViewById(R.id.view_contact_edit_default);
		bottomDeleteView = parentView.findViewById(R.id.view_contact_edit_delete);
		bottomEditView = parentView.findViewById(R.id.view_contact_edit_edit);
		tvEditDefault = (TextView) parentView.findViewById(R.id.tv_contact_edit_default);

		tvEdit = (TextView) parentView.findViewById(R.id.tv_contact_addr_edit);
		tvName = (TextView) parentView.findViewById(R.id.tv_contact_name);
		tvTel = (TextView) parentView.findViewById(R.id.tv_contact_tel);
		tvAddr = (TextView) parentView.findViewById(R.id.tv_contact_addr);
		ivOperation = (ImageView) parentView.findViewById(R.id.iv_contact_icon);
		viewLine = parentView.findViewById(R.id.view_contact_space_1);
		myToast = new MyToast(context);

		ivOperation.setOnClickListener(new OnClickListener() {
			@ Override
			public void onClick(View view) {
				String tel = tvTel.getText().toString().trim();
				// The text is trimmed first, so an empty or whitespace-only number shows the toast
				// instead of starting a call.
				if (tel != null && tel.length() > 0) {
					ViewUtils.startCall((Activity) context, tel);
				}
				else {
					myToast.show("无电话号码");
				}
			}
		});
	}

	public View getBottomDefault() {
		return bottomDefaultView;
	}

	public View getBottomEdit() {
		return bottomEditView;
	}

	public View getBottomDelete() {
		return bottomDeleteView;
	}

	public void showDefault(Activity activity, boolean isDefault) {
		Drawable img = null;
		if (isDefault) {
			img = activity.getResources().getDrawable(R.drawable.icon_select_on);
		}
		else {
			img = activity.getResources().getDrawable(R.drawable.icon_select_off);
		}
		// setCompoundDrawables draws a drawable within its own bounds, so they are set to its
		// minimum size first; without this the drawable would not show.
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		tvEditDefault.setCompoundDrawables(img, null, null, null);
	}

	public void showEditStatus(String text) {
		tvEdit.setText(text);
		// INVISIBLE hides the contact fields while they still take up their space in the layout.
		tvName.setVisibility(View.INVISIBLE);
		tvTel.setVisibility(View.INVISIBLE);
		tvAddr.setVisibility(View.INVISIBLE);
		ivOperation.setVisibility(View.INVISIBLE);
		tvEdit.setVisibility(View.VISIBLE);
	}

	public View getBgView() {
		return bgView;
	}

	public void showEditView(boolean show) {
		if (show) {
			viewEdit.setVisibility(View.VISIBLE);
		}
		else {
			viewEdit.setVisibility(View.GONE);
		}
	}

	public ImageView getIcon() {
		return ivOperation;
	}

	public void showIcon(int resId) {
		ivOperation.setVisibility(VISIBLE);
		ivOperation.setImageResource(resId);
	}

	/**
	 * Showing the icon also hides the line; hiding the icon keeps its space and leaves the line as
	 * it was.
	 */
	public void showIcon(boolean isShow) {
		if (isShow) {
			ivOperation.setVisibility(VISIBLE);
			viewLine.setVisibility(View.GONE);
		}
		else {
			ivOperation.setVisibility(View.INVISIBLE);
		}
	}

	public void showBottomLine(boolean show) {
		if (show) {
			viewLine.setVisibility(View.VISIBLE);
		}
		else {
			viewLine.setVisibility(View.GONE);
		}
	}

	public void showEdgeLine() {
		// Looks both edge lines up by id on each call; nothing here hides them again.
		findViewById(R.id.view_caontact_top_line).setVisibility(View.VISIBLE);
		findViewById(R.id.view_caontact_bottom_line).setVisibility(View.VISIBLE);
	}

	public void showInfor(ContactInfor infor) {
		tvEdit.setVisibility(View.GONE);
		tvName.setVisibility(View.VISIBLE);
		tvTel.setVisibility(View.VISIBLE);
		tvAddr.setVisibility(View.VISIBLE);
		// A null field keeps whatever text the view already had, so a reused card can still show
		// an earlier contact's value for that field.
		if (infor.getName() != null) {
			tvName.setText(infor.getName());
		}
		if (infor.getTel() != null) {
			tvTel.setText(infor.getTel());
		}
		if (infor.getAddr() != null) {
			tvAddr.setText(infor.getAddr());
		}
	}

	public ContactInfor getInfor() {
		// Builds the contact from the displayed, trimmed text, so it reflects the last showInfor
		// call or any text set some other way.
		ContactInfor infor = new ContactInfor();
		infor.setName(tvName.getText().toString().trim());
		infor.setTel(tvTel.getText().toString().trim());
		infor.setAddr(tvAddr.getText().toString().trim());

		return infor;
	}
}
