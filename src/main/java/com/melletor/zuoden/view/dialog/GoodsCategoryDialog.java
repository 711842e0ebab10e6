/*
 * Shows the shop's category tags in a grid inside a dialog with two modes switched by
 * showNormalView and showDeleteView. In normal mode a tap records the tag for getCategoryInfor and
 * closes, and the add button opens CategoryActivity while fewer than 12 tags exist. In delete mode
 * taps toggle tags in selectedList, and confirm posts their ids through HttpHelper. The handler
 * then prunes categoryList on success. updateCategorys must run after the dialog is first shown,
 * because gridView only exists once onCreate has run, and item taps need the adapter it creates.
 */
package com.melletor.zuoden.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.activity.CategoryActivity;
import com.melletor.zuoden.adapter.CategoryAdapter;
import com.melletor.zuoden.entity.CategoryInfor;
import com.melletor.zuoden.entity.HttpType;
import com.melletor.zuoden.entity.LocalDataEntity;
import com.melletor.zuoden.network.HttpHelper;
import com.melletor.zuoden.network.HttpMsg;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.MyToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Bottom-sheet dialog of shop category tags in a grid. In normal mode it offers add and delete, and
 * tapping an item picks it (getCategoryInfor) and closes the dialog. In delete mode, tapping items
 * toggles their selection and confirm sends the selected ids to the server.
 */
@SuppressLint("ViewConstructor")
public class GoodsCategoryDialog extends Dialog implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    /**
     * Kept as an Activity because CategoryActivity is started from it with a request code, and the
     * HTTP and local-data helpers are built from it.
     */
    private Activity context = null;
    private GridView gridView = null;
    private View parentView = null;
    private View bgView = null;
    private View viewAdd, viewDelete = null;
    private TextView tvCancel, tvSelect, tvConfirm = null;
    private MyToast myToast = null;
    private HttpHelper httpHelper = null;

    private CategoryAdapter adapter = null;
    /**
     * Stays null until a normal-mode tap, and keeps that value across later shows of the same
     * dialog.
     */
    private CategoryInfor selectCategory = null;
    private List<CategoryInfor> categoryList = new ArrayList<CategoryInfor>();
    private ArrayList<CategoryInfor> selectedList = new ArrayList<CategoryInfor>();
    /**
     * Chooses what an item tap does in onItemClick and is set only by showDeleteView and
     * showNormalView.
     */
    private boolean isDelete = false;

    public GoodsCategoryDialog(Activity context) {
        super(context, R.style.MMTheme_DataSheet);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_goods_category);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        myToast = new MyToast(context);
        gridView = (GridView) findViewById(R.id.gv_goods_category);
        parentView = findViewById(R.id.goods_category_dialog_parent);
        bgView = findViewById(R.id.goods_category_dialog_bg);
        tvCancel = (TextView) findViewById(R.id.tv_category_item_cancel);
        tvSelect = (TextView) findViewById(R.id.tv_category_item_title);
        tvConfirm = (TextView) findViewById(R.id.tv_category_item_confirm);
        viewAdd = findViewById(R.id.view_category_add);
        viewDelete = findViewById(R.id.view_category_delete);
        // Runs before updateCategorys can have set an adapter, which is why both mode methods
        // check adapter for null.
        showNormalView();

        viewAdd.setOnClickListener(this);
        viewDelete.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
        parentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // event.getY() is relative to parentView, while bgView's top and bottom are
                // relative to bgView's own parent. The check therefore treats a release above or
                // below the sheet as a tap outside it.
                final int top = bgView.getTop();
                final int bottom = bgView.getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top || y > bottom) {
                        dismiss();
                    }
                }
                // Consumes every touch on the parent, so only ACTION_UP outside the sheet has any
                // effect.
                return true;
            }
        });
    }

    public void updateCategorys(List<CategoryInfor> categoryList) {
        // The list is kept by reference and shared with the adapter, so later removals here show
        // in the grid after notifyDataSetChanged.
        this.categoryList = categoryList;
        adapter = new CategoryAdapter(context, categoryList);
        gridView.setAdapter(adapter);
    }

    private void updateDeleteTags() {
        // The size is read before the loop because each pass removes the head of selectedList,
        // which leaves it empty when the loop ends. Removal from categoryList relies on
        // CategoryInfor equality.
        int count = selectedList.size();
        for (int i = 0; i < count; i++) {
            categoryList.remove(selectedList.remove(0));
        }
        // Once every tag is deleted the dialog closes rather than showing an empty grid.
        if (categoryList.size() > 0) {
            adapter.notifyDataSetChanged();
        } else {
            this.dismiss();
        }
    }

    public CategoryInfor getCategoryInfor() {
        return selectCategory;
    }

    private void showToast(String infor) {
        if (myToast != null) {
            myToast.show(infor);
        }
    }

    private void showDeleteView() {
        isDelete = true;
        viewAdd.setVisibility(View.GONE);
        viewDelete.setVisibility(View.GONE);
        tvConfirm.setVisibility(View.VISIBLE);
        if (adapter != null) {
            adapter.updateDeleteStatus(true);
        }
    }

    private void showNormalView() {
        isDelete = false;
        viewAdd.setVisibility(View.VISIBLE);
        viewDelete.setVisibility(View.VISIBLE);
        tvConfirm.setVisibility(View.GONE);
        if (adapter != null) {
            adapter.updateDeleteStatus(false);
        }
    }

    private void updateSelectedCategory(int pos) {
        CategoryInfor infor = categoryList.get(pos);
        // Flips the flag on the shared entity so the adapter can draw it, and keeps selectedList
        // free of duplicates.
        infor.setSelected(!infor.isSelected());
        if (infor.isSelected()) {
            if (!selectedList.contains(infor)) {
                selectedList.add(infor);
            }
        } else {
            if (selectedList.contains(infor)) {
                selectedList.remove(infor);
            }
        }
        // Assumes updateCategorys has already created the adapter.
        adapter.notifyDataSetChanged();
    }

    private void deleteShopperTags() {
        if (selectedList.size() == 0) {
            showToast("请选择标签");
        } else {
            // The helper is created lazily with this dialog's handler. On later requests it is
            // stopped first, so a pending request does not overlap the new one.
            if (httpHelper == null) {
                httpHelper = new HttpHelper(handler, context);
            } else {
                httpHelper.stop();
            }
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("shopperId", LocalDataEntity
                    .newInstance(context).getShopperId()));
            // Sends the ids as one comma-joined string from getSelectedIds.
            params.add(new BasicNameValuePair("typeIds", getSelectedIds()));
            httpHelper.startHttp(HttpType.DeleteShopperTags, params);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (isDelete) {
            updateSelectedCategory(position);
        } else {
            selectCategory = categoryList.get(position);
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tvCancel) {
            dismiss();
        } else if (v == viewAdd) {
            // Allows at most 12 tags. With 9 tags, for example, SELECT_MAX is 12 - 9 = 3.
            if (categoryList.size() >= 12) {
                showToast("最多只能添加 12 个，请先删除");
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("SELECT_MAX",
                        12 - categoryList.size());
                // Passes the current delete selection, which is empty unless delete mode was
                // entered and items were tapped.
                bundle.putSerializable("TAGS", selectedList);
                ViewUtils.startActivity(context, CategoryActivity.class,
                        bundle, 3);
                dismiss();
            }
        } else if (v == viewDelete) {
            showDeleteView();
        } else if (v == tvConfirm) {
            deleteShopperTags();
        }
    }

    /**
     * Created when the dialog is constructed, so it is bound to that thread's looper.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Replies from HttpHelper. The start is ignored. Success removes the deleted tags and
            // returns to normal mode. Failure clears the selection and closes the dialog, with a
            // generic message when none came back.
            switch (msg.what) {
            case HttpMsg.DELETE_SHOPPER_TAGS:
                break;

            case HttpMsg.DELETE_SHOPPER_TAGS_SUCCESS:
                updateDeleteTags();
                showNormalView();
                showToast("删除成功~");
                break;

            case HttpMsg.DELETE_SHOPPER_TAGS_FAIL:
                selectedList.clear();
                String error = (String) msg.obj;
                if (TextUtils.isEmpty(error)) {
                    error = "操作失败";
                }
                showToast(error);
                GoodsCategoryDialog.this.dismiss();
                break;

            }
        }
    };

    private String getSelectedIds() {
        // Builds the id string by appending each id plus a comma, then cutting the last comma. Ids
        // 5 and 8 give "5,8," and then "5,8", and an empty selection gives "".
        String types = "";
        int size = selectedList.size();
        for (int i = 0; i < size; i++) {
            types += selectedList.get(i).getCategoryId() + ",";
        }
        if (types.endsWith(",")) {
            types = types.substring(0, types.lastIndexOf(","));
        }
        return types;
    }
}
