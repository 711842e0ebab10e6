/*
 * Lists places near the device for the user to pick. The pick becomes the new current location or,
 * when started with the AddrSelect extra, an address returned to the caller. locate fills
 * placeList from LocationProvider and takes its first entry as curLocation. search copies the
 * entries whose address description contains the keyword into showList, and the adapter draws
 * showList with each place's straight-line distance from curLocation. Picking a current location
 * saves it to local data and the database and raises MyApplication.isLocChanged, so MainActivity
 * refreshes its home page on resume.
 */
package com.melletor.zuoden.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.melletor.zuoden.R;
import com.melletor.zuoden.device.LocationProvider;
import com.melletor.zuoden.entity.LocationInfor;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位：列出当前位置附近的地点。默认选中的地点作为当前位置保存（并记入历史定位）；
 * 带 "AddrSelect" 时为地址选择，选中的地点以 "LocationInfor" 返回给调用者
 */
public class LocationActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView listView = null;
	private ClearEditText cetSearch = null;
	private TextView tvSearch = null;
	private TextView tvCurLocation = null;

	private PlaceAdapter adapter = null;
	private boolean isAddrSelect = false;
	private LocationInfor curLocation = null; // 设备当前位置
	private List<LocationInfor> placeList = new ArrayList<LocationInfor>(); // 附近地点
	private List<LocationInfor> showList = new ArrayList<LocationInfor>(); // 按关键字筛选后显示的地点

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);

		listView = (ListView) findViewById(R.id.lv_location);
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_location_header, null);
		cetSearch = (ClearEditText) headerView.findViewById(R.id.cet_location_header);
		tvSearch = (TextView) headerView.findViewById(R.id.tv_search);
		tvCurLocation = (TextView) headerView.findViewById(R.id.tv_location_cur_location);

		listView.addHeaderView(headerView);
		adapter = new PlaceAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		tvSearch.setOnClickListener(this);
		tvCurLocation.setOnClickListener(this);

		isAddrSelect = getIntent().getBooleanExtra("AddrSelect", false);
		setCenterString(isAddrSelect ? "选择地址" : "选择当前位置");
		locate();
	}

	/**
	 * 定位并列出附近地点，第一个即当前位置
	 */
	private void locate() {
		// Each place's coordinates are stored as strings; toLatLng parses them back when distances
		// are drawn.
		for (LocationProvider.Place place : LocationProvider.getNearbyPlaces()) {
			LocationInfor infor = new LocationInfor();
			infor.setPoi(place.name);
			infor.setLat(place.lat + "");
			infor.setLon(place.lon + "");
			infor.setProvince(place.province);
			infor.setCity(place.city);
			infor.setDistrict(place.district);
			placeList.add(infor);
		}
		// The first nearby place also serves as the current position shown in the header.
		curLocation = placeList.get(0);
		tvCurLocation.setText(curLocation.getAddrDesc());
		// An empty keyword matches every address, so the full list is shown first.
		search("");
	}

	private void search(String keyWord) {
		showList.clear();
		for (LocationInfor infor : placeList) {
			// Matching is a plain, case-sensitive substring test on the address description.
			if (infor.getAddrDesc().contains(keyWord)) {
				showList.add(infor);
			}
		}
		adapter.notifyDataSetChanged();
		if (showList.size() == 0) {
			// The list is refreshed before the empty-result toast, so no stale rows remain on
			// screen.
			showToast("附近没有找到该地点");
		}
	}

	private void selectLocation(LocationInfor infor) {
		if (isAddrSelect) {
			// In address mode nothing is saved locally; the caller receives the place under
			// LocationInfor.
			Intent intent = new Intent();
			intent.putExtra("LocationInfor", infor);
			setResult(RESULT_OK, intent);
		} else {
			getLocalData().setLocation(infor);
			getDBManager().insertLocation(infor);
			MyApplication.isLocChanged = true;
			// MainActivity is started only when its isActOpen flag is false, so a pick made from
			// inside the app returns to the existing main screen.
			if (!MyApplication.isActOpen) { // 如果没有打开主界面，就打开它
				ViewUtils.startActivity(getActivity(), MainActivity.class, null);
			}
		}
		finish();
	}

	private static LatLng toLatLng(LocationInfor infor) {
		return new LatLng(Double.parseDouble(infor.getLat()), Double.parseDouble(infor.getLon()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// List positions include the search header, so it is subtracted; a tap on the header gives
		// a negative index and is ignored.
		int index = pos - listView.getHeaderViewsCount();
		if (index >= 0) {
			selectLocation(showList.get(index));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == tvCurLocation) {
			selectLocation(curLocation);
		} else if (v == tvSearch) {
			search(cetSearch.getText().toString().trim());
		}
	}

	class PlaceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return showList.size();
		}

		@Override
		public Object getItem(int position) {
			return showList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are; only the name view is looked up again on each
			// call.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_location_item, null);
			}
			TextView tvName = (TextView) convertView.findViewById(R.id.tv_location_item_name);
			LocationInfor infor = showList.get(pos);
			// 距当前位置的直线距离（米）
			int distance = Math.round(AMapUtils.calculateLineDistance(toLatLng(curLocation), toLatLng(infor)));
			tvName.setText(infor.getPoi() + "  " + distance + "米");
			return convertView;
		}
	}
}
