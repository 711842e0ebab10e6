/*
 * Uploads a goods picture through HttpHelper.startHttp, as the app does, and records progress
 * through the entity's upload listener. The handler keeps the latest message whose what is not
 * 119, and the test reads the outcome from it: one upload to goods 3 that succeeds and one to
 * goods 9 that fails.
 */
package com.melletor.zuoden.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melletor.zuoden.ShopperTestCase;
import com.melletor.zuoden.entity.HttpType;

import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class UploadTest extends ShopperTestCase {
	/**
	 * The last current and total values passed to onUploadProgress.
	 */
	private final int[] progress = new int[2];
	private Message reply = null;

	/** Uploads the picture for a goods id as GoodsEditActivity does; waits for the result. */
	private void upload(String token, String goodsId, Path picture) throws Exception {
		MyMultipartEntity entity = new MyMultipartEntity();
		// Only progress is recorded; the other callbacks stay empty.
		entity.setUploadListener(new UploadUtils.MyUploadListener() {
			public void onUploadProgress(int current, int all) {
				progress[0] = current;
				progress[1] = all;
			}
			public void onUploadStart(int number) {}
			public void onUploadNumber(int number, int all) {}
			public void onFileNotExist(String name) {}
			public void onUploadError() {}
			public void onUploadExit() {}
			public void onUploadFinishAll(int sucessnum, int all) {}
			public void onUploadFinishOne(int index) {}
		});
		entity.addPart("token", new StringBody(token));
		entity.addPart("productId", new StringBody(goodsId));
		// Cleared before starting so the wait below cannot be met by the previous upload's reply.
		reply = null;
		new HttpHelper(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain(msg) keeps a copy, because the looper recycles msg once
				// handleMessage returns.
				if (msg.what != 119) reply = Message.obtain(msg);
			}
		}, RuntimeEnvironment.getApplication()).startHttp(HttpType.UploadGoodsImage, entity, picture.toString());
		waitFor(() -> reply != null);
	}

	@Test
	public void uploadReportsProgressThenTheImageAddressOrTheError() throws Exception {
		shop("可乐", "3");
		String token = new JSONObject(post("memberAction!signIn.do", "login_id", OWNER, "login_pwd", "123456")).getJSONObject("info").getString("token");
		Path picture = Paths.get("src/main/res/drawable/default_head.png");
		upload(token, "3", picture);
		assertEquals(120, reply.what);
		// Progress ends at the total and exceeds the file size, because the body also carries the
		// token and productId parts.
		assertTrue(progress[0] > Files.size(picture) && progress[0] == progress[1]);
		// The reply carries the same image address the server then reports for goods 3.
		assertEquals(new JSONObject(post("productAction!getProductInfo.do", "productId", "3")).getJSONObject("info").getString("image"), reply.obj);
		// No goods 9 exists, so the reply is 121 with the error text.
		upload(token, "9", picture);
		assertEquals(121, reply.what);
		assertEquals("商品不存在", reply.obj);
	}
}
