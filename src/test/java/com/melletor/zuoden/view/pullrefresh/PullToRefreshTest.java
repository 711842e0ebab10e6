package com.melletor.zuoden.view.pullrefresh;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.melletor.zuoden.AppTestCase;
import com.melletor.zuoden.R;
import com.melletor.zuoden.activity.GoodsHomeActivity;
import com.melletor.zuoden.entity.GoodsInfor;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PullToRefreshTest extends AppTestCase {

	@Test
	public void pullingTheGoodsPageReloadsItAndClosesTheHeader() throws Exception {
		String shopId = openShop("a@shop.cn", "水果店");
		GoodsInfor goods = new GoodsInfor();
		goods.setId(new JSONObject(post("productAction!addProduct.do", "shopperId", shopId, "productName", "苹果",
				"productPrice", "5")).getJSONObject("info").getString("id"));
		GoodsHomeActivity screen = Robolectric.buildActivity(GoodsHomeActivity.class,
				new Intent().putExtra("GoodsInfor", goods)).setup().get();
		TextView tvTitle = screen.findViewById(R.id.tv_goods_home_title);
		waitFor(() -> "苹果".equals(tvTitle.getText().toString()));

		post("productAction!modProduct.do", "productId", goods.getId(), "productName", "红富士苹果");
		PullToRefreshScrollView ptrScrollView = screen.findViewById(R.id.ptrs_goods_home);
		pullDown(ptrScrollView);
		waitFor(() -> "红富士苹果".equals(tvTitle.getText().toString()));
		assertEquals(0, ptrScrollView.getChildAt(0).getLayoutParams().height);
	}
}
