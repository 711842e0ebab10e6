/*
 * Robolectric tests for LocalDataEntity's stored settings: location, user information, address and
 * flags. Each call to data() asks newInstance again, so every value checked has been stored and
 * read back rather than held in one object. The defaults are checked on a fresh application, and
 * the clear methods are checked to leave empty strings or false.
 */
package com.melletor.zuoden.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalDataEntityTest {

	private LocalDataEntity data() {
		return LocalDataEntity.newInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void locationKeepsStoredPartsWhenNewOnesAreBlank() {
		LocationInfor infor = new LocationInfor();
		infor.setPoi("人民广场");
		infor.setProvince("上海市");
		infor.setCity("上海市");
		infor.setDistrict("黄浦区");
		data().setLocation(infor);
		LocationInfor other = new LocationInfor();
		other.setPoi("外滩");
		// The new location sets only poi, so its blank province, city and district keep the stored
		// values; the description joins the stored province, city and district with the new poi.
		data().setLocation(other);
		assertEquals("上海市上海市黄浦区外滩", data().getLocationDesc());
		data().clearLocation();
		// After clearing, getLocation still returns an object, with an empty poi.
		assertEquals("", data().getLocation().getPoi());
	}

	@Test
	public void userInforRoundTripAndShopperFollowsShopperId() {
		UserInfor user = new UserInfor();
		user.setUserAccount("13800000000");
		user.setUserPwd("secret");
		user.setUserId("7");
		user.setToken("t1");
		user.setShopperId("9");
		data().setUserInfor(user);
		UserInfor stored = data().getUserInfor();
		assertEquals("13800000000", stored.getUserAccount());
		assertEquals("secret", stored.getUserPwd());
		assertEquals("t1", data().getToken());
		// The user counts as a shopper because a shopper id is stored; clearing the user
		// information turns that off.
		assertTrue(data().isShopper());

		data().clearUserInfor();
		assertFalse(data().isShopper());
		assertEquals("", data().getUserId());
	}

	@Test
	public void addrNeedsTelAndAddr() {
		// Until an address is stored, getAddr returns null rather than an empty contact.
		assertNull(data().getAddr());
		ContactInfor infor = new ContactInfor();
		infor.setName("张三");
		infor.setTel("13800000000");
		infor.setAddr("南京路 1 号");
		data().setAddr(infor);
		assertEquals("南京路 1 号", data().getAddr().getAddr());
	}

	@Test
	public void settingsDefaults() {
		// These are the values a fresh application's storage gives before any setter runs.
		assertTrue(data().isFirst());
		assertTrue(data().isMsgRing());
		assertTrue(data().isMsgShake());
		assertFalse(data().isAutoLogin());
		data().setMsgRing(false);
		assertFalse(data().isMsgRing());
	}
}
