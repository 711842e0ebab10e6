/*
 * Shows one goods entry of the shopping cart and routes its clicks to the hosting activity.
 * setCurPosition stores one int[] position as the tag of the count text, the delete icon, the
 * check box and the select area; each click handler reads the tag from the clicked view and, when
 * set, passes it to ShopCartActivity to toggle selection, delete or change the count.
 * showGoodsInfor fills title, count, total price, check state and cover from a GoodsInfor. The
 * context must be a ShopCartActivity for the clicks and a BaseActivity for the cover image
 * options, or the casts fail.
 */
package com.melletor.zuoden.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melletor.zuoden.R;
import com.melletor.zuoden.activity.BaseActivity;
import com.melletor.zuoden.activity.ShopCartActivity;
import com.melletor.zuoden.entity.GoodsInfor;

/**
 * 自定义描述：购物车中套餐描述
 */
public class ShopCartGoodsView extends RelativeLayout {
    /**
     * Kept for the activity casts in the click handlers and in showGoodsInfor.
     */
    private Context context = null;
    private View parentView = null;
    private TextView tvTitle = null;
    private TextView tvCount = null;
    private TextView tvPrice = null;
    private TextView tvDesc = null;
    private RoundAngleImageView ivCover = null;
    private CheckBox checkBox = null;
    private View viewGoodsSelect = null;
    private View deleteView = null;

    public ShopCartGoodsView(Context context) {
        super(context);
        initViews(context);
    }

    public ShopCartGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ShopCartGoodsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        parentView = LayoutInflater.from(context).inflate(R.layout.view_shop_cart_goods, this,
            true);
        tvTitle = (TextView) parentView.findViewById(R.id.tv_shop_cart_goods_item_title);
        tvCount = (TextView) parentView.findViewById(R.id.tv_shop_cart_goods_item_count);
        tvPrice = (TextView) parentView.findViewById(R.id.tv_shop_cart_goods_item_price);
        tvDesc = (TextView) parentView.findViewById(R.id.tv_shop_cart_goods_item_desc);
        ivCover = (RoundAngleImageView) parentView.findViewById(
            R.id.iv_shop_cart_goods_item_cover);
        checkBox = (CheckBox) parentView.findViewById(R.id.cb_shop_cart_goods_item_select);
        viewGoodsSelect = parentView.findViewById(R.id.view_shop_cart_goods_item_select);
        deleteView = parentView.findViewById(R.id.iv_shop_cart_goods_item_delete);
        checkBox.setVisibility(View.VISIBLE);


        viewGoodsSelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle first so the activity receives the new state; the box flips even when no
                // position tag has been set yet.
                checkBox.toggle();
                boolean isChecked = checkBox.isChecked();
                int[] index = (int[]) v.getTag();
                if (index != null) {
                    ((ShopCartActivity) context).updateItemSelect(index, isChecked);
                }
            }
        });
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] index = (int[]) v.getTag();
                if (index != null) {
                    ((ShopCartActivity) context).deleteOneGoods(index);
                }
            }
        });
        tvCount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] index = (int[]) v.getTag();
                if (index != null) {
                    ((ShopCartActivity) context).updateItemCount(index);
                }
            }
        });

    }

    /**
     * The same array object becomes the tag of all four views, so each handler passes the activity
     * this one position.
     */
    public void setCurPosition(int[] pos) {
        tvCount.setTag(pos);
        deleteView.setTag(pos);
        checkBox.setTag(pos);
        viewGoodsSelect.setTag(pos);
    }

    public void showGoodsInfor(GoodsInfor infor) {
        tvTitle.setText(infor.getTitle());
        tvCount.setText("数量：" + infor.getCount());

        // The check box has no listener of its own here, so setting it from the data does not call
        // back into the activity.
        checkBox.setChecked(infor.isSelected());
        tvPrice.setText("￥" + infor.getTotalPrice());
        // TextUtils.isEmpty is true for null as well, so a missing or empty cover URL hides the
        // image instead of loading it.
        if (!TextUtils.isEmpty(infor.getCover())) {
            ivCover.setVisibility(VISIBLE);
            ImageLoader.getInstance().displayImage(infor.getCover(), ivCover,
                ((BaseActivity) context).getImageOptions());
        } else {
            ivCover.setVisibility(GONE);
        }
    }
}
