/*
 * Shows a pull-to-refresh list of purchase requests built in memory by getData, and each row has a
 * delete button and an edit button. LJListView calls onRefresh and onLoadMore, which post their
 * work through mHandler with a 2000 ms delay. A refresh clears recordList before refilling it, a
 * load-more appends to it, and both end in onLoad to close the list's loading state.
 * IssueRecordAdapter reads recordList directly on every call, so any change to the list must be
 * followed by a notify call on the adapter. Each row button carries its row position as a view
 * tag, and the click listeners read that tag to pick the entry to delete or to pass to
 * BuyIssueActivity.
 */
package com.melletor.zuoden.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.BuyInfor;
import com.melletor.zuoden.utils.basic.DateUtils;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.listview.LJListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布记录
 */
public class IssueRecordActivity extends BaseActivity implements LJListView.IXListViewListener {
    private LJListView listView = null;
    private IssueRecordAdapter adapter = null;
    /**
     * IssueRecordAdapter holds no copy of this list, so the adapter's count, items and rows always
     * come from here.
     */
    private List<BuyInfor> recordList = new ArrayList<BuyInfor>();
    
    /**
     * Created in onCreate; onRefresh and onLoadMore both post their delayed work through it.
     */
    private Handler mHandler;  
    private int start = 0;  
    /**
     * Static, so the count persists across instances of this activity for the life of the process;
     * onRefresh increments it and copies it into start.
     */
    private static int refreshCnt = 0;  
    /**
     * A message with what == -1 shows a no-network toast and returns early; codes 273 to 277 and
     * every other code are accepted without any action.
     */
    Handler handler = new Handler(){
        
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == -1){
                showToast("无网络连接");
                return;
                
            }
            switch (msg.what) {
            
                case 273:
                case 274:
                case 275:
                case 276:
                case 277:
                    break;
    
                default:
                    break;
            }       
        }    

    
    };
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_record);
        
        listView = (LJListView) findViewById(R.id.lv_issue_record);
        // A transparent divider 2 pixels high leaves a gap between rows without drawing a visible
        // line.
        listView.getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
        listView.getListView().setDividerHeight(2);
        // Enables load-more with a fixed footer label that is not computed from recordList.
        listView.setPullLoadEnable(true, "共5条数据");
        listView.setPullRefreshEnable(true);
        listView.setIsAnimation(true);
        listView.setXListViewListener(this);

        // Assigned before the list is refreshed, since onRefresh and onLoadMore post through it.
        mHandler = new Handler();
        listView.onFresh();  
        // Rows are filled later by the delayed refresh and load-more runnables, which notify this
        // adapter once data has been added.
        adapter = new IssueRecordAdapter();
        listView.setAdapter(adapter);
        
        setCenterString("发布记录");
    }
    
    
    /**
     * Appends fixed sample entries and notifies the adapter. One call adds 14 rows: three distinct
     * BuyInfor objects, then the third object eleven more times, so the last 12 rows share one
     * instance and a change made through any of them shows in all of them.
     */
    private void getData(){
        BuyInfor tempInfor = new BuyInfor();
        tempInfor.setTitle("需要美的高端电饭煲");
        tempInfor.setDesc("美的高端的电饭煲，可以煮饭、煮粥、炖汤，要节能的那种，白色，要在沃尔玛买，需要小票");
        tempInfor.setDistance("500");
        tempInfor.setServerCharge("5");
        tempInfor.setRequireTime("1小时30分钟");
        tempInfor.setRequirePrice("300");
        // Issue times are set ahead of the current clock by fixed offsets, so each row's displayed
        // date depends on when getData runs.
        tempInfor.setIssueTime(System.currentTimeMillis() + 990090909);
        tempInfor.setAddr("湖北省赤壁市金三角茂业百货12号");
        tempInfor.setName("张三");
        tempInfor.setOverTime("1小时30分钟12秒");
        tempInfor.setTel("13500000000");
        tempInfor.setHead("http://t12.baidu.com/it/u=3742650776,361935925&fm=56");
        recordList.add(tempInfor);
        
        tempInfor = new BuyInfor();
        tempInfor.setTitle("需要购买一条大头鱼");
        tempInfor.setDesc("需要一条大头鱼，要杀好了的，除鱼头外其他切块，大概是8元一斤的那种，需要小票");
        tempInfor.setDistance("800");
        tempInfor.setServerCharge("15");
        tempInfor.setRequireTime("30分钟");
        tempInfor.setRequirePrice("15");
        tempInfor.setIssueTime(System.currentTimeMillis() + 999990909);
        tempInfor.setAddr("湖北省赤壁市金三角茂业百货12号");
        tempInfor.setName("王二麻子");
        tempInfor.setOverTime("1小时30分钟12秒");
        tempInfor.setTel("13500000000");
        tempInfor.setHead("http://img1.touxiang.cn/uploads/20121226/26-025517_373.jpg");
        recordList.add(tempInfor);
        
        tempInfor = new BuyInfor();
        tempInfor.setTitle("需要25kg的香米一袋");
        tempInfor.setDesc("沃尔玛超市的金龙鱼大米，25KG大袋装的那种，大概10块一斤的");
        tempInfor.setDistance("1000");
        tempInfor.setServerCharge("50");
        tempInfor.setRequireTime("1小时");
        tempInfor.setRequirePrice("250");
        tempInfor.setIssueTime(System.currentTimeMillis() + 99999999);
        tempInfor.setAddr("湖北省赤壁市北站售票厅");
        tempInfor.setName("赵六");
        tempInfor.setOverTime("1小时30分钟12秒");
        tempInfor.setTel("13500000000");
        tempInfor.setHead("http://img4.imgtn.bdimg.com/it/u=3665011452,1349903630&fm=90&gp=0.jpg");
        recordList.add(tempInfor);
        
        recordList.add(tempInfor);
        recordList.add(tempInfor);
        recordList.add(tempInfor);
        recordList.add(tempInfor);
        recordList.add(tempInfor);
        recordList.add(tempInfor);
        recordList.add(tempInfor);
        recordList.add(tempInfor);
        recordList.add(tempInfor);
        recordList.add(tempInfor);
        recordList.add(tempInfor);
        
        adapter.notifyDataSetChanged();
    }

    /**
     * @Description:    删除一条数据
     */
    private void deleteOneGoods(int index){
        // index comes from the delete button's tag, which getView sets to that row's position;
        // after the removal every later entry shifts down by one, so the tags only match again
        // once the list redraws.
        recordList.remove(index);
        adapter.notifyDataSetInvalidated();
    }
    
    /**
     * Binds recordList entries to view_goods_edit_item rows, reusing inflated views through a
     * RecordViewHolder stored in each row's tag.
     */
    class IssueRecordAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return recordList.size();
        }
        @Override
        public Object getItem(int position) {
            return recordList.get(position);
        }
        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids change when earlier rows are removed.
            return position;
        }
        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            RecordViewHolder vh = null;
            
            // Inflation, sizing and listener setup happen only for new views; a recycled
            // convertView keeps its holder and its listeners.
            if(convertView == null){
                vh = new RecordViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_goods_edit_item, null);
                vh.imageView = (ImageView) convertView.findViewById(R.id.iv_goods_edit_item_cover);
                vh.tvTitle = (TextView)convertView.findViewById(R.id.tv_goods_edit_item_title);
                vh.tvPrice = (TextView)convertView.findViewById(R.id.tv_goods_edit_item_price);
                vh.ivDelete = (ImageView)convertView.findViewById(R.id.iv_goods_eidt_item_delete);
                vh.ivEdit = (ImageView)convertView.findViewById(R.id.iv_goods_eidt_item_edit);
                
                ViewUtils.setViewParams(getActivity(), vh.imageView, 96, 96);
                ViewUtils.setViewParams(getActivity(), convertView, 106, 106);
                // Each listener is bound once per view but reads the position from the button's
                // tag at click time, so a recycled view acts on the row it currently shows.
                vh.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        
                        int index = (Integer) v.getTag();
                        deleteOneGoods(index);
                    }
                });
                vh.ivEdit.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        
                        int index = (Integer) v.getTag();
                        Bundle bundle = new Bundle();
                        // The selected entry goes to BuyIssueActivity as a Serializable under the
                        // key "BuyInfor".
                        bundle.putSerializable("BuyInfor", recordList.get(index));
                        ViewUtils.startActivity(getActivity(), BuyIssueActivity.class, bundle );
                    }
                });
                
                convertView.setTag(vh);
                
            }else{
                
                vh = (RecordViewHolder) convertView.getTag();
            }
            
            // Tags are refreshed on every bind, including for reused views; without this a
            // recycled row would delete or edit the entry it showed before.
            vh.ivDelete.setTag(pos);
            vh.ivEdit.setTag(pos);
            
            BuyInfor tempInfor = recordList.get(pos);
            vh.tvTitle.setText(tempInfor.getTitle());
            // tvPrice receives the issue date, converted from its long value by
            // DateUtils.getDateFromLong.
            vh.tvPrice.setText(DateUtils.getDateFromLong(tempInfor.getIssueTime()));
            
            // Universal Image Loader loads the head URL into the row image asynchronously, using
            // the options from getImageOptions.
            ImageLoader.getInstance().displayImage(tempInfor.getHead(), vh.imageView, getImageOptions());
            
            
            return convertView;
        }
        
        /**
         * Caches the row's child views so that getView skips findViewById on reused rows.
         */
        class RecordViewHolder{
            public ImageView imageView = null;
            private TextView tvTitle = null;
            private TextView tvPrice = null;
            private ImageView ivDelete  = null;
            private ImageView ivEdit  = null;       
        }
    }

    


    /**
     * Runs after both callbacks finish: it sets the list count to 10, closes both the refresh
     * header and the load-more footer, and sets the refresh time label.
     */
    private void onLoad() {  
        listView.setCount(10);  
        listView.stopRefresh();  
        listView.stopLoadMore();  
        listView.setRefreshTime("刚刚"); 
    }  

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {  
            @Override  
            public void run() {    
                // start takes the incremented static counter, so it keeps counting across activity
                // instances.
                start = ++refreshCnt;  
                // Clearing first makes a refresh replace the rows, so afterwards the list holds
                // only the 14 entries from one getData call.
                recordList.clear();  
                getData();  
                adapter.notifyDataSetChanged();  
                onLoad();  
            }  
        }, 2000);   
        
    }


    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {  
            @Override  
            public void run() {  
                
                // Nothing is cleared here, so each load-more adds 14 rows: 14 after a refresh, 28
                // after one load, 42 after two.
                getData();  
                adapter.notifyDataSetChanged();  
                onLoad();  
            }  
        }, 2000);  
        
    }
}
