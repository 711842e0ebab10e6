/*
 * Shows help images in a ViewPager, one full-screen page per entry of imageRes. getImages builds
 * one ImageView per entry, sized to ScreenSize.WIDTH by ScreenSize.HEIGHT, and HelpAdapter hands
 * out those stored views by position.
 */
package com.melletor.zuoden.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.ScreenSize;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity {
	
	private ViewPager viewPager = null;
	private HelpAdapter adapter = null;
	
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * Its length sets the number of image views built and the page count returned by getCount.
	 */
	private int[] imageRes = new int[] {
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		setCenterString("帮助");
		viewPager = (ViewPager) findViewById(R.id.vp_help);
		adapter = new HelpAdapter();
		viewPager.setAdapter(adapter);
		getImages();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void getImages() {
		int len = imageRes.length;
		for (int i = 0; i < len; i++) {
			ImageView imageView = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenSize.WIDTH, ScreenSize.HEIGHT);
			imageView.setLayoutParams(params);
			imageViews.add(imageView);
		}
	}
	
	class HelpAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageRes.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Stored views are reused: each one is added to the container and returned as the page
			// key, isViewFromObject compares by identity, and destroyItem removes the same view.
			ImageView imageView = imageViews.get(position);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			container.removeView(imageViews.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
	}
	
}
