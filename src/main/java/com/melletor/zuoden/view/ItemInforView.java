/*
 * Shows one information row: a title, up to two content texts and two divider lines, all taken
 * from a layout inflated into this LinearLayout by each constructor. The content setters make
 * their text visible when it is set, and setting the second content also shows the second line,
 * while the first line is only switched by showLineOne. Each text setter has a String form and an
 * int form.
 */
package com.melletor.zuoden.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melletor.zuoden.R;

public class ItemInforView extends LinearLayout {
    private Context context = null;
    private View parentView = null;
    private TextView tvTitle = null;
    private TextView tvContent1 = null;
    private TextView tvContent2 = null;
    private View lineView1 = null;
    private View lineView2 = null;


    public ItemInforView(Context context) {
        super(context);
        initViews(context);
    }

    public ItemInforView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ItemInforView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        parentView = LayoutInflater.from(context).inflate(R.layout.view_shopper_infor_item, this,
            true);
        tvTitle = (TextView) parentView.findViewById(R.id.tv_shopper_infor_item_title);
        tvContent1 = (TextView) parentView.findViewById(R.id.tv_shopper_infor_item_content_1);
        tvContent2 = (TextView) parentView.findViewById(R.id.tv_shopper_infor_item_content_2);
        lineView1 = parentView.findViewById(R.id.tv_shopper_infor_item_line_1);
        lineView2 = parentView.findViewById(R.id.tv_shopper_infor_item_line_2);

    }


    public TextView getViewOne() {
        return tvContent1;
    }

    public TextView getViewTwo() {
        return tvContent2;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * The int goes to TextView.setText(int), which takes a string resource id, not a number to
     * print; to show 5 as text pass String.valueOf(5) to the String overload.
     */
    public void setTitle(int title) {
        tvTitle.setText(title);
    }

    public void setContentOne(String content) {
        tvContent1.setVisibility(VISIBLE);
        tvContent1.setText(content);
    }

    public void setContentOne(int content) {
        tvContent1.setVisibility(VISIBLE);
        tvContent1.setText(content);
    }

    /**
     * Showing the second content also shows lineView2; a later showLineTwo(false) can hide that
     * line while the text stays visible.
     */
    public void setContentTwo(String content) {
        tvContent2.setVisibility(VISIBLE);
        lineView2.setVisibility(View.VISIBLE);
        tvContent2.setText(content);
    }


    public void setContentTwo(int content) {
        tvContent2.setVisibility(VISIBLE);
        lineView2.setVisibility(View.VISIBLE);
        tvContent2.setText(content);
    }

    /**
     * GONE removes the line from the layout instead of leaving blank space.
     */
    public void showLineOne(boolean isShow) {
        if (isShow) {
            lineView1.setVisibility(View.VISIBLE);
        } else {
            lineView1.setVisibility(View.GONE);
        }
    }

    public void showLineTwo(boolean isShow) {
        if (isShow) {
            lineView2.setVisibility(View.VISIBLE);
        } else {
            lineView2.setVisibility(View.GONE);
        }
    }


}
