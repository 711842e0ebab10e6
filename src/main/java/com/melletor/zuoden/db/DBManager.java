/*
 * Stores the shopping list, saved delivery locations and recent search categories in three tables,
 * reached through the inherited insert, edit, query and delete helpers. Writers build
 * ContentValues from an entity, skip empty text fields and stamp modify_time with the current
 * millis. Lookups, existence checks and counts each open a full-table query and scan it row by row
 * in Java, then close the cursor. Goods, locations and search records are deleted by name or poi
 * rather than by _id.
 */
package com.melletor.zuoden.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.melletor.zuoden.entity.GoodsInfor;
import com.melletor.zuoden.entity.LocationInfor;

import java.util.ArrayList;
import java.util.List;

public class DBManager extends MyDbHelper{

	public DBManager(Context context) {
		super(context);
	}

	/**
	 * Returns a new helper on every call, so nothing is cached or shared between calls.
	 */
	public static DBManager newInstance(Context context) {
		return new DBManager(context);
	}
	
	/************************************购物清单*****************************************/
	public long insertGoods(GoodsInfor infor) {
		ContentValues values = new ContentValues();
		if(!TextUtils.isEmpty(infor.getTitle())) {
			values.put("goods_name", infor.getTitle());
		}
		
		// Concatenating with "" never gives an empty string, so count and price are always
		// written, even when they are zero.
		if(!TextUtils.isEmpty(infor.getCount() + "")) {
			values.put("goods_count", infor.getCount());
		}
		
		if(!TextUtils.isEmpty(infor.getPrice() + "")) {
			values.put("goods_price", infor.getPrice());
		}

		if(!TextUtils.isEmpty(infor.getDesc())) {
			values.put("goods_desc", infor.getDesc());
		}
		
		if(!TextUtils.isEmpty(infor.getCover())) {
			values.put("goods_image", infor.getCover());
		}
		
		values.put("modify_time", System.currentTimeMillis());
		return insert(values, TBL_GOODS);
	}
	
	public long updateGoods(GoodsInfor infor) {
		ContentValues values = new ContentValues();
		if(!TextUtils.isEmpty(infor.getTitle())) {
			values.put("goods_name", infor.getTitle());
		}
		
		if(!TextUtils.isEmpty(infor.getCount() + "")) {
			values.put("goods_count", infor.getCount());
		}
		
		if(!TextUtils.isEmpty(infor.getPrice() + "")) {
			values.put("goods_price", infor.getPrice());
		}

		if(!TextUtils.isEmpty(infor.getDesc())) {
			values.put("goods_desc", infor.getDesc());
		}
		
		if(!TextUtils.isEmpty(infor.getCover())) {
			values.put("goods_image", infor.getCover());
		}
		
		values.put("modify_time", System.currentTimeMillis());
		// The id must parse as an int. Ids filled from _id by getGoodsList do, while a null or
		// non-numeric id throws NumberFormatException.
		return edit(TBL_GOODS, Integer.parseInt(infor.getId()), values);
	}
	
	public boolean isGoodsExist(GoodsInfor infor) {
		boolean isExist = false;
		Cursor cur = query(TBL_GOODS);
		if(cur != null) {
			while(cur.moveToNext()) {
				String goods_name = cur.getString(cur.getColumnIndex("goods_name"));
				// Matches on goods_name only, so rows with a null name are skipped and a null
				// title never matches.
				if(goods_name != null && goods_name.equals(infor.getTitle())) {
					isExist = true;
					break;
				}
			}
			cur.close();
		}
		return isExist;
	}
	
	public List<GoodsInfor> getGoodsList() {
		List<GoodsInfor> tempList = new ArrayList<GoodsInfor>();
		Cursor cur = query(TBL_GOODS);
		if(cur != null) {
			while(cur.moveToNext()) {
				GoodsInfor tempInfor = new GoodsInfor();
				String goods_name = cur.getString(cur.getColumnIndex("goods_name"));//商品名称
				int goods_count = cur.getInt(cur.getColumnIndex("goods_count"));//商品数量
				float goods_price = cur.getFloat(cur.getColumnIndex("goods_price"));//商品价格
				
				String goods_desc = cur.getString(cur.getColumnIndex("goods_desc"));//商品描述
				String goods_image = cur.getString(cur.getColumnIndex("goods_image"));//商品图片
				
				// _id is read back as a string so that it can be handed on to updateGoods.
				tempInfor.setId(cur.getString(cur.getColumnIndex("_id")));
				tempInfor.setTitle(goods_name);
				tempInfor.setCount(goods_count);
				tempInfor.setPrice(goods_price);
				tempInfor.setDesc(goods_desc);
				tempInfor.setCover(goods_image);
				
				tempList.add(tempInfor);
			}
			cur.close();
		}
		
		return tempList;
	}
	
	/**
	 * Counts every goods row from the size of a full-table cursor.
	 */
	public int getGoodsCount() {
		Cursor cur = query(TBL_GOODS);
		int count = cur.getCount();
		cur.close();
		return count;
	}
	
	public int deleteGoods(GoodsInfor infor) {
		// Deletes by goods name, so the title, not the _id, picks the rows.
		return delete("goods_name", infor.getTitle(), TBL_GOODS);
	}
	
	/************************************定位*****************************************/	
	public long insertLocation(LocationInfor infor) {
		// A location whose poi already exists is not written again, and -1 tells the caller it was
		// a duplicate.
		if(isLocationExist(infor)) return -1;
		
		ContentValues values = new ContentValues();
		if(!TextUtils.isEmpty(infor.getPoi())) {
			values.put("poi", infor.getPoi());
		}
		
		// As with goods counts, the concatenation is never empty, so lat and lon are always put.
		if(!TextUtils.isEmpty(infor.getLat() + "")) {
			values.put("lat", infor.getLat());
		}
		
		if(!TextUtils.isEmpty(infor.getLon() + "")) {
			values.put("lon", infor.getLon());
		}

		if(!TextUtils.isEmpty(infor.getCity())) {
			values.put("city", infor.getCity());
		}
		
		if(!TextUtils.isEmpty(infor.getProvince())) {
			values.put("province", infor.getProvince());
		}
		
		if(!TextUtils.isEmpty(infor.getDistrict())) {
			values.put("district", infor.getDistrict());
		}
		
		if(!TextUtils.isEmpty(infor.getAddrDesc())) {
			values.put("addr_desc", infor.getAddrDesc());
		}
		
		values.put("modify_time", System.currentTimeMillis());
		return insert(values, TBL_LOC);
	}
	
	/**
	 * Returns an empty list, never null, when the table has no rows or the query yields no cursor.
	 */
	public List<LocationInfor> getLocationList() {
		List<LocationInfor> tempList = new ArrayList<LocationInfor>();
		Cursor cur = query(TBL_LOC);
		if(cur != null) {
			while(cur.moveToNext()) {
				LocationInfor tempInfor = new LocationInfor();
				String poi = cur.getString(cur.getColumnIndex("poi"));
				String lat = cur.getString(cur.getColumnIndex("lat"));
				String lon = cur.getString(cur.getColumnIndex("lon"));
				
				String city = cur.getString(cur.getColumnIndex("city"));
				String province = cur.getString(cur.getColumnIndex("province"));
				String district = cur.getString(cur.getColumnIndex("district"));
				
				tempInfor.setPoi(poi);
				tempInfor.setLat(lat);
				tempInfor.setLon(lon);
				tempInfor.setCity(city);
				tempInfor.setProvince(province);
				tempInfor.setDistrict(district);
				
				tempList.add(tempInfor);
			}
			cur.close();
		}
		
		return tempList;
	}
	
	/**
	 * Removes rows by poi, the same field insertLocation uses to reject duplicates.
	 */
	public int deleteLocation(LocationInfor infor) {
		return delete("poi", infor.getPoi(), TBL_LOC);
	}
	
	/**
	 * Picks the first row whose isSelect equals "0". With no such row it returns an empty
	 * LocationInfor, never null. A row whose isSelect is null is not selected.
	 */
	public LocationInfor getSelectLocation() {
		Cursor cur = query(TBL_LOC);
		LocationInfor tempInfor = new LocationInfor();
		if(cur != null) {
			while(cur.moveToNext()) {
				String isSelect = cur.getString(cur.getColumnIndex("isSelect"));
				if("0".equals(isSelect)) {
					String poi = cur.getString(cur.getColumnIndex("poi"));//poi
					String lat = cur.getString(cur.getColumnIndex("lat"));//纬度
					String lon = cur.getString(cur.getColumnIndex("lon"));//经度
					
					String city = cur.getString(cur.getColumnIndex("city"));//城市
					String province = cur.getString(cur.getColumnIndex("province"));//省份
					String district = cur.getString(cur.getColumnIndex("district"));//区县
					
					tempInfor.setPoi(poi);
					tempInfor.setLat(lat);
					tempInfor.setLon(lon);
					tempInfor.setCity(city);
					tempInfor.setProvince(province);
					tempInfor.setDistrict(district);
					// Status carries the isSelect text, so a found row reports "0", while the
					// fallback keeps whatever a new LocationInfor holds.
					tempInfor.setStatus(isSelect);
					break;
				}
			}
			cur.close();
		}
		return tempInfor;
	}
	
	public int getLocationCount() {
		Cursor cur = query(TBL_LOC);
		int count = cur.getCount();
		cur.close();
		return count;
	}
	
	public boolean isLocationExist(LocationInfor infor) {
		boolean isExist = false;
		Cursor cur = query(TBL_LOC);
		if(cur != null) {
			while(cur.moveToNext()) {
				String poi = cur.getString(cur.getColumnIndex("poi"));
				if(poi != null && poi.equals(infor.getPoi())) {
					isExist = true;
					break;
				}
			}
			cur.close();
		}
		return isExist;
	}
	
	/************************************搜索分类历史记录*****************************************/	
	public int getRecordCount() {
		Cursor cur = query(TBL_CATEGORY_RECORD);
		int count = cur.getCount();
		cur.close();
		return count;
	}
	
	/**
	 * Names come back in the order the query returns them, which is the same order deleteEndRecord
	 * takes its last row from.
	 */
	public List<String> getSearchCategoryList() {
		List<String> tempList = new ArrayList<String>();
		Cursor cur = query(TBL_CATEGORY_RECORD);
		if(cur != null) {
			while(cur.moveToNext()) {
				String name = cur.getString(cur.getColumnIndex("name"));
				
				tempList.add(name);
			}
			cur.close();
		}
		
		return tempList;
	}
	
	/**
	 * The duplicate check runs before eviction, so re-adding an existing key returns -1 and
	 * removes nothing. With 5 stored records, a new key makes deleteEndRecord drop one to leave 4,
	 * and the insert brings the count back to 5.
	 */
	public long setCategoryRecord(String key) {
		if(isCategoryExist(key)) return -1;
		deleteEndRecord();
		ContentValues values = new ContentValues();
		values.put("name", key);
		values.put("modify_time", System.currentTimeMillis());
		return insert(values, TBL_CATEGORY_RECORD);
	}
	
	/**
	 * Acts only at 5 or more rows and removes the row the cursor returns last. Because it deletes
	 * by name, every row sharing that name goes with it.
	 */
	private void deleteEndRecord() {
		Cursor cur = query(TBL_CATEGORY_RECORD);
		if(cur != null && cur.getCount() >= 5) {
			if(cur.moveToLast()) {
				String name = cur.getString(cur.getColumnIndex("name"));
				delete("name", name, TBL_CATEGORY_RECORD);
			}
		}
		// The cursor is closed here rather than inside the first check, so a cursor with fewer
		// than 5 rows is also released.
		if(cur != null) {
			cur.close();
		}
	}
	
	private boolean isCategoryExist(String key) {
		boolean isExist = false;
		Cursor cur = query(TBL_CATEGORY_RECORD);
		if(cur != null) {
			while(cur.moveToNext()) {
				String name = cur.getString(cur.getColumnIndex("name"));
				if(name != null && name.equals(key)) {
					isExist = true;
					break;
				}
			}
			cur.close();
		}
		return isExist;
	}
	
	/**
	 * Issues one delete by name for each row read while walking the same cursor.
	 */
	public void clearSearchRecord() {
		Cursor cur = query(TBL_CATEGORY_RECORD);
		if(cur != null) {
			while(cur.moveToNext()) {
				String name = cur.getString(cur.getColumnIndex("name"));
				delete("name", name, TBL_CATEGORY_RECORD);
			}
			cur.close();
		}
	}
}
