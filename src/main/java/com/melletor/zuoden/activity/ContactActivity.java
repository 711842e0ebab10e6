/*
 * Lists the member's receiving addresses and lets them add, edit, delete or mark one as default.
 * When launched with SelectAddr, a tapped row is picked as the address instead. Every server call
 * goes through one HttpHelper field that is stopped and replaced for each request, and results
 * return as messages to handler. Delete and set-default store the target row in currentIndex
 * before sending, and handler applies the change to that same row when the reply arrives. The list
 * and currentIndex must therefore stay unchanged in between. The default address is mirrored into
 * local data through setAddr and clearAddr.
 */
package com.melletor.zuoden.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.ContactInfor;
import com.melletor.zuoden.entity.HttpType;
import com.melletor.zuoden.network.HttpHelper;
import com.melletor.zuoden.network.HttpMsg;
import com.melletor.zuoden.utils.basic.StringUtils;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.BottomEditView;
import com.melletor.zuoden.view.ContactView;
import com.melletor.zuoden.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 收获地址管理
 */
public class ContactActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private PullToRefreshListView ptrListView = null;
    private ListView listView = null;
    private BottomEditView bevAdd = null;
    private ContactAdapter adapter = null;
    /**
     * Backing list for the adapter. A successful load appends to it, so anyone reloading must
     * clear it first.
     */
    private List<ContactInfor> contactList = new ArrayList<ContactInfor>();
    private HttpHelper httpHelper = null;
    /**
     * Row targeted by the pending delete or set-default request; it stays -1 until one is sent.
     */
    private int currentIndex = -1;
    /**
     * When true, tapping a row stores it as the chosen address and closes the screen; otherwise
     * row taps do nothing.
     */
    private boolean isSelectAddr = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        isSelectAddr = getIntent().getBooleanExtra("SelectAddr", false);

        setCenterString("我的地址");
        ptrListView = (PullToRefreshListView) findViewById(R.id.ptrl_contact);
        listView = ptrListView.getRefreshableView();
        // Transparent 8dp dividers space the cards apart without drawing a visible line.
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
        listView.setDividerHeight(StringUtils.dip2px(getActivity(), 8));
        bevAdd = (BottomEditView) findViewById(R.id.bev_add_addr);
        bevAdd.setText("添加地址");
        bevAdd.setIcon(R.drawable.sel_btn_add);
        // Add taps reach onClick through the button's background view, which is the view onClick
        // compares against.
        bevAdd.getBgView().setOnClickListener(this);
        listView.setOnItemClickListener(this);
        findViewById(R.id.btn_view_top_left).setOnClickListener(this);
        adapter = new ContactAdapter();
        listView.setAdapter(adapter);

        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Only the first page of ten is requested; nothing here asks for later pages.
        getAddrList("1", "10");
    }

    /**
     * 获取地址列表
     */
    private void getAddrList(String pageNum, String pageSize) {
        // Stopping the old helper first leaves a single request in flight, so handler sees replies
        // only for the latest call.
        if (httpHelper != null) {
            httpHelper.stop();
        }

        httpHelper = new HttpHelper(handler, getActivity());
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("memberId", getLocalData().getUserId()));
        params.add(new BasicNameValuePair("pageNum", pageNum));
        params.add(new BasicNameValuePair("pageSize", pageSize));
        httpHelper.startHttp(HttpType.GetRecvAddrList, params);
    }

    /**
     * 删除地址
     */
    public void deleteAddr(int index) {
        // Recorded before the request so that handler's success branch knows which row to remove.
        currentIndex = index;

        ContactInfor infor = contactList.get(index);
        if (httpHelper != null) {
            httpHelper.stop();
        }

        httpHelper = new HttpHelper(handler, getActivity());
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", infor.getId()));
        params.add(new BasicNameValuePair("memberId", getLocalData().getUserId()));
        httpHelper.startHttp(HttpType.DeleteRecvAddr, params);
    }

    /**
     * 修改为默认地址
     */
    private void editAddr(int index) {
        ContactInfor infor = contactList.get(index);
        // Nothing is sent if the row is already default. The flag is set on this row at once (and
        // taken back on failure), but other rows lose theirs only on success in updateDefault.
        if (!infor.isDefault()) {
            infor.setDefault(true);

            currentIndex = index;
            if (httpHelper != null) {
                httpHelper.stop();
            }

            httpHelper = new HttpHelper(handler, getActivity());
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("id", infor.getId()));
            params.add(new BasicNameValuePair("memberId", getLocalData().getUserId()));
            params.add(new BasicNameValuePair("recvName", infor.getName()));
            params.add(new BasicNameValuePair("recvTel", infor.getTel()));
            params.add(new BasicNameValuePair("address", infor.getAddr()));
            params.add(new BasicNameValuePair("isDefault", "0"));
            httpHelper.startHttp(HttpType.EditRecvAddr, params);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches showContactEdit. The list is cleared first because a successful
        // load appends instead of replacing.
        if (requestCode == 1 && resultCode == 1) {
            contactList.clear();
            getAddrList("1", "10");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示联系人编辑界面
     */
    private void showContactEdit(ContactInfor contactInfor) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ContactInfor", contactInfor);
        ViewUtils.startActivity(getActivity(), ContactEditActivity.class, bundle, 1);
    }

    /**
     * HttpHelper 访问返回事件
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == -1) {
                showToast("无网络连接");
            } else if (msg.what == HttpMsg.GET_RECV_ADDR_LIST) {
                showLoadingView(true);
            } else if (msg.what == HttpMsg.GET_RECV_ADDR_LIST_SUCCESS) {
                // Loaded rows are appended rather than replacing the list, and then any row
                // flagged default is copied to local data.
                List<ContactInfor> tempList = (List<ContactInfor>) msg.obj;
                contactList.addAll(tempList);
                adapter.notifyDataSetChanged();
                saveDefaultAddr();
                showLoadingView(false);
            } else if (msg.what == HttpMsg.GET_RECV_ADDR_LIST_FAIL) {
                // Clears both the loading view and any progress dialog before showing the server's
                // message.
                showLoadingView(false);
                dismissDialog();
                String error = (String) msg.obj;
                showToast(error);
            } else if (msg.what == HttpMsg.DELETE_RECV_ADDR) {
                showProgressDialog(getActivity(), null, "正在处理...");
            } else if (msg.what == HttpMsg.DELETE_RECV_ADDR_SUCCESS) {
                dismissDialog();
                // Uses the currentIndex recorded by deleteAddr; the row leaves the local list only
                // after the server confirms.
                deleteOne(currentIndex);
            } else if (msg.what == HttpMsg.DELETE_RECV_ADDR_FAIL) {
                dismissDialog();
                String error = (String) msg.obj;
                showToast(error);
            } else if (msg.what == HttpMsg.EDIT_RECV_ADDR) {
                showProgressDialog(getActivity(), null, "正在处理...");
            } else if (msg.what == HttpMsg.EDIT_RECV_ADDR_SUCCESS) {
                dismissDialog();
                updateDefault(currentIndex);
            } else if (msg.what == HttpMsg.EDIT_RECV_ADDR_FAIL) {
                contactList.get(currentIndex).setDefault(false);
                dismissDialog();
                String error = (String) msg.obj;
                showToast(error);
            }
        }
    };

    /**
     * 删除一个地址
     */
    private void deleteOne(int index) {
        // If the removed row was the default, the locally stored address is cleared as well, and
        // no default remains until another one is set.
        ContactInfor tempInfor = contactList.remove(index);
        if (tempInfor.isDefault()) {
            getLocalData().clearAddr();
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 修改为默认
     */
    private void updateDefault(int index) {
        // Walks every row so that only the confirmed index stays default and is saved locally,
        // while all others are cleared. Example: with three rows, row 0 default and index 2
        // confirmed, only row 2 ends up flagged.
        int len = contactList.size();
        for (int i = 0; i < len; ++i) {
            ContactInfor tempInfor = contactList.get(i);
            if (i == index) {
                tempInfor.setDefault(true);
                getLocalData().setAddr(tempInfor);
            } else {
                tempInfor.setDefault(false);
            }

            // Stores the same object back; its flag was already changed in place above.
            contactList.set(i, tempInfor);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 保存默认地址信息
     */
    private void saveDefaultAddr() {
        // Every flagged row is passed to setAddr in list order, so with several defaults the last
        // one is passed last. With none, setAddr is not called and local data keeps what it had.
        int len = contactList.size();
        for (int i = 0; i < len; ++i) {
            ContactInfor tempInfor = contactList.get(i);
            if (tempInfor.isDefault()) {
                getLocalData().setAddr(tempInfor);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isSelectAddr) {
            // The tapped address becomes the locally stored address, which the caller can read
            // after receiving RESULT_OK.
            getLocalData().setAddr(contactList.get(position));
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The caller gets RESULT_OK from a back press as well as from the top-left button, whether
        // or not anything changed.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == bevAdd.getBgView()) {
            // The limit of five is checked against the loaded list. Passing null tells the editor
            // to create a new address, and request code 1 routes its reply to onActivityResult.
            if (contactList.size() < 5) {
                showContactEdit(null);
            } else {
                showToast("收货地址最多5个");
            }
        } else if (v.getId() == R.id.btn_view_top_left) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 地址列表
     */
    class ContactAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return contactList.size();
        }

        @Override
        public Object getItem(int position) {
            return contactList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new ContactView is built on each call instead of reusing convertView, so no old
            // listeners or tags carry over.
            final ContactView view = new ContactView(getActivity());

            final ContactInfor tempInfor = contactList.get(position);
            view.getBgView().setBackgroundResource(R.drawable.sel_addr_item_bg);
            view.getBgView().setClickable(false);
            view.showEdgeLine();
            view.showInfor(tempInfor);
            view.showEditView(true);
            view.showDefault(getActivity(), tempInfor.isDefault());
            // Each bottom button carries its row position as a tag, and the click handlers below
            // read it back to find the row in contactList.
            view.getBottomDefault().setTag(position);
            view.getBottomDelete().setTag(position);
            view.getBottomEdit().setTag(position);
            view.showIcon(false);

            view.getBottomDefault().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    editAddr(index);
                }
            });

            view.getBottomDelete().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    deleteAddr(index);
                }
            });

            view.getBottomEdit().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    showContactEdit(contactList.get(index));
                }
            });

            return view;
        }
    }
}
