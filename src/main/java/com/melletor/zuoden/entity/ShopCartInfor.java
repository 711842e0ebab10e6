/*
 * Serializable cart group for one shop: shop identity, a selection flag, the shop's goods list and
 * a door fee kept as text. The selection helpers change the selected flag on the GoodsInfor
 * objects in the list directly. getSelectedGoods gathers the flagged items into a new list. Every
 * helper treats a null goods list as empty.
 */
package com.melletor.zuoden.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopCartInfor implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String shopName = "";
	private String shopId = "";
	private String shopImage = "";
	private boolean isSelected = false;
	private List<GoodsInfor> goodsList = null;
	private String clientId = "";
	private String doorFree = "0";

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	
	public String getShopName() {
		return shopName;
	}
	
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopId() {
		return shopId;
	}
	public void setShopImage(String shopImage) {
		this.shopImage = shopImage;
	}

	public String getShopImage() {
		return shopImage;
	}

	public void setGoodsList(List<GoodsInfor> goodsList) {
		this.goodsList = goodsList;
	}

	public List<GoodsInfor> getGoodsList() {
		return goodsList;
	}
	
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	public boolean isSelected() {
		return isSelected;
	}
	
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	
	public String getClientId() {
		return clientId;
	}
	
	public void setDoorFree(String doorFree) {
		this.doorFree = doorFree;
	}
	
	public String getDoorFree() {
		return doorFree;
	}
	public float getDoorFreeFloat() {
		// Empty or null text counts as 0; any other text goes through Float.parseFloat, which
		// throws on non-numeric input.
		return TextUtils.isEmpty(doorFree)?0: Float.parseFloat(doorFree);
	}

	public int getGoodsCount(){
		return (goodsList!=null)?goodsList.size():0;
	}
	
	/**
	 * A pos outside 0 to count minus 1, including a negative one, changes nothing.
	 */
	public void setGoodsChecked(int pos,boolean isChecked){
		int goodsCount = getGoodsCount();
		for(int i = 0; i < goodsCount; i++){
			if(i==pos){
				GoodsInfor  goodsInfor = goodsList.get(i);
				goodsInfor.setSelected(isChecked);
				goodsList.set(i, goodsInfor);
				break;
			}
		}
	}
	
	public void setAllGoodsChecked(boolean isChecked){
		int goodsCount = getGoodsCount();
		for(int i = 0; i < goodsCount; i++){
			GoodsInfor goodsInfor = goodsList.get(i);
			goodsInfor.setSelected(isChecked);
			goodsList.set(i, goodsInfor);
		}
	}
	
	/**
	 * Builds a new ShopperInfor that carries only the id and name.
	 */
	public ShopperInfor getShopInfor() {
		ShopperInfor infor = new ShopperInfor();
		infor.setId(shopId);
		infor.setName(shopName);
		return infor;
	}
	
	public List<GoodsInfor> getSelectedGoods() {
		// The returned list is new, but its elements are the same GoodsInfor objects held in the
		// cart.
		List<GoodsInfor> list = new ArrayList<GoodsInfor>();
		int size = getGoodsCount();
		for (int i = 0; i < size; i++) {
			GoodsInfor infor = goodsList.get(i);
			if (infor.isSelected()) {
				list.add(infor);
			}
		}
		return list;
	}
}
