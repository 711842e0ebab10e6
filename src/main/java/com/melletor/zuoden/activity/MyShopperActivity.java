/*
 * Shows the seller's own shop: a header with the shop's status, hours, delivery time, service
 * charge, phone, description, rating, avatar and a QR code, above a paged list of the shop's goods
 * that can be edited or deleted. Each request goes through HttpHelper, and its loading, success
 * and failure messages all arrive in the single Handler, which updates the shared lists, paging
 * flags and views. Paging state (curPageNum, hasMore, isFirstLoad) is reset in onRefresh and
 * advanced in the goods-success branch. Child screens are started with request codes 1, 2 and 3,
 * and onActivityResult uses them to redraw the shop info, reload the goods or fetch the tags
 * again.
 */
package com.melletor.zuoden.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.CategoryInfor;
import com.melletor.zuoden.entity.GoodsInfor;
import com.melletor.zuoden.entity.HttpType;
import com.melletor.zuoden.entity.LocalDataEntity;
import com.melletor.zuoden.entity.ShopperInfor;
import com.melletor.zuoden.network.HttpHelper;
import com.melletor.zuoden.network.HttpMsg;
import com.melletor.zuoden.network.HttpResult;
import com.melletor.zuoden.utils.basic.DateUtils;
import com.melletor.zuoden.utils.basic.MyBitmapUtil;
import com.melletor.zuoden.utils.basic.StringUtils;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.RoundAngleImageView;
import com.melletor.zuoden.view.dialog.GoodsCategoryDialog;
import com.melletor.zuoden.view.dialog.QRCodeViewDialog;
import com.melletor.zuoden.view.listview.LJListView;
import com.melletor.zuoden.view.listview.LJListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的店铺
 */
public class MyShopperActivity extends BaseActivity implements OnClickListener, OnItemClickListener, IXListViewListener {
    /**
     * Pull-to-refresh list whose rows are the goods; headerView is added to it as a header so the
     * shop details scroll with the goods.
     */
    private LJListView listView = null;
    private View headerView = null;

    private TextView tvStatus = null;
    private TextView tvWorkTime = null;
    private TextView tvDeliverTime = null;
    private TextView tvServiceCharge = null;
    private TextView tvTel = null;
    private TextView tvDesc = null;
    private ImageView ivQrcode = null;
    private RoundAngleImageView ivHead = null;
    private TextView tvTitle = null;
    private View viewAddGoods = null;
    private View bottomEditView = null;
    private View viewTags = null;
    private View viewGoodsCategory = null;
    private View viewEditInfor = null;
    private View viewComment = null;

    private RatingBar ratingBar = null;

    private HttpHelper httpHelper = null;
    private QRCodeViewDialog imageViewDialog = null;
    private GoodsEditAdapter goodsEditAdapter = null;
    private List<GoodsInfor> goodsList = new ArrayList<>();
    private List<CategoryInfor> categoryList = new ArrayList<>();
    private ShopperInfor shopperInfor = null;

    /**
     * QR code bitmap built in showShopperInfor and reused by showImage for the enlarged view; it
     * stays null until shop info has been shown once.
     */
    private Bitmap bmQrcode = null;
    /**
     * Set by the goods-success branch when fewer rows are loaded than the server total; onLoadMore
     * only sends a request while it is true.
     */
    private boolean hasMore = false;
    /**
     * Set true by onRefresh so that the next goods success replaces the list instead of appending
     * to it.
     */
    private boolean isFirstLoad = true;
    /**
     * Next page to request, starting at 1; it only advances after a page arrives and rows are
     * still missing.
     */
    private int curPageNum = 1;
    /**
     * Position in goodsList picked by a row's delete icon; it is read when the alert's confirm
     * button is clicked and again when the delete succeeds.
     */
    private int deleteIndex = -1;
    private int totalCount = 0;
    /**
     * Lets only the first base-info request show the full loading view; the success branch hides
     * that view again once this is false.
     */
    private boolean isInit = true;

    /**
     * Finds the views, builds the header from its own layout and wires every click target to this
     * activity. It then starts the goods refresh and the base-info request, so both run at the
     * same time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_shopper);
        setCenterString("我的店铺");

        listView = (LJListView) findViewById(R.id.ljlv_my_shopper);
        bottomEditView = findViewById(R.id.view_my_shopper_operation);
        viewTags = findViewById(R.id.view_my_shop_tags);
        viewAddGoods = findViewById(R.id.view_my_shop_add_goods);
        viewGoodsCategory = findViewById(R.id.view_my_shop_category);
        viewEditInfor = findViewById(R.id.view_my_shop_infor_edit);

        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_my_shopper_head, null);
        tvStatus = (TextView) headerView.findViewById(R.id.tv_my_shopper_status);
        tvWorkTime = (TextView) headerView.findViewById(R.id.tv_my_shopper_work_time);
        tvDeliverTime = (TextView) headerView.findViewById(R.id.tv_my_shopper_deliver_time);
        tvServiceCharge = (TextView) headerView.findViewById(R.id.tv_my_shopper_service_charge);
        tvTel = (TextView) headerView.findViewById(R.id.tv_my_shopper_phone);
        tvDesc = (TextView) headerView.findViewById(R.id.tv_shopper_base_desc);
        ivQrcode = (ImageView) headerView.findViewById(R.id.iv_my_shopper_qrcode);
        ivHead = (RoundAngleImageView) headerView.findViewById(R.id.iv_my_shopper_head);
        tvTitle = (TextView) headerView.findViewById(R.id.tv_my_shopper_head_title);
        viewComment = headerView.findViewById(R.id.view_my_shopper_comments);
        ratingBar = (RatingBar) headerView.findViewById(R.id.rating_bar_shopper_home);

        shopperInfor = new ShopperInfor();

        listView.addHeader(headerView);
        // Transparent 1dp dividers leave a gap between goods rows without drawing a line.
        listView.getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
        listView.getListView().setDividerHeight(StringUtils.dip2px(getActivity(), 1f));
        // The footer text passed here is fixed and does not follow the real item count.
        listView.setPullLoadEnable(true, "共5条数据");
        listView.setPullRefreshEnable(true);
        listView.setIsAnimation(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        viewTags.setOnClickListener(this);
        viewAddGoods.setOnClickListener(this);
        ivQrcode.setOnClickListener(this);
        viewEditInfor.setOnClickListener(this);
        viewGoodsCategory.setOnClickListener(this);
        viewComment.setOnClickListener(this);

        goodsEditAdapter = new GoodsEditAdapter();
        listView.setAdapter(goodsEditAdapter);
        // Asks the list to refresh before the base-info request is sent.
        listView.onFresh();

        getShopperBaseInfor();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fills the header from a ShopperInfor. The QR code and the rating read the shopperInfor
     * field, while the text lines read the argument; both callers assign the field first, so the
     * two match. Each line uses StringUtils.setColorText with the full label and, as second
     * argument, the value part to draw in text_black_mid at scale 1f.
     */
    private void showShopperInfor(ShopperInfor infor) {
        bmQrcode = MyBitmapUtil.createTwoDCode(shopperInfor);
        ivQrcode.setImageBitmap(bmQrcode);

        String head = getLocalData().getUserHead();
        // The avatar comes from local data, not from the shop info, and is skipped when empty.
        if (!TextUtils.isEmpty(head)) {
            ImageLoader.getInstance().displayImage(head, ivHead, getImageOptions());
        }

        ratingBar.setRating(shopperInfor.getScore());
        tvTitle.setText(infor.getTitle());
        // Status "01" shows the shop as open; any other value shows it as resting.
        if (infor.getStatus().equals("01")) {
            tvStatus.setText(StringUtils.setColorText("店铺状态：正常营业", "正常营业", 1f, getActivity().getResources().getColor(R.color.text_black_mid)));
        } else {
            tvStatus.setText(StringUtils.setColorText("店铺状态：休息中", "休息中", 1f, getActivity().getResources().getColor(R.color.text_black_mid)));
        }

        tvWorkTime.setText(StringUtils.setColorText("营业时间：" + infor.getWorkTime(), infor.getWorkTime(), 1f, getActivity().getResources().getColor(R.color.text_black_mid)));
        // DateUtils.getDeliverTime is called twice, once for the full label and once for the
        // highlighted part, so both texts match.
        tvDeliverTime.setText(StringUtils.setColorText("送货时间：" + DateUtils.getDeliverTime(infor.getDeliverTime()), DateUtils.getDeliverTime(infor.getDeliverTime()), 1f, getActivity().getResources().getColor(R.color.text_black_mid)));
        tvServiceCharge.setText(StringUtils.setColorText("服  务  费：" + infor.getServiceCharge() + "  元", infor.getServiceCharge() + "  元", 1f, getActivity().getResources().getColor(R.color.text_black_mid)));
        tvTel.setText(StringUtils.setColorText("联系电话：" + infor.getTel(), infor.getTel(), 1f, getActivity().getResources().getColor(R.color.text_black_mid)));
        tvDesc.setText(StringUtils.setColorText("说        明：" + infor.getDesc(), infor.getDesc(), 1f, getActivity().getResources().getColor(R.color.text_black_mid)));
    }

    /**
     * Creates the shared httpHelper on first use and requests one page of this shop's goods with a
     * fixed page size of 15. The result comes back as GET_SHOPPER_GOODS_SUCCESS or
     * GET_SHOPPER_GOODS_FAIL.
     */
    private void getData(int pageNo) {
        if (httpHelper == null) {
            httpHelper = new HttpHelper(handler, getActivity());
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String shopperId = getLocalData().getShopperId();
        params.add(new BasicNameValuePair("shopperId", shopperId));
        params.add(new BasicNameValuePair("pageNo", pageNo + ""));
        params.add(new BasicNameValuePair("pageSize", "15"));
        httpHelper.startHttp(HttpType.ShopperGoods, params);
    }

    /**
     * Stops any request still running on the shared helper, such as a goods page or a deletion,
     * before it asks for the shop's tags. The answer then decides, in the handler, between the
     * category picker screen and the category dialog.
     */
    public void getShopperTags() {
        if (httpHelper == null) {
            httpHelper = new HttpHelper(handler, getActivity());
        } else {
            httpHelper.stop();
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("shopperId", LocalDataEntity.newInstance(getActivity()).getShopperId()));
        httpHelper.startHttp(HttpType.GetShopperTags, params);
    }

    /**
     * The index must lie inside goodsList; the delete icon sets it through deleteIndex before the
     * confirm alert is shown. Only the product id is sent, and the row is removed locally when the
     * success message arrives.
     */
    private void deleteGoods(int index) {
        GoodsInfor goodsInfor = goodsList.get(index);
        if (httpHelper == null) {
            httpHelper = new HttpHelper(handler, getActivity());
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("productId", goodsInfor.getId()));
        httpHelper.startHttp(HttpType.DeleteGoods, params);
    }

    /**
     * Uses its own local HttpHelper rather than the shared field, so the stop() call in
     * getShopperTags cannot cancel it; its messages still arrive in the same handler.
     */
    private void getShopperBaseInfor() {
        HttpHelper httpHelper = new HttpHelper(handler, getActivity());
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("shopperId", getLocalData().getShopperId()));
        httpHelper.startHttp(HttpType.ShopperBaseInfor, params);
    }

    /**
     * The window size is set after show(), stretching the dialog to the full display width and
     * height. The dialog is then filled with the tags held in categoryList.
     */
    private void showCategoryDialog() {
        final GoodsCategoryDialog categoryDialog = new GoodsCategoryDialog(getActivity());
        categoryDialog.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = categoryDialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        lp.height = display.getHeight();
        categoryDialog.getWindow().setAttributes(lp);

        categoryDialog.updateCategorys(categoryList);
        categoryDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                categoryDialog.getCategoryInfor();
            }
        });
    }


    /**
     * The size check stops out-of-range positions from reaching goodsList.get. Request code 2
     * makes a RESULT_OK return reload the list.
     */
    private void startEditGoods(int index) {
        if (goodsList.size() > index) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("GoodsInfor", goodsList.get(index));
            ViewUtils.startActivity(getActivity(), GoodsEditActivity.class, bundle, 2);
        }
    }

    /**
     * Code 1 returns edited shop info in the "ShopperInfor" extra and redraws the header; code 2
     * follows adding or editing goods and refreshes the list; code 3 follows the category picker
     * and fetches the tags again. Results other than RESULT_OK are ignored, and super is not
     * called for them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                shopperInfor = (ShopperInfor) data.getSerializableExtra("ShopperInfor");
                showShopperInfor(shopperInfor);
            } else if (requestCode == 2) {
                listView.onFresh();
            } else if (requestCode == 3) {
                getShopperTags();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The first goods row sits at list position 2, so position 2 maps to goodsList index 0;
        // lower positions open nothing.
        if (position >= 2) {
            startEditGoods(position - 2);
        }
    }

    /**
     * Any earlier QR dialog is dismissed before a new one is shown, so only one is open at a time,
     * anchored to the list.
     */
    private void showImage() {
        if (imageViewDialog != null) {
            imageViewDialog.dismiss();
            imageViewDialog = null;
        }
        imageViewDialog = new QRCodeViewDialog(getActivity());
        imageViewDialog.showImage(listView, bmQrcode);
    }


    /**
     * Also gets the confirm button of the delete alert, because this activity is passed as the
     * listener to showAlertDialog; that button deletes the row at deleteIndex.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_my_alert_right) {
            deleteGoods(deleteIndex);
        } else if (v == ivQrcode) {
            showImage();
        } else if (v == viewEditInfor) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("ShopperInfor", shopperInfor);
            // Request code 1 makes the returned ShopperInfor redraw the header.
            ViewUtils.startActivity(getActivity(), ShopperIdentifyAct.class, bundle, 1);
        } else if (v == viewAddGoods) {
            ViewUtils.startActivity(getActivity(), GoodsEditActivity.class, null, 2);
        } else if (v == viewGoodsCategory) {
        } else if (v == viewTags) {
            getShopperTags();
        } else if (v == viewComment) {
            Bundle b = new Bundle();
            b.putSerializable("isMyShop", true);
            // The shop id here was copied from local data when base info arrived, so the comments
            // screen gets this shop's id together with its score.
            b.putSerializable("shopperId", shopperInfor.getId());
            b.putSerializable("score", shopperInfor.getScore());
            ViewUtils.startActivity(getActivity(), ShopperCommentAct.class, b);
        }
    }

    /**
     * Gets every HttpHelper message from this screen and picks a branch by msg.what; the loading,
     * success and failure codes of each request share state through the activity's fields.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            //<editor-fold desc="加载商品数据中...">
            if (msg.what == HttpMsg.GET_SHOPPER_GOODS) {
                // While the first page loads, the footer is hidden so no load-more prompt shows
                // over a list that is being replaced.
                if (curPageNum == 1) {
                    listView.showFootView(false);
                }
            }
            //</editor-fold>

            //<editor-fold desc="获取数据成功!">
            else if (msg.what == HttpMsg.GET_SHOPPER_GOODS_SUCCESS) {
                HttpResult result = (HttpResult) msg.obj;
                // The server total drives both the empty case and the check for more pages.
                totalCount = result.getTotal();

                // A zero total stops the refresh and load-more spinners, hides the footer and
                // empties goodsList, as the shop has no goods left.
                if (totalCount == 0) {
                    goodsList.clear();
                    goodsEditAdapter.notifyDataSetChanged();
                    onLoad(0);
                    hasMore = false;
                    listView.showFootView(false);
                } else {
                    // The first success after a refresh clears the old rows, so a refresh replaces
                    // the list while later pages append to it.
                    if (isFirstLoad) {
                        isFirstLoad = false;
                        goodsList.clear();
                    }

                    List<GoodsInfor> tempList = (List<GoodsInfor>) result.getReuslt();
                    int tempSize = tempList.size();

                    goodsList.addAll(tempList);
                    goodsEditAdapter.notifyDataSetChanged();

                    // 检查是否有更多数据
                    if (goodsList.size() < totalCount) {
                        // With a total of 40 and 15 per page: after page 1, 15 < 40 so the next
                        // page is 2; after page 2, 30 < 40 so it is 3; after page 3, 40 is not
                        // below 40, so the footer hides and hasMore turns false.
                        hasMore = true;
                        curPageNum++;
                        listView.showFootView(true);
                    } else {
                        listView.showFootView(false);
                        hasMore = false;
                    }

                    // Passes the number of rows just fetched, not the running total, to the list.
                    onLoad(tempSize);
                }
            }
            //</editor-fold>

            //<editor-fold desc="获取数据失败!">
            else if (msg.what == HttpMsg.GET_SHOPPER_GOODS_FAIL) {
                String error = (String) msg.obj;

                if (TextUtils.isEmpty(error)) {
                    error = "获取数据失败";
                }

                showToast(error);
                // Paging state is left as it was, so a later load-more asks for the same
                // curPageNum again.
                onLoad(0);
            }
            //</editor-fold>

            //<editor-fold desc="获取店铺基本信息中...">
            else if (msg.what == HttpMsg.GET_SHOPPER_BASE_INFOR) {
                // The header stays hidden until shop info arrives. Only the first request also
                // shows the full loading view and hides the bottom edit bar.
                headerView.setVisibility(View.GONE);

                if (isInit) {
                    isInit = false;
                    showLoadingView(true);
                    bottomEditView.setVisibility(View.GONE);
                }
            }
            //</editor-fold>

            //<editor-fold desc="获取店铺基本信息成功">
            else if (msg.what == HttpMsg.GET_SHOPPER_BASE_INFOR_SUCCESS) {
                headerView.setVisibility(View.VISIBLE);
                ShopperInfor tempInfor = (ShopperInfor) msg.obj;
                // The id is taken from local data and set on the received object, because the
                // comments screen and the QR code use shopperInfor.
                tempInfor.setId(getLocalData().getShopperId());
                shopperInfor = tempInfor;
                showShopperInfor(tempInfor);

                // Only reached with isInit false once the loading branch has run, and it undoes
                // what that branch hid.
                if (!isInit) {
                    bottomEditView.setVisibility(View.VISIBLE);
                    showLoadingView(false);
                }
            }
            //</editor-fold>

            //<editor-fold desc="获取店铺基本信息失败">
            else if (msg.what == HttpMsg.GET_SHOPPER_BASE_INFOR_FAIL) {
                headerView.setVisibility(View.GONE);

                String error = (String) msg.obj;
                if (TextUtils.isEmpty(error)) {
                    error = "获取数据失败";
                }
                showToast(error);

                // Closes the activity, so the screen is never left open without shop info.
                finish();
            }
            //</editor-fold>

            //<editor-fold desc="删除商品中...">
            else if (msg.what == HttpMsg.DELETE_GOODS) {
                // Closes the confirm alert before the progress dialog is shown.
                dismissDialog();
                showProgressDialog(getActivity(), null, "正在处理...");
            }
            //</editor-fold>

            //<editor-fold desc="删除商品成功!">
            else if (msg.what == HttpMsg.DELETE_GOODS_SUCCESS) {
                // Removes the row locally without reloading the list; totalCount keeps its old
                // value.
                goodsList.remove(deleteIndex);
                goodsEditAdapter.notifyDataSetChanged();
                dismissDialog();
            }
            //</editor-fold>

            //<editor-fold desc="删除商品失败!">
            else if (msg.what == HttpMsg.DELETE_GOODS_FAIL) {
                String error = (String) msg.obj;
                if (TextUtils.isEmpty(error)) {
                    error = "删除失败";
                }
                showToast(error);
                dismissDialog();
            }
            //</editor-fold>

            //<editor-fold desc="获取商品类别标签中...">
            else if (msg.what == HttpMsg.GET_SHOPPER_TAGS) {
            }
            //</editor-fold>

            //<editor-fold desc="获取商品类别标签成功!">
            else if (msg.what == HttpMsg.GET_SHOPPER_TAGS_SUCCESS) {
                // categoryList is replaced, not filled, in the non-empty branch, so the dialog
                // gets exactly the server's list.
                categoryList.clear();
                HttpResult httpResult = (HttpResult) msg.obj;

                // With no saved tags, the category picker opens with a limit of 12 and request
                // code 3; when it returns, getShopperTags runs again and, if tags now exist, shows
                // the dialog.
                if (httpResult.getTotal() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("SELECT_MAX", 12);
                    ViewUtils.startActivity(getActivity(), CategoryActivity.class, bundle, 3);
                } else {
                    categoryList.clear();
                    categoryList = (List<CategoryInfor>) httpResult.getReuslt();
                    showCategoryDialog();
                }
            }
            //</editor-fold>

            //<editor-fold desc="获取商品类别标签失败!">
            else if (msg.what == HttpMsg.GET_SHOPPER_TAGS_FAIL) {
                String error = (String) msg.obj;

                if (TextUtils.isEmpty(error)) {
                    error = "获取标签失败";
                }

                showToast(error);
            }
            //</editor-fold>

            else if (msg.what == HttpMsg.NO_NET_WORK_CONNECT) {
                showToast("无网络连接");
            }
        }
    };

    /**
     * Gives the list the number of newly loaded rows, stops both the refresh and the load-more
     * spinners and sets the refresh-time label to "just now".
     */
    private void onLoad(int updateCount) {
        listView.setCount(updateCount);
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    /**
     * Starts again from page 1 and marks the next success as a fresh load, so the old rows are
     * cleared rather than appended to.
     */
    @Override
    public void onRefresh() {
        isFirstLoad = true;
        curPageNum = 1;
        getData(curPageNum);
    }

    /**
     * When nothing is left to load, it only stops the spinner and sends no request.
     */
    @Override
    public void onLoadMore() {
        if (hasMore) {
            getData(curPageNum);
        } else {
            onLoad(0);
        }
    }

    /**
     * Rows are backed directly by goodsList, so callers must call notifyDataSetChanged after each
     * change to that list; item ids are just positions.
     */
    class GoodsEditAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return goodsList.size();
        }

        @Override
        public Object getItem(int position) {
            return goodsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            GoodsEditViewHolder vh = null;

            if (convertView == null) {
                vh = new GoodsEditViewHolder();

                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_goods_edit_item, null);
                vh.imageView = (ImageView) convertView.findViewById(R.id.iv_goods_edit_item_cover);
                vh.bgView = convertView.findViewById(R.id.view_goods_edit_item_bg);
                vh.tvTitle = (TextView) convertView.findViewById(R.id.tv_goods_edit_item_title);
                vh.tvPrice = (TextView) convertView.findViewById(R.id.tv_goods_edit_item_price);
                vh.ivDelete = (ImageView) convertView.findViewById(R.id.iv_goods_eidt_item_delete);
                vh.ivEdit = (ImageView) convertView.findViewById(R.id.iv_goods_eidt_item_edit);

                // Sets the row background height to 106 and the cover image to 96 by 96 through
                // ViewUtils.setViewParams.
                ViewUtils.setViewParams(getActivity(), vh.bgView, 0, 106);
                ViewUtils.setViewParams(getActivity(), vh.imageView, 96, 96);

                vh.ivDelete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object obj = v.getTag();

                        if (obj != null) {
                            // The tag holds the boxed row position set in getView; the alert's
                            // confirm button then deletes that row.
                            int index = (int) v.getTag();
                            deleteIndex = index;
                            showAlertDialog(getActivity(), MyShopperActivity.this, "", "确定删除该商品吗?");
                        }
                    }
                });

                vh.ivEdit.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object obj = v.getTag();

                        if (obj != null) {
                            int index = (int) v.getTag();
                            startEditGoods(index);
                        }
                    }
                });

                convertView.setTag(vh);
            } else {
                vh = (GoodsEditViewHolder) convertView.getTag();
            }

            // Done for reused rows too, because the listeners read the position from these tags
            // and not from a captured variable.
            vh.ivDelete.setTag(pos);
            vh.ivEdit.setTag(pos);
            GoodsInfor tempInfor = goodsList.get(pos);
            vh.tvTitle.setText(tempInfor.getTitle());
            // The whole price string, with its currency sign, is passed as the part to style, so
            // setColorText scales all of it by 1.2.
            vh.tvPrice.setText(StringUtils.setColorText("￥" + tempInfor.getPrice(), "￥" + tempInfor.getPrice(), 1.2f));
            ImageLoader.getInstance().displayImage(tempInfor.getCover(), vh.imageView, getImageOptions());

            return convertView;
        }

        /**
         * Holds the row's child views, stored as the row view's tag so that reused rows skip
         * findViewById.
         */
        class GoodsEditViewHolder {
            public ImageView imageView = null;
            private TextView tvTitle = null;
            private TextView tvPrice = null;
            private ImageView ivDelete = null;
            private ImageView ivEdit = null;
            private View bgView = null;
        }
    }
}
