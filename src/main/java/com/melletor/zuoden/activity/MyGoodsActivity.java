/*
 * Shows the shopper's goods in a pull-to-refresh list loaded in pages of 15, and lets the user
 * add, edit and delete entries. getData and deleteGoods send requests through a lazily built
 * HttpHelper, which reports back through the handler. The handler appends or replaces rows in
 * goodsList, keeps totalCount and the page cursor, updates the title count and stops the list's
 * indicators. Deleting takes two steps: a row's delete icon saves its position in deleteIndex and
 * opens a confirmation dialog whose right button reaches onClick here, which then sends the
 * request. Add and edit both open GoodsEditActivity with request code 1, and an OK result
 * refreshes the list.
 */
package com.melletor.zuoden.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.Constant;
import com.melletor.zuoden.entity.GoodsInfor;
import com.melletor.zuoden.entity.HttpType;
import com.melletor.zuoden.network.HttpHelper;
import com.melletor.zuoden.network.HttpMsg;
import com.melletor.zuoden.network.HttpResult;
import com.melletor.zuoden.utils.basic.StringUtils;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.BottomEditView;
import com.melletor.zuoden.view.listview.LJListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGoodsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        LJListView.IXListViewListener {
    private LJListView listView = null;
    private BottomEditView bevAddGoods = null;

    private HttpHelper httpHelper = null;
    private GoodsEditAdapter goodsEditAdapter = null;

    /**
     * Rows shown by the adapter, accumulated page by page; the handler clears it only on a first
     * load or when the server reports zero goods.
     */
    private List<GoodsInfor> goodsList = new ArrayList<GoodsInfor>();
    /**
     * True while goodsList holds fewer rows than totalCount; onLoadMore requests the next page
     * only then.
     */
    private boolean hasMore = false;
    /**
     * Set on create and on every pull-to-refresh so the next successful page replaces the list
     * instead of appending to it.
     */
    private boolean isFirstLoad = true;
    private boolean isInit = true;
    /**
     * Next page to request; advanced only after a page arrives and more rows remain.
     */
    private int curPageNum = 1;
    /**
     * Position picked by a row's delete icon, read when the confirmation is accepted and again
     * when the delete succeeds.
     */
    private int deleteIndex = -1;
    /**
     * Total reported by the server, lowered locally by one on each successful delete.
     */
    private int totalCount = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_goods);
        setCenterString("我的商品");
        listView = (LJListView) findViewById(R.id.ptrl_shopper_goods);
        bevAddGoods = (BottomEditView) findViewById(R.id.bev_shopper_goods);
        bevAddGoods.setOnClickListener(this);
        bevAddGoods.setIcon(R.drawable.sel_btn_add);
        bevAddGoods.setText("添加商品");
        // Transparent dividers, with a height from StringUtils.dip2px of 2.0, separate rows
        // without a drawn line.
        listView.getListView().setDivider(
                new ColorDrawable(getResources().getColor(R.color.transparent)));
        listView.getListView().setDividerHeight(StringUtils.dip2px(getActivity(), 2.0f));
        listView.setPullLoadEnable(true, "共5条数据");
        listView.setPullRefreshEnable(true);
        listView.setIsAnimation(true);
        listView.setXListViewListener(this);

        goodsEditAdapter = new GoodsEditAdapter();
        listView.setAdapter(goodsEditAdapter);

        // Loads page 1 right away; the results arrive later through the handler.
        getData(curPageNum);
    }

    private void updateGoodsCount(int total) {
        setCenterString("我的商品(" + total + ")");
    }

    // 86/87/88: 加载开始/成功/失败, 117/118: 删除成功/失败, -1: 无网络
    Handler handler = new Handler() {
        // Created in a field initializer, so Handler() binds to the looper of the thread building
        // the activity, and the list and adapter are only touched there. Each branch matches one
        // HttpMsg code posted by HttpHelper.
        public void handleMessage(Message msg) {
            if (msg.what == HttpMsg.GET_SHOPPER_GOODS) {
                // Hides the footer while page 1 loads, so no load-more footer shows before the
                // first rows arrive.
                if (curPageNum == 1) {
                    listView.showFootView(false);
                }
                if (!isInit) {
                    showLoadingView(true);
                }
            } else if (msg.what == HttpMsg.GET_SHOPPER_GOODS_SUCCESS) {
                HttpResult result = (HttpResult) msg.obj;
                totalCount = result.getTotal();
                if (curPageNum == 1) {
                    listView.showFootView(true);
                }
                if (!isInit) {
                    showLoadingView(false);
                }
                if (totalCount == 0) {
                    showToast("还没有商品哦");
                    // Nothing is left on the server, so the rows and count shown before go too.
                    goodsList.clear();
                    goodsEditAdapter.notifyDataSetChanged();
                    updateGoodsCount(totalCount);
                    onLoad(0);
                    hasMore = false;
                } else {
                    // A first load or refresh drops the old rows here, only once the new page has
                    // arrived, so a failed refresh leaves the previous list in place.
                    if (isFirstLoad) {
                        isFirstLoad = false;
                        goodsList.clear();
                        setCenterString("我的商品(" + totalCount + ")");
                    }
                    @SuppressWarnings("unchecked")
                    List<GoodsInfor> tempList = (List<GoodsInfor>) result.getReuslt();
                    int tempSize = tempList.size();
                    goodsList.addAll(tempList);
                    goodsEditAdapter.notifyDataSetChanged();

                    // Compares rows held so far with the server total. With 32 goods and 15 per
                    // page, the list grows to 15, 30 and 32, so curPageNum moves from 1 to 2 to 3;
                    // then hasMore turns false and the cursor stays at 3.
                    if (goodsList.size() < totalCount) {
                        hasMore = true;
                        curPageNum++;
                    } else {
                        hasMore = false;
                    }
                    // Reports how many rows this page added while stopping the refresh and load
                    // indicators.
                    onLoad(tempSize);
                }
            } else if (msg.what == HttpMsg.GET_SHOPPER_GOODS_FAIL) {
                String error = (String) msg.obj;
                if (TextUtils.isEmpty(error)) {
                    error = "获取数据失败";
                }
                showToast(error);
                if (!isInit) {
                    showLoadingView(false);
                }
                // Stops the indicators but leaves the rows, hasMore and curPageNum unchanged, so
                // pulling again retries the same page.
                onLoad(0);
            } else if (msg.what == HttpMsg.DELETE_GOODS_SUCCESS) {
                // Removes the row saved by the delete icon; rows are tagged with their goodsList
                // position, so deleteIndex matches the list order. The shared
                // Constant.isInforChanged flag is also set.
                goodsList.remove(deleteIndex);
                totalCount--;
                updateGoodsCount(totalCount);
                goodsEditAdapter.notifyDataSetChanged();
                Constant.isInforChanged = true;
                // Only success reaches a dismiss; the failure branch below shows a toast and
                // nothing more.
                dismissDialog();
            } else if (msg.what == HttpMsg.DELETE_GOODS_FAIL) {
                String error = (String) msg.obj;
                if (TextUtils.isEmpty(error)) {
                    error = "删除失败";
                }
                showToast(error);
            } else if (msg.what == HttpMsg.NO_NET_WORK_CONNECT) {
                showToast("无网络连接");
            }
        }
    };

    private void getData(int pageNo) {
        // Built once and then reused by every request, all reporting to the same handler.
        if (httpHelper == null) {
            httpHelper = new HttpHelper(handler, getActivity());
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String shopperId = getLocalData().getShopperId();
        params.add(new BasicNameValuePair("shopperId", shopperId));
        params.add(new BasicNameValuePair("pageNo", pageNo + ""));
        // Page size is fixed at 15; the handler's paging counts rows against the total rather than
        // relying on this size.
        params.add(new BasicNameValuePair("pageSize", "15"));
        httpHelper.startHttp(HttpType.ShopperGoods, params);
    }

    private void deleteGoods(int index) {
        // The index must lie within goodsList, or get throws IndexOutOfBoundsException before any
        // request is sent.
        GoodsInfor goodsInfor = goodsList.get(index);
        if (httpHelper == null) {
            httpHelper = new HttpHelper(handler, getActivity());
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("productId", goodsInfor.getId()));
        httpHelper.startHttp(HttpType.DeleteGoods, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result is acted on; request code 1 covers both adding and editing, since both
        // start GoodsEditActivity with it.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                listView.onFresh();
                Constant.isInforChanged = true;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    @Override
    public void onClick(View v) {
        // The add bar is recognised by identity against its background view and the confirmation's
        // right button by its id; the delete handler in the adapter gives the dialog this activity
        // as its listener.
        if (v == bevAddGoods.getBgView()) {
            ViewUtils.startActivity(getActivity(), GoodsEditActivity.class, null, 1);
        } else if (v.getId() == R.id.btn_my_alert_right) {
            deleteGoods(deleteIndex);
        }
    }

    /**
     * Called after every load outcome to end both indicators; the count is the number of rows just
     * added, or zero when none were.
     */
    private void onLoad(int updateCount) {
        listView.setCount(updateCount);
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // Goes back to page 1 and marks a first load, so the handler replaces the rows rather than
        // appending.
        isFirstLoad = true;
        curPageNum = 1;
        getData(curPageNum);
    }

    @Override
    public void onLoadMore() {
        // With no more pages, no request is made and the indicators are stopped right away.
        if (hasMore) {
            getData(curPageNum);
        } else {
            onLoad(0);
        }
    }

    /**
     * Adapter over goodsList; each change to that list needs a notifyDataSetChanged call, as the
     * handler makes.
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
            // The position doubles as the id, so ids shift when a row is deleted.
            return position;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            GoodsEditViewHolder vh = null;
            // Inflates a row and wires its listeners only for a new view; recycled views keep
            // their holder and listeners through the tag.
            if (convertView == null) {
                vh = new GoodsEditViewHolder();
                convertView = LayoutInflater
                        .from(getActivity()).inflate(R.layout.view_goods_edit_item, null);
                vh.imageView = (ImageView) convertView
                        .findViewById(R.id.iv_goods_edit_item_cover);
                vh.bgView = convertView.findViewById(R.id.view_goods_edit_item_bg);
                vh.tvTitle = (TextView) convertView.findViewById(R.id.tv_goods_edit_item_title);
                vh.tvPrice = (TextView) convertView.findViewById(R.id.tv_goods_edit_item_price);
                vh.ivDelete = (ImageView) convertView.findViewById(R.id.iv_goods_eidt_item_delete);
                vh.ivEdit = (ImageView) convertView.findViewById(R.id.iv_goods_eidt_item_edit);

                ViewUtils.setViewParams(getActivity(), vh.bgView, 0, 106);
                ViewUtils.setViewParams(getActivity(), vh.imageView, 96, 96);
                vh.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position from the tag set on each bind, so a recycled row
                        // reports its current item, not the one it was built for.
                        int index = (Integer) v.getTag();
                        deleteIndex = index;
                        // Passes this activity as the click listener, so the dialog's right button
                        // lands in onClick, which calls deleteGoods with the saved index.
                        showAlertDialog(getActivity(), MyGoodsActivity.this, "", "确定删除这个商品吗?");
                    }
                });

                vh.ivEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (Integer) v.getTag();
                        Bundle bundle = new Bundle();
                        // Passes the item as a Serializable extra under the key GoodsInfor; the
                        // edit screen answers on request code 1, like the add button.
                        bundle.putSerializable("GoodsInfor", goodsList.get(index));
                        ViewUtils.startActivity(getActivity(), GoodsEditActivity.class, bundle, 1);
                    }
                });
                convertView.setTag(vh);
            } else {
                vh = (GoodsEditViewHolder) convertView.getTag();
            }
            // Tags are reset on every bind, which keeps the shared click listeners pointing at the
            // right row.
            vh.ivDelete.setTag(pos);
            vh.ivEdit.setTag(pos);
            GoodsInfor tempInfor = goodsList.get(pos);
            vh.tvTitle.setText(tempInfor.getTitle());
            vh.tvPrice.setText(StringUtils.setColorText("￥" + tempInfor.getPrice(), "￥" + tempInfor.getPrice(), 1.2f));
            // Loads the cover asynchronously with ImageLoader, using the inherited image options.
            ImageLoader.getInstance().displayImage(tempInfor.getCover(), vh.imageView, getImageOptions());

            return convertView;
        }

        /**
         * Holds a row's views so getView skips the findViewById lookups on recycled rows.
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
