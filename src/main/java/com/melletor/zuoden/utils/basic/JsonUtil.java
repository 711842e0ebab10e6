/*
 * Converts a push command object to and from a JSON string under five fixed keys, so the two
 * methods must keep the same key names for a command to survive the round trip.
 */
package com.melletor.zuoden.utils.basic;

import com.melletor.zuoden.entity.PushCmdInfor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json工具类
 * 
 */
public class JsonUtil {

	/**
	 * 将推送指令封装成json字串
	 * 
	 * @param info
	 * @return
	 */
	public static String putCmd2Json(PushCmdInfor info) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("params_cmd_type", info.getType());
			jsonObject.put("params_cmd_fromcid", info.getFromCid());
			jsonObject.put("params_cmd_tocid", info.getDestCid());
			jsonObject.put("params_cmd_title", info.getTitle());
			jsonObject.put("params_cmd_content", info.getContent());
		} catch (JSONException e) {
			// On failure the stack trace is printed, and whatever was put so far is still
			// serialised and returned.
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * 通过json字串获取指令对象
	 * 
	 * @param jsonStr
	 * @return
	 */
	public static PushCmdInfor getCmdFromJson(String jsonStr) {
		PushCmdInfor infor = new PushCmdInfor();
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			int type = jsonObject.getInt("params_cmd_type");
			String fromCid = jsonObject.getString("params_cmd_fromcid");
			String destCid = jsonObject.getString("params_cmd_tocid");
			String title = jsonObject.getString("params_cmd_title");
			String content = jsonObject.getString("params_cmd_content");

			// Every value is read before any setter runs, so a missing or mistyped key leaves the
			// returned object exactly as its default constructor made it.
			infor.setType(type);
			infor.setFromCid(fromCid);
			infor.setDestCid(destCid);
			infor.setTitle(title);
			infor.setContent(content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infor;
	}

}
