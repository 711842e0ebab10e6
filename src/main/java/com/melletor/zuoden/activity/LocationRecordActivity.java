/*
 * Lists saved locations read through DBManager, checks the one that matches the current location
 * from getLocalData, and handles a tapped row in one of two ways chosen by the ShopperAddr intent
 * extra. When the extra is true, the chosen LocationInfor goes back to the caller as the activity
 * result. Otherwise it becomes the current location, MyApplication.isLocChanged is set, and
 * MainActivity is opened if MyApplication.isActOpen is false. The footer opens LocationActivity,
 * and the right title view deletes every record and reloads the list.
 */
package com.melletor.zuoden.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.db.DBManager;
import com.melletor.zuoden.entity.LocationInfor;
import com.melletor.zuoden.utils.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史定位列表
 */
public class LocationRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView listView = null;
    private View footerView = null;
    private TextView tvChangeLoc = null;
    
    private LocationAdapter adapter = null;
    private boolean isShopperAddr = false;
    /**
     * LocationAdapter reads this field on each call, so onCreate and onClick can replace the list
     * object as long as they notify the adapter afterwards.
     */
    private List<LocationInfor> locationList = new ArrayList<LocationInfor>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_record);
        
        listView = (ListView)findViewById(R.id.lv_location_record);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_change_location, null);
        tvChangeLoc = (TextView)footerView.findViewById(R.id.tv_change_location);
        
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
        listView.setDividerHeight(1);
        // The footer adds an extra row after the data rows, which onItemClick has to skip.
        listView.addFooterView(footerView);
        
        adapter = new LocationAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        tvChangeLoc.setOnClickListener(this);
        getRightView().setOnClickListener(this);

        // Replaces the empty initial list; the adapter picks up the new list through the field.
        locationList = DBManager.newInstance(getActivity()).getLocationList();
        updateSelect(getLocalData().getLocation());
        // Defaults to false, so without the extra a tap changes the current location instead of
        // returning a result.
        isShopperAddr = getIntent().getBooleanExtra("ShopperAddr", false);
        setCenterString("我的位置");
        setRightText("清除");
        getRightView().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_clear_location_record), null, null, null);
    }


    /**
     * A null infor leaves every status unchanged and skips the notify. Otherwise each entry gets
     * status "0" when its POI equals infor's POI and "1" when it does not; the comparison uses
     * equals, so more than one entry can match.
     */
    private void updateSelect(LocationInfor infor){
        
        if(infor != null){
            int size = locationList.size();
            for(int i=0; i<size; i++){
                LocationInfor tempInfor = locationList.get(i);
                if(tempInfor.getPoi().equals(infor.getPoi())){
                    tempInfor.setStatus("0");
                }else{
                    tempInfor.setStatus("1");
                }
            }
            
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes each listed entry from the database one at a time; locationList itself is left
     * unchanged, so the caller reloads it afterwards.
     */
    private void deleteAllRecord(){
        int size = locationList.size();
        for(int i = 0; i<size; i++){
            LocationInfor infor = locationList.get(i);
            DBManager.newInstance(getActivity()).deleteLocation(infor);
        }
    }

    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The footer row gets position locationList.size(), so this check ignores taps on it;
        // footer taps are handled through tvChangeLoc instead.
        if(locationList.size() > pos){
            LocationInfor tempInfor = locationList.get(pos);
            
            
            if(isShopperAddr){
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("LocationInfor", tempInfor);
                intent.putExtras(bundle);
                // Only the result is set here; the shared finish below closes the screen in both
                // branches.
                setResult(RESULT_OK, intent);
                
            }else{
                getLocalData().setLocation(tempInfor);
                MyApplication.isLocChanged = true;
                if(!MyApplication.isActOpen){   //如果没有打开主界面，就打开它
                    ViewUtils.startActivity(getActivity(),MainActivity.class, null);
                }
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if(v == tvChangeLoc){
            ViewUtils.startActivity(getActivity(), LocationActivity.class, null);  
            finish();
            
        }else if(v == getRightView()){
            deleteAllRecord();
            // Reloading from the database after deleting makes the list show whatever records the
            // database still returns.
            locationList = DBManager.newInstance(getActivity()).getLocationList();
            adapter.notifyDataSetInvalidated();
        }
    }
    
    
    class LocationAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return locationList.size();
        }

        @Override
        public Object getItem(int position) {
            return locationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // Only new views are inflated and given a visible check box; reused rows keep theirs
            // through the ViewHolder tag.
            if(convertView == null){
                vh = new ViewHolder();
                convertView =LayoutInflater.from(getActivity()).inflate(R.layout.view_location_item , null);
                vh.tvName = (TextView) convertView.findViewById(R.id.tv_location_item_name);
                vh.checkBox = (CheckBox) convertView.findViewById(R.id.cb_location_item_select);
                vh.checkBox.setVisibility(View.VISIBLE);
                convertView.setTag(vh);
            }else{
                vh = (ViewHolder) convertView.getTag();
            }
            
            LocationInfor infor = locationList.get(pos);
            // A null area shows as "null" ahead of the POI.
            vh.tvName.setText(infor.getArean() + infor.getPoi());
            // The check state comes from the entry's isSelected on every bind, so a reused row
            // never keeps a previous row's check.
            vh.checkBox.setChecked(infor.isSelected());
            
            return convertView;
        }
        
        private class ViewHolder{
            public TextView tvName = null;
            public  CheckBox checkBox = null;
        }
    }
    
}
