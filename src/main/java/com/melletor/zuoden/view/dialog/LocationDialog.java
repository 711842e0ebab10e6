/*
 * A translucent full-screen popup that shows the saved current location and offers a way to change
 * it. Each showAsPullUp call refreshes the address text from LocalDataEntity before dropping the
 * popup below the anchor. The change button opens LocationActivity when the database holds no
 * saved locations and LocationRecordActivity otherwise, then closes the popup.
 */
package com.melletor.zuoden.view.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.activity.LocationActivity;
import com.melletor.zuoden.activity.LocationRecordActivity;
import com.melletor.zuoden.db.DBManager;
import com.melletor.zuoden.entity.LocalDataEntity;
import com.melletor.zuoden.utils.view.ViewUtils;

public class LocationDialog extends PopupWindow implements View.OnClickListener {

    private Activity context = null;
    private View parentView = null;
    private TextView tvLocation = null; // 当前定位地址
    private TextView tvChange = null; // 切换定位地址


    public LocationDialog(Activity context) {
        super(context);
        this.context = context;
        // 加载布局文件
        parentView = LayoutInflater.from(context).inflate(
                R.layout.dialog_location, null);
        tvChange = (TextView) parentView.findViewById(R.id.tv_location_dialog_change);
        tvLocation = (TextView) parentView.findViewById(R.id.tv_location_dialog_cur_addr);
        tvChange.setOnClickListener(this);
        // tvLocation gets the click listener too, but onClick acts only for tvChange, so its
        // clicks are consumed without effect.
        tvLocation.setOnClickListener(this);

        setContentView(parentView);
        // 设置PopupWindow的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow的高
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置可获取焦点
        setFocusable(true);
        // 设置弹出窗体动画效果
        setAnimationStyle(R.style.AnimAlph);
        // 设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0x50000000);
        setBackgroundDrawable(dw);
        // 触摸时关闭弹窗
        parentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });
    }

    /**
     * 显示弹窗
     */
    public void showAsPullUp(View view, int xoff, int yoff) {
        tvLocation.setText(LocalDataEntity.newInstance(context).getLocationDesc());
        // The xoff and yoff arguments are not used, and the popup uses showAsDropDown's default
        // placement.
        super.showAsDropDown(view);
    }

    @Override
    public void onClick(View v) {
        if (v == tvChange) {
            if (DBManager.newInstance(context).getLocationCount() == 0) {
                ViewUtils.startActivity(context, LocationActivity.class, null, 0);
            } else {
                ViewUtils.startActivity(context, LocationRecordActivity.class, null, 0);
            }
            dismiss();
        }
    }
}
