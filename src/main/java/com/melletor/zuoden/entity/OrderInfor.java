/*
 * Serializable model of one delivery order: ids, shopper and client, sender and receiver contacts,
 * goods list, prices and several timestamps. Overloaded setters accept raw text, mapping status
 * codes 00 to 03 onto OrderStatus and parsing the service charge as a float. Remaining time and
 * timeout are computed from the system clock, dealTime and deliverTime on each call, and
 * getStatusString uses the timeout check to label WAIT orders. getTotalPrice falls back to summing
 * the goods list when no positive total was set.
 */
package com.melletor.zuoden.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class OrderInfor implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private OrderStatus status = null;
	private String orderNum = "";  			//订单号
	private String shopperName = "";  
	private String orderId = "";  			//订单编号
	private String shopperId = ""; 			
	private long orderTime = 0; 			//下单时间
	private long deliverTime = 0; 		//要求配送时间
	private long confirmTime = 0; 		//商家确认时间
	private long dealTime = 0;
	private boolean isTimeOut = false;  	//是否超时

	private String orderDesc = "";  		//订单简介
	private float serviceCharge = 0;  		//配送费
	private ContactInfor recvAddr = new ContactInfor();  			//客户收货方地址信息
	private ContactInfor sendAddr = new ContactInfor();  			//取货方地址信息

	private int goodsCount = 0;
	private float totalPrice = 0;
	/**
	 * Null until set; getTotalPrice checks for null before summing.
	 */
	private List<GoodsInfor> goodsList = null;
	
	private String clientId = "";
	private String memberId = "";  		//用于评论接口
	private String assessFlag = "";  		//是否评论
	

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getMemberId() {
		return memberId;
	}
	
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	public String getClientId() {
		return clientId;
	}


	public void setServiceCharge(float serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	/**
	 * Empty or null text keeps the current charge; other text goes through Float.parseFloat, which
	 * throws NumberFormatException on non-numeric input.
	 */
	public void setServiceCharge(String serviceCharge) {
		if(!TextUtils.isEmpty(serviceCharge)){
			this.serviceCharge = Float.parseFloat(serviceCharge);
		}
	}

	public float getServiceCharge() {
		return serviceCharge;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
	public String getOrderId() {
		return orderId;
	}
	
	public void setShopperName(String shopperName) {
		this.shopperName = shopperName;
	}
	
	public String getShopperName() {
		return shopperName;
	}
	
	public void setShopperId(String shopperId) {
		this.shopperId = shopperId;
	}
	
	public String getShopperId() {
		return shopperId;
	}

	public void setGoodsCount(int goodsCount) {
		this.goodsCount = goodsCount;
	}
	
	public int getGoodsCount() {
		return goodsCount;
	}
	
	public void setTotalPrice(float totalPrice) {
		this.totalPrice = totalPrice;
	}
	
	public float getTotalPrice() {
		// Only when no positive total was set, each item's total is added into the field itself,
		// so the sum is kept and later calls return it without summing again; items of 3.5 and 2
		// give 5.5.
		if((totalPrice<=0)&&(goodsList!=null)){
			int temp = goodsList.size();
			for(int i=0;i<temp;i++){
				GoodsInfor infor = goodsList.get(i);
				totalPrice += infor.getTotalPrice();
			}
		}
		return totalPrice;
	}
	public enum OrderStatus {
		NEW,WAIT,FINISH,CANCEL;
	}
	public void setStatus(OrderStatus status) {
		this.status = status;
	}
	
	public void setStatus(String status){
		// Codes other than 00 to 03 leave the status unchanged; status must be non-null because
		// equals is called on it.
		if(status.equals("00")){
			this.status = OrderStatus.NEW;
		}else if(status.equals("01")){
			this.status = OrderStatus.WAIT;
		}else if(status.equals("02")){
			this.status = OrderStatus.FINISH;
		}else if(status.equals("03")){
			this.status = OrderStatus.CANCEL;
		}
	}
	
	public OrderStatus getStatus() {
		return status;
	}
	
	/**
	 * A null status gives an empty string; WAIT calls isTimeOut() each time, so its label can
	 * change between calls.
	 */
	public String getStatusString(){
		String strSt = "";
		if(status == OrderStatus.NEW){
			strSt = "等待发货";
		}else if(status == OrderStatus.WAIT){
			strSt = isTimeOut()?"配送超时":"正在配送";
		}else if(status == OrderStatus.CANCEL){
			strSt = "已取消";
		}else if(status == OrderStatus.FINISH){
			strSt = "已完成";
		}
		return strSt;
	}
	
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	
	public String getOrderNum() {
		return orderNum;
	}
	
	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}

	public long getOrderTime() {
		return orderTime;
	}

	public void setDeliverTime(long deliverTime) {
		this.deliverTime = deliverTime;
	}

	public long getDeliverTime() {
		return deliverTime;
	}

	public void setConfirmTime(long confirmTime) {
		this.confirmTime = confirmTime;
	}

	public long getConfirmTime() {
		return confirmTime;
	}

	public void setDealTime(long dealTime) {
		this.dealTime = dealTime;
	}

	public long getDealTime() {
		return dealTime;
	}
	
	//剩余配送时间
	public long getRemainTime(){
		//配送比较时间 = 要求配送时间 - (当前系统时间 - 配送时间)
		long currentTime = System.currentTimeMillis();
		// Elapsed time since dealTime is subtracted from the allowed delivery time, so an allowed
		// 30 minutes with 10 elapsed gives 20 minutes, and the value goes negative once overdue;
		// dealTime and deliverTime must be in milliseconds to match currentTimeMillis.
		long interval = currentTime - dealTime;
		long time = deliverTime - interval;
		return time;
	}

	public boolean isTimeOut() {
		long currentTime = System.currentTimeMillis();
		long interval = currentTime - dealTime;
		// Recomputed and stored on every call, replacing any value given to setTimeOut; it is true
		// exactly when getRemainTime() would be negative.
		isTimeOut = interval > deliverTime;
		return isTimeOut;
	}

	public void setTimeOut(boolean isTimeOut) {
		this.isTimeOut = isTimeOut;
	}

	public void setOrderDesc(String orderDesc) {
		this.orderDesc = orderDesc;
	}

	public String getOrderDesc() {
		return orderDesc;
	}

	public void setRecvAddr(ContactInfor recvAddr) {
		this.recvAddr = recvAddr;
	}

	public ContactInfor getRecvAddr() {
		return recvAddr;
	}
	
	public void setSendAddr(ContactInfor sendAddr) {
		this.sendAddr = sendAddr;
	}

	public ContactInfor getSendAddr() {
		return sendAddr;
	}


	public void setGoodsList(List<GoodsInfor> goodsList) {
		this.goodsList = goodsList;
	}
	public List<GoodsInfor> getGoodsList() {
		return goodsList;
	}
	public void setAssessFlag(String assessFlag) {
		this.assessFlag = assessFlag;
	}
	public String getAssessFlag() {
		return assessFlag;
	}
}
