/*
 * Builds an input row from one inflated layout: a main label, two secondary labels, two text
 * fields, a right-side icon and a bottom divider. Each constructor runs initViews, which attaches
 * the layout to this LinearLayout and caches the child widgets in fields that the getters and
 * setters then use. Most setters both write content and force the target visible, so showing a
 * part is a side effect of filling it.
 */
package com.melletor.zuoden.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melletor.zuoden.R;

public class ItemEditView extends LinearLayout {


    private View parentView = null;
    private TextView tvLabel = null;
    private TextView tvLabelOne = null;
    private TextView tvLabelTwo = null;
    private EditText etOne = null;
    private EditText etTwo = null;
    private ImageView ivIcon = null;
    private View bottomLine = null;

    public ItemEditView(Context context) {
        super(context);
        initViews(context);
    }

    public ItemEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ItemEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // With attachToRoot true the layout's children go directly under this view and the call
        // returns this same view, so the findViewById calls below search this container.
        parentView = LayoutInflater.from(context).inflate(R.layout.item_edit_view, this,true);
        tvLabel = (TextView) parentView.findViewById(R.id.tv_edit_label);
        tvLabelOne = (TextView) parentView.findViewById(R.id.tv_edit_label_one);
        tvLabelTwo = (TextView) parentView.findViewById(R.id.tv_edit_label_two);
        etOne = (EditText) parentView.findViewById(R.id.et_item_view_one);
        etTwo = (EditText) parentView.findViewById(R.id.et_item_view_two);
        ivIcon = (ImageView) parentView.findViewById(R.id.iv_edit_view_right_icon);
        bottomLine = parentView.findViewById(R.id.view_edit_item_bottom);
    }

    public TextView getLabel(){
        return tvLabel;
    }

    public TextView getLabelOne(){
        return tvLabelOne;
    }

    public EditText getInputOne(){
        return etOne;
    }

    public EditText getInputTwo(){
        return etTwo;
    }

    public ImageView getIcon(){
        return ivIcon;
    }

    /**
     * Any text, null or empty included, makes the label visible; these label setters never hide a
     * label.
     */
    public void setLabel(String text){
        tvLabel.setVisibility(VISIBLE);
        tvLabel.setText(text);
    }

    public void setLabelOne(String text){
        tvLabelOne.setVisibility(VISIBLE);
        tvLabelOne.setText(text);
    }

    public void setLabelTwo(String text){
        tvLabelTwo.setVisibility(VISIBLE);
        tvLabelTwo.setText(text);
    }

    /**
     * Only the text changes here; the field's visibility stays as the layout set it, unlike
     * setInputTwo and setHintTwo, which also show the second field.
     */
    public void setInputOne(String text){
        etOne.setText(text);
    }

    public void setInputTwo(String text){
        etTwo.setText(text);
        etTwo.setVisibility(VISIBLE);
    }

    public void setHintOne(String text){
        etOne.setHint(text);
    }

    public void setHintTwo(String text){
        etTwo.setHint(text);
        etTwo.setVisibility(VISIBLE);
    }

    public void setIcon(int resId){
        ivIcon.setImageResource(resId);
        ivIcon.setVisibility(VISIBLE);
    }
    /**
     * GONE, not INVISIBLE, so a hidden divider takes no space in the row.
     */
    public void showBottomLine(boolean isShow){
        if(isShow){
            bottomLine.setVisibility(View.VISIBLE);
        }else{
            bottomLine.setVisibility(View.GONE);
        }
    }
}
