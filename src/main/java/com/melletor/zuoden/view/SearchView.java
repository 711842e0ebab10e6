/*
 * Pairs a clearable edit text with a start button inside this RelativeLayout, inflated once in
 * initViews. A pre-draw listener keeps the button square at the edit text's height, so any height
 * set through setSize also resizes the button on the next draw. Callers attach their own listeners
 * through the two getters.
 */
package com.melletor.zuoden.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.melletor.zuoden.R;

/**
 * 自定义描述：搜索框View，由编辑框和按钮组成
 */
public class SearchView extends RelativeLayout {

    private View parentView = null;
    private ClearEditText editText = null;
    private Button btnStart = null;

    public SearchView(Context context) {
        super(context);
        initViews(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);

    }

    private void initViews(Context context) {
        parentView = LayoutInflater.from(context).inflate(R.layout.view_search, this, true);
        editText = (ClearEditText) parentView.findViewById(R.id.et_search_input);
        btnStart = (Button) parentView.findViewById(R.id.btn_search_start);
        // Initial focus goes to the button rather than to the edit text.
        btnStart.requestFocus();


        ViewTreeObserver vto = editText.getViewTreeObserver();//获得编辑框的viewTree监听者
        // Before every draw, make the button a square as tall as the edit text. The draw always
        // goes on, also while the height is 0 (hidden or not yet laid out). The listener is never
        // removed.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                // Button inherits TextView.setWidth and setHeight, which fix exact pixel sizes;
                // for example a 96 px tall edit text gives a 96 x 96 px button.
                int size = editText.getHeight();
                btnStart.setWidth(size);
                btnStart.setHeight(size);
                return true;
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public Button getSearchButton() {
        return btnStart;
    }

    /**
     * A zero or negative value leaves that dimension unchanged, so setSize(0, 120) changes only
     * the height.
     */
    public void setSize(int width,int height) {
        if(width>0){
            editText.setWidth(width);
        }
        if(height>0){
            editText.setHeight(height);
        }


    }
}
