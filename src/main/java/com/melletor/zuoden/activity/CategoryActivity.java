/*
 * Shows all category tags in a grid in one of two modes, set by the SELECT_MAX intent extra. With
 * a positive limit, a bottom bar counts selections, taps toggle tags up to that limit, and
 * confirming sends the chosen ids for the current shopper. Otherwise a tap opens ShopperActivity
 * and searches by the tag's name. Requests go through one lazily created HttpHelper, and the
 * replies arrive as messages on handler. handler fills the grid, shows errors, or returns
 * RESULT_OK and closes once tags are added. categoryList holds the tags shown, and selectedList
 * holds the chosen subset.
 */
package com.melletor.zuoden.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.adapter.CategoryAdapter;
import com.melletor.zuoden.entity.CategoryInfor;
import com.melletor.zuoden.entity.HttpType;
import com.melletor.zuoden.entity.LocalDataEntity;
import com.melletor.zuoden.network.HttpHelper;
import com.melletor.zuoden.network.HttpMsg;
import com.melletor.zuoden.network.HttpResult;
import com.melletor.zuoden.utils.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CategoryActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{

	private GridView gridView = null;
	private View bottomView = null;
	private TextView tvSelected = null;
	private TextView tvConfirm = null;
	
	private HttpHelper httpHelper = null;
	
	private CategoryAdapter adapter = null;
	private CategoryInfor selectCatgory = null;
	
	private List<CategoryInfor> categoryList = new ArrayList<CategoryInfor>();
	private List<CategoryInfor> selectedList = new ArrayList<CategoryInfor>();
	
	/**
	 * Any value of 0 or less, including the default -1, means browse mode; for example, SELECT_MAX
	 * of 3 enables selection with a limit of 3.
	 */
	private int selectMax = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_category);
		
		setCenterString("全部标签");
		gridView = (GridView) findViewById(R.id.gv_all_category);
		bottomView = findViewById(R.id.view_all_tags_bottom_bg);
		tvSelected = (TextView) findViewById(R.id.tv_all_tags_bottom_select);
		tvConfirm = (TextView) findViewById(R.id.tv_all_tags_bottom_confirm);
		
		tvConfirm.setOnClickListener(this);
		
		gridView.setOnItemClickListener(this);
		
		selectMax = getIntent().getIntExtra("SELECT_MAX", -1);
		if (selectMax > 0) {
			showBottomView(true);
		} else {
			showBottomView(false);
		}
		
		getAllTags();
	}
	
	private void showBottomView(boolean isShow) {
		if (isShow) {
			bottomView.setVisibility(View.VISIBLE);
			
			updateSelected();
		} else {
			bottomView.setVisibility(View.GONE);
		}
	}
	
	private void updateSelected() {
		// For example, two chosen tags with a limit of 5 show 2 / 5 after the label.
		tvSelected.setText("已选择 " + selectedList.size() + " / " + selectMax);
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			if (msg.what == HttpMsg.GET_ALL_TAGS_SUCCESS) {
				// The old list is cleared and then replaced by the result's list, and a new
				// adapter is built on it, so the grid and updateSelectedCategory index the same
				// list.
				categoryList.clear();
				
				HttpResult result = (HttpResult) msg.obj;
				categoryList = (List<CategoryInfor>) result.getReuslt();
				
				adapter = new CategoryAdapter(getActivity(), categoryList);
				
				gridView.setAdapter(adapter);
			} else if (msg.what == HttpMsg.GET_ALL_TAGS_FAIL) {
				// TextUtils.isEmpty treats null as empty, so a failure without a message falls
				// back to the default text.
				String errorTips = (String) msg.obj;
				if (TextUtils.isEmpty(errorTips)) {
					errorTips = "获取数据失败";
				}
				
				showToast(errorTips);
			} else if (msg.what == HttpMsg.ADD_SHOPPER_TAGS_SUCCESS) {
				showToast("添加成功~");
				// RESULT_OK tells the launching activity that the tags were saved before this one
				// closes.
				setResult(RESULT_OK);
				finish();
				
			} else if (msg.what == HttpMsg.ADD_SHOPPER_TAGS_FAIL) {
				String errorTips = (String) msg.obj;
				if (TextUtils.isEmpty(errorTips)) {
					errorTips = "操作失败";
				}
				showToast(errorTips);
			}

		}
	};
	
	private void getAllTags() {
		// The helper is created once and reused; on later calls stop() is invoked on it before the
		// next startHttp.
		if (httpHelper == null) {
			httpHelper = new HttpHelper(handler, getActivity());
		} else {
			httpHelper.stop();
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The shopper id is sent only in selection mode.
		if (selectMax > 0) {
			params.add(new BasicNameValuePair("shopperId", getLocalData().getShopperId()));
		}
		
		httpHelper.startHttp(HttpType.GetAllTags, params);
	}
	
	private void addShopperTags() {
		// getSelectedIds would return an empty string for an empty selection, so the request is
		// never started without ids.
		if (selectedList.size() == 0) {
			showToast("请选择标签");
			return;
		}
		
		if (httpHelper == null) {
			httpHelper = new HttpHelper(handler, getActivity());
		} else {
			httpHelper.stop();
		}
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("shopperId", LocalDataEntity.newInstance(getActivity()).getShopperId()));
		params.add(new BasicNameValuePair("typeIds", getSelectedIds()));
		
		httpHelper.startHttp(HttpType.AddShopperTags, params);
	}
	
	/**
	 * 获取选中的id，以逗号分隔
	 */
	private String getSelectedIds() {
		// Appends each id followed by a comma, then cuts at the last comma: ids 4 and 9 build 4,9,
		// which becomes 4,9 without the trailing comma.
		String types = "";
		CategoryInfor tempInfor = null;
		int size = selectedList.size();
		for (int i = 0; i < size; i++) {
			tempInfor = selectedList.get(i);
			types += tempInfor.getCategoryId() + ",";
		}
		
		if (types.endsWith(",")) {
			types = types.substring(0, types.lastIndexOf(","));
		}
		
		return types;
	}
	
	private void updateSelectedCategory(int pos) {
		// Fullness is measured before the toggle. With a limit of 3 and 3 chosen, tapping an
		// unchosen tag only shows the toast, while tapping a chosen one unselects it and the else
		// branch removes it, leaving 2.
		boolean isFull = selectedList.size() >= selectMax;
		
		CategoryInfor temp = categoryList.get(pos);
		if (!temp.isSelected() && isFull) {
			showToast("当前最多只能选择 " + selectMax + " 个标签");
			
			return;
		}
		
		temp.setSelected(!temp.isSelected());
		
		// After the toggle, a full list can only mean the tag was just unselected, so the else
		// branch handles every deselection.
		if (temp.isSelected() && !isFull) {
			if (!selectedList.contains(temp)) {
				selectedList.add(temp);
			}
		} else {
			if (selectedList.contains(temp)) {
				selectedList.remove(temp);
			}
		}
		
		updateSelected();
		
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		CategoryInfor infor = categoryList.get(position);
		// In browse mode the tag's name is passed as the KeyWord search term.
		if (selectMax <= 0) {
		Bundle bundle = new Bundle();
		bundle.putString("KeyWord", infor.getCategoryName());
		ViewUtils.startActivity(getActivity(), ShopperActivity.class, bundle);
		} else {
			// In selection mode, tags whose isCheck() returns true are left unchanged.
			if (!infor.isCheck()) {
				updateSelectedCategory(position);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == tvConfirm) {
			addShopperTags();
		}
	}
}
