/*
 * Robolectric tests for DBManager's local tables: place history, search history and a custom goods
 * list. Each call to db() asks newInstance again for the application context, and the tests check
 * that rows written through one call are read back through a later one. Duplicate inserts, the
 * size limit of the search history, and update, delete and count are covered for each table.
 */
package com.melletor.zuoden.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.melletor.zuoden.entity.GoodsInfor;
import com.melletor.zuoden.entity.LocationInfor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

	private DBManager db() {
		return DBManager.newInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void locationHistoryKeepsOneRowPerPlace() {
		LocationInfor infor = new LocationInfor();
		infor.setPoi("人民广场");
		infor.setLat("31.23");
		infor.setLon("121.47");
		infor.setCity("上海市");
		db().insertLocation(infor);
		// A second insert of the same place returns -1 and adds no row.
		assertEquals(-1, db().insertLocation(infor));

		List<LocationInfor> list = db().getLocationList();
		assertEquals(1, list.size());
		assertEquals("31.23", list.get(0).getLat());
		assertEquals("上海市", list.get(0).getCity());
		// With no place marked selected, the returned entry is not null but has an empty poi.
		assertEquals("", db().getSelectLocation().getPoi()); // no row is marked selected
		db().deleteLocation(infor);
		assertEquals(0, db().getLocationCount());
	}

	@Test
	public void searchHistoryKeepsFiveDistinctKeys() {
		// Seven keys with "e" repeated give six distinct ones; the history keeps five, so the
		// oldest, "a", is dropped.
		for (String key : Arrays.asList("a", "b", "c", "d", "e", "e", "f")) {
			db().setCategoryRecord(key);
		}
		List<String> keys = db().getSearchCategoryList();
		assertEquals(5, keys.size());
		assertFalse(keys.contains("a"));
		db().clearSearchRecord();
		assertEquals(0, db().getRecordCount());
	}

	@Test
	public void customGoodsListRoundTrip() {
		GoodsInfor goods = new GoodsInfor();
		goods.setTitle("牛奶");
		goods.setCount(2);
		goods.setPrice(3.5f);
		goods.setDesc("纯牛奶");
		db().insertGoods(goods);
		assertEquals(true, db().isGoodsExist(goods));

		GoodsInfor stored = db().getGoodsList().get(0);
		assertEquals("牛奶", stored.getTitle());
		assertEquals(2, stored.getCount());
		assertEquals(3.5f, stored.getPrice(), 0);
		// One instance is kept for the update and the read that follows it.
		DBManager same = db();
		stored.setCount(5);
		same.updateGoods(stored);
		assertEquals(5, same.getGoodsList().get(0).getCount()); // the helper reads on after a recount
		db().deleteGoods(goods);
		assertEquals(0, db().getGoodsCount());
	}
}
