/*
 * Shows a seller's orders in four swipeable tabs, each a BusinessFragment for new, waiting,
 * cancelled or finished orders. While the screen is in the foreground, a broadcast receiver
 * listens for order pushes and reloads the matching tab if it is visible. The waiting tab's
 * countdown timers run only while it is the shown page. onResume, onPageSelected and
 * onActivityResult start them, and onPause or leaving page 1 stops them. A result of 1 for request
 * 0, which BusinessDetailAct sets after shipping or rejecting, reloads the new and waiting lists.
 */
package com.melletor.zuoden.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.OrderInfor;
import com.melletor.zuoden.entity.PushCmdInfor;
import com.melletor.zuoden.fragment.BusinessFragment;
import com.melletor.zuoden.utils.view.LineTabIndicator;
import com.melletor.zuoden.utils.view.SampleFragmentPagerAdapter;
import com.melletor.zuoden.utils.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易信息
 */
public class BusinessActivity extends MyFragmentActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener {

    private LineTabIndicator lineTabIndicator;
    private ViewPager mViewPager;
    private SampleFragmentPagerAdapter adapter = null;
    /**
     * Filled once in initViews. A fragment's index here is its tab position, so index 1 must stay
     * the waiting list that onResume, onPageSelected and the timer logic expect at position 1.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private BusinessFragment newFragment = null;
    private BusinessFragment toBeShoppedFragment = null;
    private BusinessFragment cancelFragment = null;
    private BusinessFragment finishFragment = null;
    /**
     * Built once in onCreate, so the object registered in onResume is the same one unregistered in
     * onPause.
     */
    private MsgBroadcastReceiver msgBroadcastReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business);
        msgBroadcastReceiver = new MsgBroadcastReceiver();

        getViews();
        initViews();
    }

    @Override
    protected void onResume() {
        registerMsgReceiver();
        // The waiting list's countdowns that onPause stopped run again while its tab is shown.
        if (null != toBeShoppedFragment && toBeShoppedFragment.isVisible() && mViewPager.getCurrentItem() == 1) {
            toBeShoppedFragment.startAllTimer();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Pairs with the register in onResume. Every onPause follows an onResume, so the receiver
        // is registered when this runs.
        unregisterMsgReceiver();
        // The waiting list's countdowns only run while it is visible. They restart from
        // onResume, onPageSelected or onActivityResult.
        if (null != toBeShoppedFragment && toBeShoppedFragment.isVisible()) {
            toBeShoppedFragment.stopAllTimer();
        }
        super.onPause();
    }

    private void getViews() {
        mViewPager = (ViewPager) findViewById(R.id.vp_business);
        lineTabIndicator = (LineTabIndicator) findViewById(R.id.line_tab_indicator);
        // The adapter is given mFragments while it is still empty. initViews fills it before the
        // adapter is set on the pager.
        adapter = new SampleFragmentPagerAdapter(getActivity(),
                getSupportFragmentManager(), mFragments);
    }

    private void initViews() {
        setCenterString("交易信息");

        newFragment = BusinessFragment.newInstance(OrderInfor.OrderStatus.NEW);
        toBeShoppedFragment = BusinessFragment
                .newInstance(OrderInfor.OrderStatus.WAIT);
        finishFragment = BusinessFragment
                .newInstance(OrderInfor.OrderStatus.FINISH);
        cancelFragment = BusinessFragment
                .newInstance(OrderInfor.OrderStatus.CANCEL);

        // Insertion order sets the tabs: 0 new, 1 waiting, 2 cancelled, 3 finished. Cancelled
        // comes before finished here even though it is built after it.
        mFragments.add(newFragment);
        mFragments.add(toBeShoppedFragment);
        mFragments.add(cancelFragment);
        mFragments.add(finishFragment);

        lineTabIndicator.setOnPageChangeListener(this);
        mViewPager.setAdapter(adapter);
        lineTabIndicator.setViewPager(mViewPager);

    }

    private class MsgBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing TYPE extra reads as 0. Any type that matches none of the three order
            // constants leaves every list as it is.
            int type = intent.getIntExtra("TYPE", 0);
            refreshByPushType(type);
        }
    }

    private void registerMsgReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.melletor.zuoden.MSG_RECEIVE");
        registerReceiver(msgBroadcastReceiver, filter);
    }

    private void unregisterMsgReceiver() {
        unregisterReceiver(msgBroadcastReceiver);
    }

    // 根据推送的消息类型刷新对应的列表
    private void refreshByPushType(int type) {
        // Only a visible list reloads. A hidden list is left as it is, and the finished list has
        // no push type at all.
        if (PushCmdInfor.TYPE_ORDER_HAVE == type) {
            if (newFragment.isVisible()) {
                newFragment.updateData();
            }
        } else if (PushCmdInfor.TYPE_ORDER_CONFIRM == type) {
            if (toBeShoppedFragment.isVisible()) {
                toBeShoppedFragment.updateData();
            }
        } else if (PushCmdInfor.TYPE_ORDER_CANCEL == type) {
            if (cancelFragment.isVisible()) {
                cancelFragment.updateData();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The timer restart below runs for any result code of request 0, because the waiting
        // timers were stopped when this screen paused.
        if (requestCode == 0) {
            // 如果订单信息有改变
            if (resultCode == 1) {
                if (null != newFragment && newFragment.isVisible()) {
                    newFragment.refreshInfor();
                }
                // Unlike the new list above, the waiting list reloads even when it is not visible.
                if (null != toBeShoppedFragment) {
                    toBeShoppedFragment.refreshInfor();
                }
            }
            if (toBeShoppedFragment != null && toBeShoppedFragment.isVisible()) {
                toBeShoppedFragment.startAllTimer();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        // When MyApplication.isActOpen is false, back opens MainActivity and closes this screen
        // instead of only finishing it.
        if (!MyApplication.isActOpen) {
            ViewUtils.startActivity(getActivity(), MainActivity.class, null);
            finish();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 1) {// 去配送list
            if (toBeShoppedFragment != null) {
                toBeShoppedFragment.startAllTimer();
            }
        } else {
            if (null != toBeShoppedFragment) {
                toBeShoppedFragment.stopAllTimer();
            }
        }
    }
}
