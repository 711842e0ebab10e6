/*
 * Describes one product with mutable fields that HttpManager fills from JSON, and the same type
 * serves shop, cart and order goods. Text fields start empty, and typeId starts at "0", the same
 * value HttpManager uses when the JSON has no typeId. getTotalPrice derives the line total from
 * the unit price and count. images and isSelected are never set from the server.
 */
package com.melletor.zuoden.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品信息：店铺商品、购物车和订单中的商品，以及自定义的购物清单。
 * count is the quantity ordered or kept in the cart, not the stock.
 */
public class GoodsInfor implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id = "";
	private String shopperId = "";
	private String title = "";
	/**
	 * Held as a float, so a price the server sends as a double is narrowed to float precision.
	 */
	private float price = 0;
	private int count = 0;
	private String unit = "";
	private String desc = "";
	private String from = "";			//商品来源
	private String supplyTime = "";		//供货时间
	private String addTime = "";		//上架时间
	/**
	 * HttpManager sets this to true only when the server's haveStock value is "0", and to false
	 * for any other value or a missing key.
	 */
	private boolean haveStock = false;
	private String typeId = "0";		//商品分类的标签id
	private String typeName = "";		//商品分类
	private String cover = "";			//列表缩略图
	private String image = "";			//商品图片
	// 更多图片：服务器只给一张商品图片，这里保持为空
	private ArrayList<String> images = new ArrayList<String>();
	/**
	 * Never set from the server JSON, so every parsed item starts unselected.
	 */
	private boolean isSelected = false;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setShopperId(String shopperId) {
		this.shopperId = shopperId;
	}

	public String getShopperId() {
		return shopperId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getPrice() {
		return price;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	/**
	 * 单价乘以数量
	 */
	public float getTotalPrice() {
		// Plain float multiplication, e.g. price 2.5 and count 4 give 10.0, and a count of 0 gives
		// 0.
		return price * count;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUnit() {
		return unit;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getFrom() {
		return from;
	}

	public void setSupplyTime(String supplyTime) {
		this.supplyTime = supplyTime;
	}

	public String getSupplyTime() {
		return supplyTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setHaveStock(boolean haveStock) {
		this.haveStock = haveStock;
	}

	public boolean isHaveStock() {
		return haveStock;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getCover() {
		return cover;
	}

	/**
	 * Stores the value into image, which getImage returns.
	 */
	public void setGoodsImage(String image) {
		this.image = image;
	}

	public String getImage() {
		return image;
	}

	/**
	 * Returns the field itself, so a caller that adds to the list changes this item. HttpManager
	 * never fills it, so parsed items give an empty list.
	 */
	public List<String> getImages() {
		return images;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isSelected() {
		return isSelected;
	}
}
