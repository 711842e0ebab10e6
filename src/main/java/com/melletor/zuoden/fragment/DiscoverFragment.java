/*
 * Shows three entries: trade info, system messages and a QR code scanner. onCreateView finds the
 * entries and attaches a count badge to the trade-info entry, and onActivityCreated sets their
 * icons, labels, text size and color and click listeners. onResume shows the trade-info entry only
 * for shoppers and refreshes the new-system-message dot, while updateMsgHint lets a caller set the
 * badge count. onClick opens the screen for the tapped entry, with login and shopper checks before
 * trade info.
 */
package com.melletor.zuoden.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.activity.BusinessActivity;
import com.melletor.zuoden.activity.CaptureActivity;
import com.melletor.zuoden.activity.MyApplication;
import com.melletor.zuoden.activity.SystemMsgActivity;
import com.melletor.zuoden.network.HttpMsg;
import com.melletor.zuoden.utils.basic.StringUtils;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.BadgeView;
import com.melletor.zuoden.view.ItemTextView;

/**
 * Title:DiscoverFragment <br>
 * Description: 发现信息更多等 <br>
 */

public class DiscoverFragment extends BaseFragment implements View.OnClickListener {

    private View parentView = null;
    private ItemTextView civBusiness = null;
    private ItemTextView civSystem = null;
    private ItemTextView civQrcode = null;

    /**
     * Created in onCreateView, so updateMsgHint must not be called before the view exists.
     */
    private BadgeView badgeView = null;
    private ImageView ivSystemHint = null;

    /**
     * Reacts only to the no-network code, with a toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // -1: 无网络
            if (msg.what == HttpMsg.NO_NET_WORK_CONNECT) {
                showToast("无网络连接");
            }

        }
    };

    public static DiscoverFragment newInstance() {
        return new DiscoverFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        parentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_discover, container, false);

        civBusiness = (ItemTextView) parentView.findViewById(R.id.civ_health_business);
        civSystem = (ItemTextView) parentView.findViewById(R.id.civ_health_system);
        civQrcode = (ItemTextView) parentView.findViewById(R.id.civ_qrcode);
        ivSystemHint = (ImageView) parentView.findViewById(R.id.iv_system_msg_new);

        badgeView = new BadgeView(getActivity());

        badgeView.setBadgeGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        badgeView.setBadgeMargin(20);
        // The badge is anchored to the trade-info entry, at its right edge and vertically
        // centered.
        badgeView.setTargetView(civBusiness);

        return parentView;

    }

    @Override
    public void onResume() {
        // Checked again on every resume, so a change in shopper status shows up when the user
        // returns to this page.
        if (getLocalData().isShopper()) {
            civBusiness.setVisibility(View.VISIBLE);
        } else {
            civBusiness.setVisibility(View.GONE);
        }
        //消息的提示
        updateSystemHint();
        super.onResume();
    }

    //消息提醒
    public void updateMsgHint(int count) {
        // For example, 150 shows "99+", 5 shows "5", and 0 or any negative count hides the badge.
        if (count > 0) {
            badgeView.setVisibility(View.VISIBLE);
            if (count > 99) {
                badgeView.setText("99+");
            } else {
                badgeView.setText(count + "");
            }
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }


    //系统消息的提示
    private void updateSystemHint() {
        // When the stored system-message flag is set, the new-message dot is shown next to the
        // system entry.
        boolean visiable = getLocalData().isSystemMsgInit();
        if (visiable) {
            ivSystemHint.setVisibility(View.VISIBLE);
        } else {
            ivSystemHint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        //背景图标
        civBusiness.getIconView().setImageResource(R.drawable.icon_discover_business);
        civBusiness.getIconView().setBackgroundResource(R.drawable.style_category_three);
        civSystem.getIconView().setImageResource(R.drawable.icon_discover_msg);
        civSystem.getIconView().setBackgroundResource(R.drawable.style_category_two);
        civQrcode.getIconView().setImageResource(R.drawable.icon_discover_qrcode);
        civQrcode.getIconView().setBackgroundResource(R.drawable.style_category_one);

        civBusiness.getSecondView().setText("交易信息");
        civSystem.getSecondView().setText("系统消息");
        civQrcode.getSecondView().setText("二维码");

        //默认的显示更多
        civBusiness.showMoreButton(true);
        civSystem.showMoreButton(true);
        civQrcode.showMoreButton(true);

        //隐藏最后一个的Bottomline
        civQrcode.showBottomLine(false);

        //修改text的字体大小和字体颜色
        int size = StringUtils.px2dip(getActivity(), getResources().getDimension(R.dimen.normal_text_size));

        // The dimension is read in pixels and converted to a dp number, because
        // TextView.setTextSize(float) reads its argument in scaled pixels.
        civBusiness.getSecondView().setTextSize(size);
        civSystem.getSecondView().setTextSize(size);
        civQrcode.getSecondView().setTextSize(size);

        int color = getResources().getColor(R.color.text_black_on);
        civBusiness.getSecondView().setTextColor(color);
        civSystem.getSecondView().setTextColor(color);
        civQrcode.getSecondView().setTextColor(color);

        // Listeners go on each entry's background view, and onClick matches against those same
        // views.
        civBusiness.getBgView().setOnClickListener(this);
        civSystem.getBgView().setOnClickListener(this);
        civQrcode.getBgView().setOnClickListener(this);


        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v == civSystem.getBgView()) {
            ViewUtils.startActivity(getActivity(), SystemMsgActivity.class, null);
        } else if (v == civBusiness.getBgView()) {
            // The login check comes first, so a logged-out user sees "请先登录" even if the stored
            // data marks them as a shopper.
            if (!MyApplication.isLogin) {
                showToast("请先登录");
            } else if (!getLocalData().isShopper()) {
                showToast("您还不是代购员哦，赶紧去申请吧");
            } else {
                ViewUtils.startActivity(getActivity(), BusinessActivity.class, null);
            }
        } else if (v == civQrcode.getBgView()){
            // The QR scanner opens without any login check.
            ViewUtils.startActivity(getActivity(), CaptureActivity.class, null);
        }
    }

}
