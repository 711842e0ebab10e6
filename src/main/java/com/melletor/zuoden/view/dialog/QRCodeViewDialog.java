/*
 * Shows a supplied bitmap in a full-screen popup: the constructor inflates the layout and sizes
 * the image view, and showImage sets the title, puts in the bitmap and centres the popup over the
 * anchor's window.
 */
package com.melletor.zuoden.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.utils.view.ViewUtils;

/**
 * 店铺二维码显示对话框
 */
@SuppressLint("ViewConstructor")
public class QRCodeViewDialog extends BasePopupWindow {
	
	private View parentView = null;
	private ImageView imageView = null;

	public QRCodeViewDialog(Activity context) {
		super(context);

		parentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_qrcode_view, null);

		imageView = (ImageView) parentView.findViewById(R.id.iv_image_view);
		// ViewUtils receives the image view with 360 and 360 as its size values.
		ViewUtils.setViewParams(context, imageView, 360, 360);

		setContentView(parentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);

	    setAnimationStyle(R.style.AnimRight);  
		ColorDrawable dw = new ColorDrawable(0xff000000);
		setBackgroundDrawable(dw);	
	}
	
	/**
	 * The title is set again on every call, and any earlier bitmap is replaced.
	 */
	public void showImage(View view, Bitmap bitmap){

		setCenterString("\u5e97\u94fa\u4e8c\u7ef4\u7801");

		imageView.setImageBitmap(bitmap);
		showAsPullUp(view, 0, 0);
	}

	private void showAsPullUp(View view, int xoff, int yoff) {
        // Same centring as the order popup: in the anchor's window, moved by any offsets.
        super.showAtLocation(view, Gravity.CENTER, xoff, yoff);
    }
}
