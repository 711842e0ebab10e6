/*
 * Posts a prepared multipart entity to a URL and turns the JSON reply into an HttpResult, with a
 * cancel flag checked before the request is sent. getInstance returns a new object each time, so
 * stop affects only the instance it is called on. The listener interface declared here is the
 * callback type through which MyMultipartEntity reports progress.
 */
package com.melletor.zuoden.network;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

// 上传图片的工具类
public class UploadUtils {

	private boolean isStop = false;
	
	/**
	 * A fresh object is returned on every call, so the caller must keep this reference in order to
	 * cancel later.
	 */
	public static UploadUtils getInstance() {
		return new UploadUtils();
	}
	
	public void stop(){
		isStop = true;
	}

	//上传结果回调函数接口
	public interface MyUploadListener {

		// 准备状态，参数主要是传所有的文件的总大小size
		public void onUploadStart(int total);

		// 上传结束,参数主要是传成功上传文件的数目
		public void onUploadNumber(int number, int all);

		// 上传文件找不到
		public void onFileNotExist(String name);

		// 上传过程有错误
		public void onUploadError();
		
		public void onUploadExit();
		
		// 上传进度
		public void onUploadProgress(int current, int all);

		// 上传成功,参数主要是传成功上传文件的数目
		public void onUploadFinishAll(int sucessnum, int all);

		//成功上传一个文件
		public void onUploadFinishOne(int index);
	}

	//上传图片，返回上传结果，任务取消时返回 null
	public HttpResult uploadImage(String pathUrl, MyMultipartEntity mpEntity) {

		// 新建一个HttpResult,用来获取返回值
		HttpResult httpResult = new HttpResult();
		
		//先判断一下，该用户是否已经放弃任务了
		if(isStop){
			// Stopping the entity as well means any later write through it closes the output
			// instead of sending.
			mpEntity.stop();
			httpResult.setResult(false, "任务取消");
			// The result is discarded, so a cancelled task returns null rather than the message
			// set just above.
			httpResult = null;
			
		}else{
			//创建http请求
			HttpClient httpclient = new DefaultHttpClient();
			HttpContext httpContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(pathUrl);
			httpPost.setEntity(mpEntity);
			
			//判断用户是否取消
			if(isStop){
				mpEntity.stop();
				httpResult.setResult(false, "任务取消");
				httpResult = null;
				
			}else{
				try {

					HttpResponse response = httpclient.execute(httpPost,
							httpContext);

					//获取返回实体
					HttpEntity resEntity = response.getEntity();
					int statuscode = response.getStatusLine().getStatusCode();
					// Non-200 replies skip parsing and leave httpResult as it was constructed.
					if (statuscode == 200) {   // 请求服务器ok  200

						//获取服务器返回值，使用utf-8编码
						String strResult = EntityUtils.toString(resEntity,
								"utf-8");

						JSONObject jsonObject = new JSONObject(strResult);
						
						if(jsonObject.has("result")){
							if (jsonObject.getInt("result") == 0) { // 操作成功
								// A zero result with no "info" key sets nothing, so the result
								// also stays as constructed.
								if(jsonObject.has("info")){
									// On success, "info" holds a path that is appended to the
									// server base (HttpAPI.SERVER_ADDRESS) to form the image URL.
									String imageUrl = HttpAPI.SERVER_ADDRESS + jsonObject.getString("info");
									httpResult.setResult(true, imageUrl);
								}
							}else{//操作失败
								// Any nonzero result counts as failure, with the server's "info"
								// text as the message. If "info" is missing, JSONException is
								// thrown and caught below.
								httpResult.setResult(false, jsonObject.getString("info"));
							}
						}
					}
					// Consumes the response content before the connection manager is shut down.
					if (resEntity != null) {
						resEntity.consumeContent();
					}

				} catch (ClientProtocolException e) {  // 捕获协议错误
					httpResult.setResult(false, e.getMessage());
					e.printStackTrace();
				} catch (IOException e) {
					httpResult.setResult(false, e.getMessage());
					e.printStackTrace();
				} catch (JSONException e) { // 解析JSON错误
					httpResult.setResult(false, e.getMessage());
					e.printStackTrace();
				} finally {
					// A new client is built for each call, so its connections are shut down on
					// every path, including after exceptions.
					httpclient.getConnectionManager().shutdown();
				}
			}
			
		}
		
		//返回最终的结果httpResult
		return httpResult;
	}

}
