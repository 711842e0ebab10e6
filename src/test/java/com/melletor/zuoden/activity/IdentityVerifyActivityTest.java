package com.melletor.zuoden.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melletor.zuoden.AppTestCase;
import com.melletor.zuoden.R;
import com.melletor.zuoden.view.EditTextView;
import com.melletor.zuoden.view.ItemTextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class IdentityVerifyActivityTest extends AppTestCase {

	@Test
	public void shopperVerifiesRealName() throws Exception {
		openShop("13800000006", "小张代购");
		MainActivity main = startLoggedIn("13800000006");
		main.findViewById(R.id.view_main_indicator_four).performClick();
		((ItemTextView) main.findViewById(R.id.itv_personal_name_indentify)).getBgView().performClick();
		IdentityVerifyActivity verify = next(main, IdentityVerifyActivity.class);
		((EditTextView) verify.findViewById(R.id.etv_identity_verify_name)).setText("张三");
		((EditTextView) verify.findViewById(R.id.etv_identity_verify_id)).setText("1101011990");
		((EditTextView) verify.findViewById(R.id.etv_identity_verify_tel)).setText("13800000006");
		((EditTextView) verify.findViewById(R.id.etv_identity_verify_addr)).setText("人民广场1号");

		// 服务器拒绝时提示原因，界面留着
		verify.findViewById(R.id.tv_name_identify_confirm).performClick();
		waitFor(() -> "身份证号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(verify.isFinishing());

		((EditTextView) verify.findViewById(R.id.etv_identity_verify_id)).setText("11010119900307123X");
		verify.findViewById(R.id.tv_name_identify_confirm).performClick();
		waitFor(() -> "认证成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(verify.isFinishing());
		assertTrue(new JSONObject(post("memberAction!signIn.do", "login_id", "13800000006", "login_pwd", "123456"))
				.getJSONObject("info").getBoolean("isAuth"));
	}
}
