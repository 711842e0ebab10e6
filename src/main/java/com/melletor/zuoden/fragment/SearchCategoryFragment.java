/*
 * Shows a grid of categories from the list passed to the constructor, using CategoryAdapter.
 * Tapping a cell asks the host SearchActivity to search by that category's name. The no-argument
 * constructor leaves the list empty, so the grid has no cells.
 */
package com.melletor.zuoden.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.activity.SearchActivity;
import com.melletor.zuoden.adapter.CategoryAdapter;
import com.melletor.zuoden.entity.CategoryInfor;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 搜索界面分类界面
 */
public class SearchCategoryFragment extends BaseFragment {

	private View parentView = null;
	private GridView gridView = null;
	
	private List<CategoryInfor> categoryList = new ArrayList<CategoryInfor>();
	
	 public SearchCategoryFragment() {
	}

	 /**
	  * The list is kept by reference, not copied, so the adapter and click handler read the
	  * caller's list.
	  */
	 public SearchCategoryFragment(List<CategoryInfor> categoryList) {
		 this.categoryList = categoryList;
	}
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root view's layout parameters are not resolved
		// against the container.
		parentView = inflater.inflate(R.layout.fragment_search_category, null);
		
		gridView = (GridView) parentView.findViewById(R.id.gv_search_category);
		gridView.setAdapter(new CategoryAdapter(getActivity(), categoryList));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The position indexes categoryList directly, and the cast requires the host activity
			// to be SearchActivity.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((SearchActivity)getActivity()).doSearch(categoryList.get(position).getCategoryName());
			}

		});
		
		return parentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

}
