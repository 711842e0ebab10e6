/*
 * A full-screen pager of images, loaded by URL through ImageLoader, shown as a popup over the
 * calling window. showImage stores the list, fits an ImagePagerAdapter to it and shows the popup.
 * The adapter makes pages through loadOnePage and cancelOnePage, which record pages in the views
 * map by position. On the first pre-draw the pager is resized to the screen height minus the title
 * bar and the status bar, and each page change rewrites the "page / total" title.
 */
package com.melletor.zuoden.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.ScreenSize;
import com.melletor.zuoden.utils.basic.StringUtils;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.LoadingView;
import com.melletor.zuoden.view.ZoomImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @Description 查看大图
 */
@SuppressLint("ViewConstructor")
public class ImageViewDialog extends BasePopupWindow implements ViewPager.OnPageChangeListener {

    /**
     * Full-screen image pager whose title shows "page / total". startPosition is the page shown
     * first.
     */
    private View parentView = null;
    private View contentView = null;
    private ViewPager viewPager = null;
    private Context context = null;
    private int startPosition = 0;
    private List<String> imageList = null;
    private List<View> pages = new ArrayList<View>();
    private Map<String, View> views = new HashMap<String, View>();

    public ImageViewDialog(Activity context, int startPosition) {
        super(context);
        this.context = context;
        this.startPosition = startPosition;
        // 加载布局文件
        parentView = LayoutInflater.from(context).inflate(R.layout.dialog_image_view, null);
        contentView = parentView.findViewById(R.id.dialog_image_view_content);
        viewPager = (ViewPager) parentView.findViewById(R.id.vp_dialog_image_view);
        // Registers this class so onPageSelected can update the title text.
        viewPager.setOnPageChangeListener(this);

        setContentView(parentView);
        // 设置PopupWindow的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow的高
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出dialog的动画
        setAnimationStyle(R.style.AnimRight);
        // 设置此popwindow可以获取焦点
        setFocusable(true);
        // 设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0xff000000);
        setBackgroundDrawable(dw);
        // 点击外面可以取消此popwindow
        setOutsideTouchable(true);

        // Sizing waits for the title background to be measured, which has not happened during
        // construction.
        ViewTreeObserver vto = getTitleBgView().getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener is never removed, so this flag keeps the resize to the first draw.
                // Reading it here is fine, since field initialisers run before the constructor
                // body.
                if (isFirstResize) {
                    isFirstResize = false;
                    int height = StringUtils.px2dip(getActivity(), getTitleBgView().getMeasuredHeight());
                    // Example: if ScreenSize.HEIGHT is 640, the title is 48 dip and the status bar
                    // is 25 dip, the pager gets 640 - 48 - 25 = 567.
                    ViewUtils.setViewParams(getActivity(), viewPager, 0, ScreenSize.HEIGHT - height - getStatusBarHeight(getActivity()));
                }
                // Returning true lets the current draw go ahead.
                return true;
            }
        });
    }

    private boolean isFirstResize = true;
    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        java.lang.reflect.Field field = null;
        int dimenId = 0, statusBarHeight = 0;
        try {
            // Reads the status_bar_height resource id from the platform's internal dimen class by
            // reflection, then looks up its pixel size. Any failure is printed and leaves the
            // height at 0 px before it is converted to dip.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            dimenId = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(dimenId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return StringUtils.px2dip(context, statusBarHeight);
    }

    /**
     * 显示大图
     */
    public void showImage(View view, List<String> imageList) {
        // imageList must not be null. The title always starts at "1 / n", whatever startPosition is.
        this.imageList = imageList;
        setCenterString("1 / " + imageList.size());
        // The adapter is set before setCurrentItem, since the pager cannot move to a page until it
        // knows the count.
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.setCurrentItem(startPosition);
        showAsPullUp(view);
    }

    private void showAsPullUp(View view) {
        // Centred in the anchor's window (Gravity.CENTER takes its offsets from the centre).
        super.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * 加载一页
     */
    private View loadOnePage(int pos, ViewGroup container) {
        // A new page view is inflated on every call. If the position is already in the map, the
        // map keeps the view recorded earlier.
        View convertView = LayoutInflater.from(context).inflate(R.layout.view_image_view_item, null);
        if (!views.containsKey(pos + "")) {
            views.put(pos + "", convertView);
        }
        ZoomImageView view = (ZoomImageView) convertView.findViewById(R.id.ziv_image_view);
        LoadingView loadingView = (LoadingView) convertView.findViewById(R.id.image_view_item_loading);
        loadingView.setInfor("加载中...");
        ImageLoader.getInstance().displayImage(imageList.get(pos), view);
        // The added view is also returned as the page key, which matches isViewFromObject's
        // identity check.
        container.addView(convertView);
        return convertView;
    }
    
    /**
     * 退出一页面
     */
    private void cancelOnePage(int pos, ViewGroup container) {
        // Removes the map entry whose key is the position as a string. At most one such key
        // exists, so the loop stops at the first match.
        Iterator<Map.Entry<String, View>> iterator = views.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, View> entry = iterator.next();
            if (entry.getKey().equals("" + pos)) {
                iterator.remove();
                break;
            }
        }
    }

    class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            return loadOnePage(position, container);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            cancelOnePage(position, container);
            // Removes the actual view after the map entry is gone, as PagerAdapter requires of
            // destroyItem.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        setCenterString((position + 1) + " / " + imageList.size());
    }
}
