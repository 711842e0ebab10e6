/*
 * Keeps the app's local state in one preference store opened under the name in tbName. That state
 * covers the signed-in user's profile, token and shopper and auth flags, the last known location,
 * a saved delivery contact, first-run and message-init flags, and message ring and shake settings.
 * Each setter writes fixed string keys through msp, and each getter reads them back with a
 * fallback value when a key was never written. setLocation and setAddr skip blank fields, so
 * earlier values stay in place. setUserInfor clears the user keys first, so its blank fields end
 * up stored as empty.
 */
package com.melletor.zuoden.entity;

import android.content.Context;
import android.text.TextUtils;

import com.melletor.zuoden.activity.MyApplication;
import com.melletor.zuoden.utils.basic.MySharedPreference;

public class LocalDataEntity {
	private Context context = null;
	private MySharedPreference msp = null;
	/**
	 * Store name handed to MySharedPreference; it is the same literal for every instance.
	 */
	private String tbName = "Zuoden";
	
	private final String IS_FIRST = "IS_FIRST";

	private final String IS_SYSTEMMSG_INIT = "IS_SYSTEMMSG_INIT";

	private final String IS_SHOPPER = "IS_SHOPPER";
	private final String IS_AUTH = "IS_AUTH";
	private final String AUTO_LOGIN = "AUTO_LOGIN";
	private final String SAVE_PWD = "SAVE_PWD";
	private final String USER_NAME = "USER_NAME";
	private final String USER_PWD = "USER_PWD";
	private final String USER_ACCOUNT = "USER_ACCOUNT";
	private final String USER_ID = "USER_ID";
	private final String USER_HEAD = "USER_HEAD";
	private final String USER_ADDR = "USER_ADDR";
	private final String USER_TOKEN = "USER_TOKEN";

	private final String SHOPPER_ID = "SHOPPER_ID";

	private final String LOC_LON = "LOC_LON";
	private final String LOC_LAT = "LOC_LAT";
	private final String LOC_ADDR_DESC = "LOC_ADDR_DESC";
	private final String LOC_POI = "LOC_POI";
	private final String LOC_PROVINCE = "LOC_PROVINCE";
	private final String LOC_CITY = "LOC_CITY";
	private final String LOC_DISTRICT = "LOC_DISTRICT";
	
	private final String ADDR_NAME = "ADDR_NAME";
	private final String ADDR_TEL = "ADDR_TEL";
	private final String ADDR_INFOR = "ADDR_INFOR";
	
	private final String MSG_SHAKE = "MSG_SHAKE";
	private final String MSG_RING = "MSG_RING";
	
	/**
	 * Opens the preference store under tbName and also keeps the context on the instance.
	 */
	public LocalDataEntity(Context context) {
        if(msp == null){
        	msp = new MySharedPreference(context,tbName);
        }
        this.context = context;
	}
	
	/**
	 * Writes only the non-empty fields of infor, so a fix with coordinates but no city keeps the
	 * previously stored city; infor itself must be non-null because its getters are called
	 * directly.
	 */
	public void setLocation(LocationInfor infor){
		if(!TextUtils.isEmpty(infor.getPoi())){
			msp.setData(LOC_POI,infor.getPoi());
		}
		if(!TextUtils.isEmpty(infor.getLat())){
			msp.setData(LOC_LAT, infor.getLat());
		}
		if(!TextUtils.isEmpty(infor.getLon())){
			msp.setData(LOC_LON, infor.getLon());
		}
		if(!TextUtils.isEmpty(infor.getProvince())){
			msp.setData(LOC_PROVINCE, infor.getProvince());
		}
		if(!TextUtils.isEmpty(infor.getCity())){
			msp.setData(LOC_CITY, infor.getCity());
		}
		if(!TextUtils.isEmpty(infor.getDistrict())){
			msp.setData(LOC_DISTRICT, infor.getDistrict());
		}
		if(!TextUtils.isEmpty(infor.getAddrDesc())){
			msp.setData(LOC_ADDR_DESC, infor.getAddrDesc());
		}
	}
	
	/**
	 * Rebuilds a LocationInfor from the stored keys, with empty strings for unset keys; the stored
	 * address description is not copied into the result.
	 */
	public LocationInfor getLocation(){
		LocationInfor tempInfor = new LocationInfor();
		tempInfor.setPoi(msp.getData(LOC_POI, ""));
		tempInfor.setLat(msp.getData(LOC_LAT, ""));
		tempInfor.setLon(msp.getData(LOC_LON, ""));
		tempInfor.setProvince(msp.getData(LOC_PROVINCE, ""));
		tempInfor.setCity(msp.getData(LOC_CITY, ""));
		tempInfor.setDistrict(msp.getData(LOC_DISTRICT, ""));
		return tempInfor;
	}
	
	/**
	 * Joins province, city, district and POI with no separator, so stored values A, B, C and D
	 * give ABCD, and any unset part contributes an empty string.
	 */
	public String getLocationDesc(){
		return (msp.getData(LOC_PROVINCE, "")+msp.getData(LOC_CITY, "")
				+msp.getData(LOC_DISTRICT, "")+msp.getData(LOC_POI, ""));
	}
	
	/**
	 * Overwrites every location key, including the description, with an empty string rather than
	 * removing it.
	 */
	public void clearLocation(){
		msp.setData(LOC_POI, "");
		msp.setData(LOC_LAT, "");
		msp.setData(LOC_LON, "");
		msp.setData(LOC_PROVINCE, "");
		msp.setData(LOC_CITY, "");
		msp.setData(LOC_DISTRICT, "");
		msp.setData(LOC_ADDR_DESC, "");
	}
	
	/**
	 * A field is skipped when it is blank after trimming, but the untrimmed value is what gets
	 * stored; name, tel and addr must be non-null since trim() is called on each.
	 */
	public void setAddr(ContactInfor infor){
		if(!TextUtils.isEmpty((infor.getName().trim()))){
			msp.setData(ADDR_NAME,infor.getName());
		}
		if(!TextUtils.isEmpty((infor.getTel().trim()))){
			msp.setData(ADDR_TEL, infor.getTel());
		}
		if(!TextUtils.isEmpty((infor.getAddr().trim()))){
			msp.setData(ADDR_INFOR, infor.getAddr());
		}
	}
	
	public void clearAddr(){
		msp.setData(ADDR_NAME,"");
		msp.setData(ADDR_TEL,"");
		msp.setData(ADDR_INFOR,"");
	}
	
	/**
	 * 获取收货人地址
	 */
	public ContactInfor getAddr(){
		ContactInfor infor = new ContactInfor();
		String name = msp.getData(ADDR_NAME, "");
		String tel = msp.getData(ADDR_TEL, "");
		String addr = msp.getData(ADDR_INFOR, "");
		// The method returns null unless both the address and the phone are stored; an empty name
		// on its own still yields a contact.
		if(TextUtils.isEmpty(addr)||TextUtils.isEmpty(tel)){
			infor = null;
		}else{
			infor.setName(name);
			infor.setTel(tel);
			infor.setAddr(addr);
		}
		return infor;
	}
	
	/**
	 * 获取实例
	 * @param context
	 */
	public static LocalDataEntity newInstance(Context context){
		// Each call creates a separate instance rather than reusing a shared one.
		return new LocalDataEntity(context);
	}
	
	
	/**
	 * 获取用户信息
	 */
	public UserInfor getUserInfor(){
		UserInfor userInfor = new UserInfor();
		// An unset user name falls back to the literal ZhuNi, while the other strings fall back to
		// empty.
		String userName = msp.getData(USER_NAME, "ZhuNi");
		String userPwd = msp.getData(USER_PWD, "");
		String userAccount = msp.getData(USER_ACCOUNT, "");
		String userId = msp.getData(USER_ID, "");
		String userHead = msp.getData(USER_HEAD, "");
		String userAddr = msp.getData(USER_ADDR, "");
		String userToken = msp.getData(USER_TOKEN, "");
		String shopperId = msp.getData(SHOPPER_ID, "");
		// Reads the stored IS_SHOPPER flag, whereas isShopper() below derives its answer from
		// SHOPPER_ID instead.
		boolean isShopper = msp.getData(IS_SHOPPER, false);
		boolean isAuth = msp.getData(IS_AUTH, false);
		userInfor.setUserPwd(userPwd);
		userInfor.setUserName(userName);
		userInfor.setShopperId(shopperId);
		userInfor.setUserAccount(userAccount);
		userInfor.setUserId(userId);
		userInfor.setUserHead(userHead);
		userInfor.setUserAddr(userAddr);
		// Login state comes from the application singleton, not from this store.
		userInfor.setIsLogin(MyApplication.getInstance().isLogin);
		userInfor.setToken(userToken);
		userInfor.setIsAuth(isAuth);
		userInfor.setIsShopper(isShopper);
		return userInfor;
	}
	
	/**
	 * 清除用户信息
	 */
	public void clearUserInfor(){
		// Resets the user strings to empty and both flags to false; AUTO_LOGIN, SAVE_PWD, IS_FIRST
		// and the location, address and message keys are left as they are.
		String strNull = "";
		msp.setData(USER_NAME, strNull);
		msp.setData(USER_PWD, strNull);
		msp.setData(USER_ACCOUNT, strNull);
		msp.setData(USER_ID, strNull);
		msp.setData(USER_HEAD, strNull);
		msp.setData(USER_ADDR, strNull);
		msp.setData(USER_PWD, strNull);
		msp.setData(USER_TOKEN, strNull);
		
		msp.setData(SHOPPER_ID, strNull);
		msp.setData(IS_AUTH, false);
		msp.setData(IS_SHOPPER, false);
	}
	
	/**
	 * 设置用户信息
	 * @param userInfor
	 */
	public void setUserInfor(UserInfor userInfor){
		// Clearing first means a blank field in userInfor ends up stored as empty instead of
		// keeping an older value; the auth and shopper flags are always written.
		clearUserInfor();
		// Every string getter on userInfor must return non-null, because trim() is called on each
		// result.
		if(!TextUtils.isEmpty((userInfor.getUserName().trim()))){
			msp.setData(USER_NAME,userInfor.getUserName());
		}
		if(!TextUtils.isEmpty(userInfor.getUserPwd().trim())){
			msp.setData(USER_PWD, userInfor.getUserPwd());
		}
		if(!TextUtils.isEmpty(userInfor.getUserAccount().trim())){
			msp.setData(USER_ACCOUNT, userInfor.getUserAccount());
		}
		if(!TextUtils.isEmpty(userInfor.getUserId().trim())){
			msp.setData(USER_ID, userInfor.getUserId());
		}
		if(!TextUtils.isEmpty(userInfor.getUserHead().trim())){
			msp.setData(USER_HEAD, userInfor.getUserHead());
		}
		if(!TextUtils.isEmpty(userInfor.getUserAddr().trim())){
			msp.setData(USER_ADDR, userInfor.getUserAddr());
		}
		if(!TextUtils.isEmpty(userInfor.getUserPwd().trim())){
			msp.setData(USER_PWD, userInfor.getUserPwd());
		}
		if(!TextUtils.isEmpty(userInfor.getToken().trim())){
			msp.setData(USER_TOKEN, userInfor.getToken());
		}
		if(!TextUtils.isEmpty(userInfor.getShopperId().trim())){
			msp.setData(SHOPPER_ID, userInfor.getShopperId());
		}
		msp.setData(IS_AUTH, userInfor.isAuth());
		msp.setData(IS_SHOPPER, userInfor.isShopper());
	}
	
	public String getShopperId(){
		return msp.getData(SHOPPER_ID, "");
	}
	
	public void setShopperId(String id){
		msp.setData(SHOPPER_ID,id);
	}
	
	public boolean isAuth(){
		return msp.getData(IS_AUTH, false);
	}
	
	public void setIsAuth(boolean isAuth){
		msp.setData(IS_AUTH, isAuth);
	}
	
	/**
	 * True when a non-empty shopper id is stored, regardless of the IS_SHOPPER flag.
	 */
	public boolean isShopper(){
		String shopperId = msp.getData(SHOPPER_ID, "");
		return (!TextUtils.isEmpty(shopperId)) ;
	}
	
	public String getUserId(){
		return msp.getData(USER_ID,"");
	}

	public String getUserHead() {
		return msp.getData(USER_HEAD, "");
	}
	
	public void setUserHead(String url){
		msp.setData(USER_HEAD, url);
	}
	
	public void setUserPwd(String pwd){
		msp.setData(USER_PWD, pwd);
	}
	
	public void setUserName(String name){
		msp.setData(USER_NAME, name);
	}

	public boolean isFirst() {
		// Defaults to true, so a fresh install reports a first run until setIsFirst(false) is
		// stored.
		return msp.getData(IS_FIRST, true);
	}

	public void setIsFirst(boolean isFirst){
		msp.setData(IS_FIRST,isFirst);
	}

	public boolean isSystemMsgInit(){
		// Also defaults to true until a value is stored.
		return msp.getData(IS_SYSTEMMSG_INIT, true);
	}

	public void setSystemMsgInit(boolean init){
		msp.setData(IS_SYSTEMMSG_INIT,init);
	}

	/**
	 * Auto login and password saving both default to false when never set.
	 */
	public boolean isAutoLogin(){
		return msp.getData(AUTO_LOGIN, false);
	}
	
	public void setIsAutoLogin(boolean isAutoLogin){
		msp.setData(AUTO_LOGIN, isAutoLogin);
	}
	
	public boolean isSavePwd(){
		return msp.getData(SAVE_PWD, false);
	}
	
	public String getAccount(){
		return msp.getData(USER_ACCOUNT, "");
	}
	
	public String getPwd(){
		return msp.getData(USER_PWD, "");
	}
	
	public void setIsSavePwd(boolean isSavePwd){
		msp.setData(SAVE_PWD, isSavePwd);
	}
	
	public void setToken(String token){
		msp.setData(USER_TOKEN, token);
	}
	
	public String getToken(){
		return msp.getData(USER_TOKEN, "");
	}
	
	public void setMsgRing(boolean isRing){
		msp.setData(MSG_RING, isRing);
	}
	
	public void setMsgShake(boolean isShake){
		msp.setData(MSG_SHAKE, isShake);
	}
	
	public boolean isMsgShake(){
		// Shake and ring both default to on when never set.
		return msp.getData(MSG_SHAKE, true);
	}
	
	public boolean isMsgRing(){
		return msp.getData(MSG_RING, true);
	}
}
