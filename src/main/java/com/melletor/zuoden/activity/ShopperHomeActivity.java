/*
 * Shows one shop's home page: a header with the shop's details and QR code above a paged,
 * pull-to-refresh list of its goods, plus collect, cart and category controls. The shop passed in
 * the intent supplies the id for every request. The base-info, collect-check, collect and
 * uncollect requests share one HttpHelper, while goods paging and the cart count each have their
 * own. All three helpers report to the single Handler, which updates the header, list, collect
 * icon and cart badge according to the message code. Clicks go through one onClick, and a shared
 * alert dialog's confirm button either dials the shop or opens the account screen, depending on
 * isCall.
 */
package com.melletor.zuoden.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melletor.zuoden.R;
import com.melletor.zuoden.adapter.GoodsAdapter;
import com.melletor.zuoden.db.DBManager;
import com.melletor.zuoden.entity.Constant;
import com.melletor.zuoden.entity.GoodsInfor;
import com.melletor.zuoden.entity.HttpType;
import com.melletor.zuoden.entity.ShopperInfor;
import com.melletor.zuoden.network.HttpHelper;
import com.melletor.zuoden.network.HttpMsg;
import com.melletor.zuoden.network.HttpResult;
import com.melletor.zuoden.utils.basic.DateUtils;
import com.melletor.zuoden.utils.basic.MyBitmapUtil;
import com.melletor.zuoden.utils.basic.StringUtils;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.BadgeView;
import com.melletor.zuoden.view.RoundAngleImageView;
import com.melletor.zuoden.view.dialog.GoodsCategoryDialog;
import com.melletor.zuoden.view.dialog.QRCodeViewDialog;
import com.melletor.zuoden.view.listview.LJListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Description: 店铺主页
 */

public class ShopperHomeActivity extends BaseActivity implements View.OnClickListener, LJListView.IXListViewListener {

    /**
     * List of goods. The shop details view is added as its header, so the header widgets are
     * looked up inside headerView rather than in the activity layout.
     */
    private LJListView listView = null;
    private View headerView = null;

    private TextView tvConfirm = null;
    private TextView tvWorkTime = null;
    private TextView tvDeliverTime = null;
    private TextView tvServiceCharge = null;
    private TextView tvContact = null;
    private TextView tvDesc = null;
    private TextView tvShopName = null;
    private ImageView ivTelIcon = null;
    private View viewComments = null;
    private RatingBar ratingBar = null;

    private ImageView ivQrcode = null;
    private RoundAngleImageView ivHead = null;
    private TextView tvGoods = null;
    private TextView tvComments = null;

    private View viewCategory = null;
    private View viewCollect = null;
    private View viewShopCart = null;
    private TextView tvCollect = null;

    private BadgeView badgeView = null;

    private GoodsAdapter goodsAdapter = null;
    private QRCodeViewDialog imageViewDialog = null;

    private List<GoodsInfor> goodsList = new ArrayList<>();

    /**
     * Shared by the base-info, collect-check, collect and uncollect requests. Each caller calls
     * stop() on it before starting its own request.
     */
    private HttpHelper httpHelper = null;
    /**
     * Used only for goods pages, so paging never calls stop() on the shared helper.
     */
    private HttpHelper httpGoods = null;
    private HttpHelper httpCartCount = null;

    private Bitmap bmQrcode = null;
    private ShopperInfor shopperInfor = null;

    /**
     * Mirrors the last collect state from the server's check reply or from a collect/uncollect
     * success. onClick uses it to choose between collecting and uncollecting.
     */
    public boolean isCollected = false;
    /**
     * Chooses what the alert dialog's confirm button does: true dials the shop, false opens the
     * account screen.
     */
    private boolean isCall = false;
    /**
     * Starts true, so the shop counts as open until base info arrives. It is then set from the
     * status "01" check and gates ordering and dialing. It is also passed on to the goods screens.
     */
    private boolean isOpen = true;
    /**
     * True while goodsList holds fewer items than the server total; onLoadMore only sends a
     * request when it is set.
     */
    private boolean hasMore = false;
    /**
     * True until the first base-info start message shows the loading view; after that, the success
     * message hides it.
     */
    private boolean isInit = true;
    /**
     * When true, the next goods success clears goodsList before adding the page, so a refresh
     * replaces the list instead of appending to it.
     */
    private boolean isFirstLoad = true;

    /**
     * Next page number to request. It is advanced only after a page leaves goodsList below
     * totalCount.
     */
    private int curPageNum = 1;
    private int totalCount = 0;
    private int cartCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopper_home);
        // Must be read before getViews and initViews, because the QR code and every request depend
        // on this shop's id.
        shopperInfor = (ShopperInfor) getIntent().getSerializableExtra("ShopperInfor");
        setCenterString("店铺主页");

        getViews();
        initViews();
        getShopperBaseInfor();
        getData(curPageNum);
    }

    @Override
    protected void onResume() {
        // The flag is cleared before reloading, so one change triggers only one reload of the
        // header.
        if (Constant.isInforChanged) {
            Constant.isInforChanged = false;
            getShopperBaseInfor();
        }
        //获取购物车商品数量
        getCartGoodsCount();
        super.onResume();
    }

    private void getViews() {
        listView = (LJListView) findViewById(R.id.ljlv_shopper_goods);

        tvConfirm = (TextView) findViewById(R.id.tv_shopper_base_confirm);
        viewCategory = findViewById(R.id.view_shop_home_category);
        viewCollect = findViewById(R.id.view_shop_home_collect);
        viewShopCart = findViewById(R.id.view_shop_home_shop_cart);
        tvCollect = (TextView) findViewById(R.id.tv_shopper_home_collect);

        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_shopper_base_head, null);
        listView.addHeader(headerView);

        tvWorkTime = (TextView) headerView.findViewById(R.id.tv_shopper_base_work_time);
        tvDeliverTime = (TextView) headerView.findViewById(R.id.tv_shopper_base_deliver_time);
        tvServiceCharge = (TextView) headerView.findViewById(R.id.tv_shopper_base_service_charge);
        tvContact = (TextView) headerView.findViewById(R.id.tv_shopper_phone);
        ivQrcode = (ImageView) headerView.findViewById(R.id.iv_shopper_base_qrcode);
        ivHead = (RoundAngleImageView) headerView.findViewById(R.id.iv_shopper_base_head);
        // Looked up in the activity layout, not in the header view, unlike its neighbours.
        tvGoods = (TextView) findViewById(R.id.tv_shopper_base_goods);
        tvComments = (TextView) headerView.findViewById(R.id.tv_shopper_base_comments);
        tvDesc = (TextView) headerView.findViewById(R.id.tv_shopper_base_desc);
        tvShopName = (TextView) headerView.findViewById(R.id.tv_shop_name);
        ivTelIcon = (ImageView) headerView.findViewById(R.id.iv_shopper_base_tel);
        viewComments = headerView.findViewById(R.id.view_shopper_home_comments);

        ratingBar = (RatingBar) headerView.findViewById(R.id.rating_bar_shopper_home);
    }

    private void initViews() {
        badgeView = new BadgeView(getActivity());
        badgeView.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
        // The badge sits on the cart view's top-right corner; its text and visibility are set
        // later by updateCartCount.
        badgeView.setBadgeMargin(0, 0, 22, 0);
        badgeView.setTargetView(viewShopCart);

        // The QR code is built once from the shop passed in the intent and is reused by the
        // enlarged view in showImage.
        bmQrcode = MyBitmapUtil.createTwoDCode(shopperInfor);
        ivQrcode.setImageBitmap(bmQrcode);

        tvConfirm.setOnClickListener(this);
        viewShopCart.setOnClickListener(this);
        viewCollect.setOnClickListener(this);
        viewCategory.setOnClickListener(this);
        getRightView().setOnClickListener(this);
        ivQrcode.setOnClickListener(this);
        tvGoods.setOnClickListener(this);
        viewComments.setOnClickListener(this);
        ivTelIcon.setOnClickListener(this);

        tvConfirm.setText(" 发布所需商品");
        goodsAdapter = new GoodsAdapter(getActivity(), goodsList);
        listView.setAdapter(goodsAdapter);
        listView.getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
        listView.getListView().setDividerHeight(StringUtils.dip2px(getActivity(), 1));
        listView.setDrawingCacheBackgroundColor(getResources().getColor(R.color.transparent));
        listView.getListView().setSelector(new ColorDrawable(getResources().getColor(R.color.transparent)));

        listView.setPullLoadEnable(true, "共5条数据");
        listView.setPullRefreshEnable(true);
        listView.setIsAnimation(true);
        listView.setXListViewListener(this);

    }

    /**
     * Records the collect state and swaps the collect label's top drawable to match it.
     */
    private void showCollectView(boolean collect) {
        isCollected = collect;
        if (collect) {
            tvCollect.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_collect_shopper_on), null, null);
        } else {
            tvCollect.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_collect_goods_off), null, null);
        }
    }

    /**
     * Fills the header from the loaded shop. The phone number is only shown when status equals
     * "01"; otherwise a resting message in another colour replaces it. Without a head image URL,
     * the default drawable is used.
     */
    private void updateShopperInfor(ShopperInfor infor) {

        tvShopName.setText(infor.getTitle());
        tvGoods.setText("全部商品(" + infor.getGoodsCount() + ")");
        tvComments.setText("评论(" + infor.getCommentCount() + ")");
        ratingBar.setRating(shopperInfor.getScore());

        tvWorkTime.setText(StringUtils.setColorText("营业时间：" + infor.getWorkTime(), infor.getWorkTime(), 1.0f, getActivity().getResources().getColor(R.color.text_black_mid)));
        tvDeliverTime.setText(StringUtils.setColorText("送货时间：" + DateUtils.getDeliverTime(infor.getDeliverTime()), DateUtils.getDeliverTime(infor.getDeliverTime()), 1.0f, getActivity().getResources().getColor(R.color.text_black_mid)));
        tvServiceCharge.setText(StringUtils.setColorText("服  务  费：" + infor.getServiceCharge() + "  元", infor.getServiceCharge() + "  元", 1.0f, getActivity().getResources().getColor(R.color.text_black_mid)));

        // getStatus() must be non-null here, since equals is called on it.
        isOpen = infor.getStatus().equals("01");
        if (isOpen) {
            tvContact.setText(StringUtils.setColorText("联系电话：" + infor.getTel(), infor.getTel(), 1.0f, getActivity().getResources().getColor(R.color.text_black_mid)));
        } else {
            tvContact.setText(StringUtils.setColorText("联系电话：休息中,不可查看电话", "休息中,不可查看电话", 1.0f, getActivity().getResources().getColor(R.color.text_blue_off)));
        }
        tvDesc.setText(infor.getDesc());
        if (!TextUtils.isEmpty(infor.getHead())) {
            ImageLoader.getInstance().displayImage(infor.getHead(), ivHead, getImageOptions());
        } else {
            ivHead.setImageResource(R.drawable.default_head);
        }

    }

    /**
     * Hides the badge at zero and caps its text: a count of 150 shows "99+", while 42 shows "42".
     */
    private void updateCartCount() {
        if (cartCount > 0)
            badgeView.setVisibility(View.VISIBLE);
        else
            badgeView.setVisibility(View.GONE);

        if (cartCount > 99)
            badgeView.setText("99+");
        else
            badgeView.setText(cartCount + "");

    }

    /**
     * Dismisses any dialog still held before creating a new one, so only one QR view is kept.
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
     * Every HttpHelper in this screen posts here. Each branch matches one message code, and codes
     * with no branch are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A missing network connection is reported with a toast and ends handling of that
            // message.
            if (msg.what == HttpMsg.NO_NET_WORK_CONNECT) {
                showToast("无网络连接");
                return;
            }

            if (msg.what == HttpMsg.GET_SHOPPER_BASE_INFOR) {
                if (isInit) {
                    isInit = false;
                    showLoadingView(true);
                }
            } else if (msg.what == HttpMsg.GET_SHOPPER_BASE_INFOR_SUCCESS) {
                // The response object takes the id and head image from the shop already held, then
                // replaces it. The collect check is started before the header is refreshed.
                ShopperInfor tempInfor = (ShopperInfor) msg.obj;
                tempInfor.setId(shopperInfor.getId());
                tempInfor.setHead(shopperInfor.getHead());
                shopperInfor = tempInfor;
                checkShopperIsCollect(shopperInfor.getId());
                updateShopperInfor(shopperInfor);

                if (!isInit) {
                    showLoadingView(false);
                }
            } else if (msg.what == HttpMsg.GET_SHOPPER_BASE_INFOR_FAIL) {
                // A base-info failure shows the server text, or a default text when it is empty,
                // and closes the screen.
                String error = (String) msg.obj;
                if (TextUtils.isEmpty(error)) error = "获取数据失败";
                showToast(error);
                finish();
            } else if (msg.what == HttpMsg.GET_SHOPPER_GOODS) {
                // The footer is hidden only when the first page is being requested.
                if (curPageNum == 1)
                    listView.showFootView(false);
            } else if (msg.what == HttpMsg.GET_SHOPPER_GOODS_SUCCESS) {
                HttpResult result = (HttpResult) msg.obj;
                totalCount = result.getTotal();
                // With a zero total, the list is left as it is and paging stops.
                if (totalCount == 0) {
                    onLoad(0);
                    hasMore = false;
                    listView.showFootView(false);
                } else {
                    if (isFirstLoad) {
                        isFirstLoad = false;
                        goodsList.clear();
                    }
                    List<GoodsInfor> tempList = (List<GoodsInfor>) result.getReuslt();
                    int tempSize = tempList.size();
                    goodsList.addAll(tempList);
                    goodsAdapter.notifyDataSetChanged();

                    // With pageSize 15 and a total of 40, pages one and two leave 15 and 30 items,
                    // so curPageNum moves to 2 and then 3. Page three adds 10, reaching 40, so
                    // hasMore becomes false and the footer hides.
                    if (goodsList.size() < totalCount) {
                        hasMore = true;
                        curPageNum++;
                        listView.showFootView(true);
                    } else {
                        listView.showFootView(false);
                        hasMore = false;
                    }
                    // Passes the size of this page, not of the whole list, to the list view.
                    onLoad(tempSize);
                }
            } else if (msg.what == HttpMsg.GET_SHOPPER_GOODS_FAIL) {
                String error = (String) msg.obj;
                if (TextUtils.isEmpty(error)) error = "获取数据失败";
                showToast(error);

                onLoad(0);
            } else if (msg.what == HttpMsg.CHECK_COLLECT_SHOPPER) {
                // The collect icon is reset to off while the check runs and on failure; only the
                // reply "1" turns it on.
                showCollectView(false);
            } else if (msg.what == HttpMsg.CHECK_COLLECT_SHOPPER_SUCCESS) {
                String info = (String) msg.obj;
                showCollectView(info.equals("1"));
            } else if (msg.what == HttpMsg.CHECK_COLLECT_SHOPPER_FAIL) {
                showCollectView(false);
            } else if (msg.what == HttpMsg.COLLECT_SHOPPER_SUCCESS) {
                // Sets the shared concern-changed flag after a collect success. The uncollect
                // success below does the same but clears the icon without a toast.
                Constant.isConcernChanged = true;
                showToast("收藏成功");
                showCollectView(true);
            } else if (msg.what == HttpMsg.COLLECT_SHOPPER_FAIL) {
                String error = (String) msg.obj;
                showToast(error);
            } else if (msg.what == HttpMsg.UNCOLLECT_SHOPPER_SUCCESS) {
                Constant.isConcernChanged = true;
                showCollectView(false);
            } else if (msg.what == HttpMsg.UNCOLLECT_SHOPPER_FAIL) {
                String error = (String) msg.obj;
                showToast(error);
            } else if (msg.what == HttpMsg.GET_CART_GOODS_COUNT) {
            } else if (msg.what == HttpMsg.GET_CART_GOODS_COUNT_SUCCESS) {
                // An empty count keeps the previous cartCount; a non-numeric string makes parseInt
                // throw.
                String count = (String) msg.obj;
                if (!TextUtils.isEmpty(count)) {
                    cartCount = Integer.parseInt(count);
                }
                updateCartCount();
            }
        }
    };

    /**
     * Public entry for reloading the header. It calls stop() on whatever the shared helper was
     * running first.
     */
    public void getShopperBaseInfor() {
        if (httpHelper == null) {
            httpHelper = new HttpHelper(handler, getActivity());
        } else {
            httpHelper.stop();
        }

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shopperId", shopperInfor.getId()));
        httpHelper.startHttp(HttpType.ShopperBaseInfor, params);
    }

    private void getCartGoodsCount() {
        // Skipped entirely when not logged in, so the badge keeps its last state.
        if (MyApplication.isLogin) {
            if (httpCartCount == null) {
                httpCartCount = new HttpHelper(handler, getActivity());
            }

            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("memberId", getLocalData().getUserId()));
            httpCartCount.startHttp(HttpType.CartGoodsCount, params);
        }
    }

    /**
     * 获取店铺商品列表
     *
     * @param pageNo
     */
    private void getData(int pageNo) {
        // Calls stop() on the goods helper before each new page. Every page asks for 15 items,
        // which the paging arithmetic in the handler relies on.
        if (httpGoods == null) {
            httpGoods = new HttpHelper(handler, getActivity());
        } else {
            httpGoods.stop();
        }

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shopperId", shopperInfor.getId()));
        params.add(new BasicNameValuePair("pageNo", pageNo + ""));
        params.add(new BasicNameValuePair("pageSize", "15"));
        httpGoods.startHttp(HttpType.ShopperGoods, params);
    }

    private void checkShopperIsCollect(String shopperId) {
        // Runs only when logged in; otherwise isCollected keeps its current value.
        if (MyApplication.isLogin) {
            if (httpHelper == null) {
                httpHelper = new HttpHelper(handler, getActivity());
            } else {
                httpHelper.stop();
            }

            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("shopperId", shopperId));
            params.add(new BasicNameValuePair("memberId", getLocalData().getUserId()));
            httpHelper.startHttp(HttpType.CheckCollectShopper, params);
        }
    }

    /**
     * No login check is made here. onClick checks login and own-shop before calling this or
     * unCollectShopper.
     */
    private void collectShopper(String shopperId) {
        if (httpHelper == null) {
            httpHelper = new HttpHelper(handler, getActivity());
        } else {
            httpHelper.stop();
        }

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shopperId", shopperId));
        params.add(new BasicNameValuePair("memberId", getLocalData().getUserId()));
        httpHelper.startHttp(HttpType.CollectShopper, params);
    }

    private void unCollectShopper(String shopperId) {
        if (httpHelper == null) {
            httpHelper = new HttpHelper(handler, getActivity());
        } else {
            httpHelper.stop();
        }

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shopperId", shopperId));
        params.add(new BasicNameValuePair("memberId", getLocalData().getUserId()));
        httpHelper.startHttp(HttpType.UnCollectShopper, params);
    }

    /**
     * 分类
     */
    private void showCategoryDialog() {
        // The dialog is shown first, and its window is then resized to the display's width and
        // height through its layout attributes.
        GoodsCategoryDialog categoryDialog = new GoodsCategoryDialog(getActivity());
        categoryDialog.show();

        //实现全屏
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = categoryDialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        lp.height = display.getHeight();
        categoryDialog.getWindow().setAttributes(lp);
        categoryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * True when the shown shop's id equals the logged-in user's shop id. Used to block ordering
     * from or collecting one's own shop.
     */
    private boolean isMySelf() {
        return shopperInfor.getId().equals(getLocalData().getShopperId());
    }

    @Override
    public void onClick(View v) {
        // The order flow requires login, a shop other than the user's own, and an open shop. It
        // then opens MakeGoodsActivity when the local database already holds goods, or
        // AddGoodsActivity otherwise, passing the shop in both cases.
        if (v == tvConfirm) {
            if (MyApplication.isLogin) {
                if (isMySelf()) {
                    showToast("不能对自己下单哦~");
                } else {
                    if (!isOpen) {
                        showToast("店家正在休息中哦~");
                    } else {
                        DBManager dbManager = DBManager.newInstance(getActivity());
                        int goodsCount = dbManager.getGoodsCount();
                        if (goodsCount > 0) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("ShopperInfor", shopperInfor);
                            ViewUtils.startActivity(getActivity(), MakeGoodsActivity.class, bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("ShopperInfor", shopperInfor);
                            ViewUtils.startActivity(getActivity(), AddGoodsActivity.class, bundle);
                        }
                    }
                }
            } else {
                showLoginHint();
            }
        } else if (v == ivQrcode) {
            showImage();
        } else if (v == ivTelIcon) {
            // Dialing is offered only while the shop is open and has a non-empty number.
            if (isOpen && shopperInfor != null) {
                String tel = shopperInfor.getTel();
                if (!TextUtils.isEmpty(tel)) {
                    showCallHint(tel);
                } else {
                    showToast("没有电话号码");
                }
            }
        } else if (v.getId() == R.id.btn_my_alert_right) {
            dismissDialog();
            if (isCall) {
                ViewUtils.startCall(getActivity(), shopperInfor.getTel());
            } else {
                ViewUtils.startActivity(getActivity(), AccountActivity.class, null);
            }
        } else if (v == viewCollect) {
            // Toggles the collect state based on isCollected; the icon only changes once the
            // server's success message arrives.
            if (MyApplication.isLogin) {
                if (isMySelf()) {
                    showToast("不能收藏自己哦~");
                } else {
                    if (isCollected) {
                        unCollectShopper(shopperInfor.getId());
                    } else {
                        collectShopper(shopperInfor.getId());
                    }
                }
            } else {
                showLoginHint();
            }
        } else if (v == viewCategory) {
            showCategoryDialog();
        } else if (v == viewShopCart) {
            if (MyApplication.isLogin) {
                ViewUtils.startActivity(getActivity(), ShopCartActivity.class, null);
            } else {
                showLoginHint();
            }
        } else if (v == tvGoods) {
            // Passes the id, client id, open state and service charge to the full goods screen.
            Bundle bundle = new Bundle();
            bundle.putString("ShopperId", shopperInfor.getId());
            bundle.putString("ClientId", shopperInfor.getClientId());
            bundle.putBoolean("isOpen", isOpen);
            bundle.putFloat("DoorFree", shopperInfor.getServiceCharge());
            ViewUtils.startActivity(getActivity(), ShopperGoodsAct.class, bundle);
        } else if (v == viewComments) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("shopperId", shopperInfor.getId());
            ViewUtils.startActivity(getActivity(), ShopperCommentAct.class, bundle);
        }
    }

    private void showLoginHint() {
        isCall = false;
        showAlertDialog(getActivity(), this, "提示", "您还未登陆，去登陆吧！");
    }

    private void showCallHint(String num) {
        isCall = true;
        showAlertDialog(getActivity(), this, "提示", "确定拨打电话：" + num + " 吗？");
    }

    /**
     * index must be a valid position in goodsList. The goods screen also receives the open state,
     * client id and service charge.
     */
    public void showGoodsDetail(int index) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOpen", isOpen);
        bundle.putSerializable("GoodsInfor", goodsList.get(index));
        bundle.putString("ClientId", shopperInfor.getClientId());
        bundle.putFloat("DoorFree", shopperInfor.getServiceCharge());
        ViewUtils.startActivity(getActivity(), GoodsHomeActivity.class, bundle);
    }

    /**
     * Ends both the refresh and load-more indicators, and reports how many items the last request
     * added.
     */
    private void onLoad(int updateCount) {
        listView.setCount(updateCount);
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        curPageNum = 1;
        isFirstLoad = true;
        getData(curPageNum);
    }

    @Override
    public void onLoadMore() {
        // When no pages are left, only the indicators are stopped and no request is sent.
        if (hasMore) {
            getData(curPageNum);
        } else {
            onLoad(0);
        }
    }

}
