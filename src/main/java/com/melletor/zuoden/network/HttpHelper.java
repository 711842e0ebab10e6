/*
 * Runs one server request per call on a background thread and reports how it went to an Android
 * Handler as integer message codes. A caller picks the request kind and its arguments through one
 * of the start methods. These store them in fields and start a new Thread on this same object;
 * run() then reads those fields, checks connectivity and dispatches on the HttpType to a request
 * method inherited from HttpManager. Most kinds post one code before the request and retry it up
 * to RETRY_COUNT times until it reports success. They then post a success code, with or without a
 * payload, or a failure code carrying the error. The inherited isStop flag is shared between
 * stop(), the start methods and run(). Several order kinds also send a GetuiPushHelper command
 * once the server accepts the change.
 */
package com.melletor.zuoden.network;

import android.content.Context;
import android.os.Handler;

import com.melletor.zuoden.entity.HttpType;
import com.melletor.zuoden.push.GetuiPushHelper;
import com.melletor.zuoden.utils.basic.SystemUtils;
import com.melletor.zuoden.utils.view.ViewUtils;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * The request methods come from HttpManager. Implementing Runnable lets every start call hand this
 * instance to a new Thread, so all threads started from one instance share its fields.
 */
public class HttpHelper extends HttpManager implements Runnable {
    /**
     * Used on the worker thread twice: for the connectivity check, and to obtain a GetuiPushHelper
     * for the order push commands.
     */
    private Context context = null;
    /**
     * Target of every code that run() posts, all posted from the worker thread; it is set only in
     * the constructor.
     */
    private Handler handler = null;
    /**
     * Chooses the branch in run(). A value matching no branch, including the initial null, makes
     * run() end after the connectivity check without posting anything.
     */
    private HttpType type = null;
    /**
     * Argument list for most kinds. For CancelOrder, RejectOrder, ShippedOrder, ConfirmOrder and
     * HaveOrder, its last pair is read after success as the client id for the push command.
     */
    private List<NameValuePair> params = null;
    /**
     * Read only by the HaveOrders branch, one argument list per order, and set only by startHttps.
     */
    private List<List<NameValuePair>> paramsList = null;
    /**
     * Multipart body read only by the SetUserHead and UploadGoodsImage branches, together with
     * fileUrl; set only by the three-argument startHttp.
     */
    private MyMultipartEntity mpEntity = null;
    /**
     * Passed next to mpEntity to resetHead and uploadGoodsImage; no other branch reads it.
     */
    private String fileUrl = null;

    /**
     * Maximum attempts per request. Because it is positive, each retry loop assigns result before
     * it is read. With 3, a request that fails twice and then succeeds makes three calls and
     * reports success; three failures report the third error.
     */
    private final int RETRY_COUNT = 3;

    /**
     * Only stores the two references; nothing runs until a start method is called.
     */
    public HttpHelper(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    /**
     * run() reads the flag before the connectivity check and again after each branch's first code.
     * It does not read it inside a retry loop, so once a request has begun, the branch still ends
     * with its success or failure code.
     */
    public void stop(){
        isStop = true;
    }

    /**
     * Clears the stop flag first so that an earlier stop() does not cancel this request, then
     * stores the kind and arguments and starts a fresh thread. Fields set by earlier calls, such
     * as paramsList or mpEntity, keep their old values. The thread reads the fields only when
     * run() gets to them, so a second start on the same instance before then changes what the
     * first thread sees.
     */
    public void startHttp(HttpType type, List<NameValuePair> params){
        isStop = false;
        this.type = type;
        this.params = params;
        new Thread(this).start();
    }

    /**
     * Same sequence as startHttp, but it stores a list of argument lists that only the HaveOrders
     * branch reads; params keeps its previous value.
     */
    public void startHttps(HttpType type, List<List<NameValuePair>> paramsList){
        isStop = false;
        this.type = type;
        this.paramsList = paramsList;
        new Thread(this).start();
    }

    /**
     * Overload for the two upload kinds. It stores the body and path that SetUserHead and
     * UploadGoodsImage hand to their request methods and leaves params unchanged.
     */
    public void startHttp(HttpType type, MyMultipartEntity mpEntity, String fileUrl){
        isStop = false;
        this.type = type;
        this.mpEntity = mpEntity;
        this.fileUrl = fileUrl;
        new Thread(this).start();
    }

    /**
     * Order of work: stop check, connectivity check, then one branch chosen by type. In a typical
     * branch: first code, a second stop check that may post -2, the retry loop, then one success
     * or failure code. Exactly one branch runs per thread.
     */
    @Override
    public void run() {
        // A stop that arrives before the thread reaches this line ends run() silently. The later
        // check inside a branch posts -2 instead.
        if (isStop)
            return;

        // Applies to every kind, Logout and SendEmail included. Without a connection the handler
        // receives only -1 and no request is made.
        if (!SystemUtils.isNetConnected(context)){
            ViewUtils.sendMessage(handler, -1);
            return;
        }

        // Register posts 4097 before the request, 4098 with the result value on success and 4099
        // with the error otherwise. Most later branches repeat this shape with their own three
        // codes.
        if (type == HttpType.Register){
            ViewUtils.sendMessage(handler, 4097);

            // The second stop check comes after the first code has been posted. A stop that falls
            // between the two checks gives the handler the first code followed by -2.
            if (!isStop){
                // Starts null. The loop below assigns it on its first pass because RETRY_COUNT is
                // positive, so the isSuccess() calls after the loop see a real value.
                HttpResult result = null;

                // Each attempt resends the same params, and the first success ends the loop. If
                // every attempt fails, result holds the last failure, and its error is what the
                // handler receives.
                for (int i=0; i<RETRY_COUNT; i++){
                    result = register(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                // Tested again because the loop ends both on success and after the last failed
                // attempt.
                if (result.isSuccess()){
                    // Success carries getReuslt() while failure carries getError(), so the handler
                    // must read the message object differently for the two codes.
                    ViewUtils.sendMessage(handler, 4098, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 4099, result.getError());
                }
            }else{
                // Reached only when stop() was called after the thread passed the first stop
                // check.
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.CheckRegister){
            // CheckRegister follows the Register pattern with 565 before the request, 566 with the
            // result and 567 with the error.
            ViewUtils.sendMessage(handler, 565);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = checkRegister(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 566, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 567, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.Login){
            // Login and LoginByToken post the same codes 3, 4 and 5, so the handler cannot tell
            // from the code which of the two ran.
            ViewUtils.sendMessage(handler, 3);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = login(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 4, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 5, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.LoginByToken){
            ViewUtils.sendMessage(handler, 3);

            if (!isStop){
                HttpResult result = null;
                // token login is attempted only once
                for (int i=0; i<RETRY_COUNT; i++){
                    result = loginByToken(params);
                    break;
                }

                // A single failed token attempt goes straight to code 5, the same code a password
                // login posts after three failed attempts.
                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 4, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 5, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.Logout){
            // No first code, no second stop check and no retry. The request's outcome is discarded
            // and 18 is posted once it returns, whether the logout succeeded or not.
            logout(params);
            ViewUtils.sendMessage(handler, 18);
        }else if (type == HttpType.ResetPwd){
            // ResetPwd posts 6, then 7 with no payload on success. Only the failure code 8 carries
            // data.
            ViewUtils.sendMessage(handler, 6);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = resetPassword(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 7);
                }else{
                    ViewUtils.sendMessage(handler, 8, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.BindClientId){
            // BindClientId posts 514, then 515 with no payload on success or 516 with the error.
            ViewUtils.sendMessage(handler, 514);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = bindClientId(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 515);
                }else{
                    ViewUtils.sendMessage(handler, 516, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.GetClientId){
            // GetClientId posts 517, then 518 with the result value or 519 with the error.
            ViewUtils.sendMessage(handler, 517);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = getClientId(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 518, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 519, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.UserInforEdit){
            // UserInforEdit posts 16, then 17 with no payload on success or 9 with the error.
            ViewUtils.sendMessage(handler, 16);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = editUserInfor(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 17);
                }else{
                    ViewUtils.sendMessage(handler, 9, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.SendEmail){
            // Like Logout, this makes one call with no retry, ignores its outcome and then posts
            // 19.
            sendEmail(params);

            ViewUtils.sendMessage(handler, 19);
        }else if (type == HttpType.NewPwdByPhone){
            // NewPwdByPhone posts 568, then 569 with no payload on success or 576 with the error.
            ViewUtils.sendMessage(handler, 568);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = setNewPwdByPhone(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 569);
                }else{
                    ViewUtils.sendMessage(handler, 576, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.SendCode){
            // SendCode posts 20, then 21 with no payload on success or 22 with the error.
            ViewUtils.sendMessage(handler, 20);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = sendCode(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 21);
                }else{
                    ViewUtils.sendMessage(handler, 22, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.SetNewPwd){
            // SetNewPwd calls confirmNewPwd and posts 23, then 24 with no payload on success or 25
            // with the error.
            ViewUtils.sendMessage(handler, 23);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = confirmNewPwd(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 24);
                }else{
                    ViewUtils.sendMessage(handler, 25, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.GetUserDetail){
            // GetUserDetail posts 32, then 33 on success without any part of result, or 34 with
            // the error.
            ViewUtils.sendMessage(handler, 32);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = getUserDetail(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 33);
                }else{
                    ViewUtils.sendMessage(handler, 34, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.SetUserHead){
            // SetUserHead reads mpEntity and fileUrl instead of params, so it must be started
            // through the three-argument startHttp. Each retry passes the same entity object
            // again.
            ViewUtils.sendMessage(handler, 35);

            if (!isStop){
                HttpResult result = null;
                for (int i=0; i<RETRY_COUNT; i++){
                    result = resetHead(mpEntity, fileUrl);

                    if (result.isSuccess()) {
                        break;
                    }
                }

                if (result.isSuccess()) {
                    // Unlike the no-payload branches above, the upload's success code 36 carries
                    // the result value.
                    ViewUtils.sendMessage(handler, 36, result.getReuslt());
                }else {
                    ViewUtils.sendMessage(handler, 37, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.VersionCheck){
            // VersionCheck posts 41, then 48 with no payload on success or 49 with the error.
            ViewUtils.sendMessage(handler, 41);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = checkVersion(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 48);
                }else{
                    ViewUtils.sendMessage(handler, 49, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.UserFeedBack){
            // UserFeedBack posts 38, then 39 with no payload on success or 40 with the error.
            ViewUtils.sendMessage(handler, 38);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = userFeedBack(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 39);
                }else{
                    ViewUtils.sendMessage(handler, 40, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.GetAdverList){
            // GetAdverList posts 50, then 51 with the result value or 52 with the error.
            ViewUtils.sendMessage(handler, 50);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = getAdverList(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 51, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 52, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.GetRecommandList){
            // GetRecommandList calls getHomeRecommandList and posts 53, then 54 with the result
            // value or 55 with the error.
            ViewUtils.sendMessage(handler, 53);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = getHomeRecommandList(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 54, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 55, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.CheckHasNewMsg){
            // CheckHasNewMsg calls isDiscoverNew. Its success code 57 carries no payload, so the
            // handler learns only that the call succeeded; failure posts 64 with the error.
            ViewUtils.sendMessage(handler, 56);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = isDiscoverNew(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 57);
                }else{
                    ViewUtils.sendMessage(handler, 64, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.GetNewMsgDesc){
            // GetNewMsgDesc posts 65, then 66 with the result value or 67 with the error.
            ViewUtils.sendMessage(handler, 65);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = getNewMsgDesc(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 66, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 67, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.GetCollectList){
            // GetCollectList posts 68, then 69 with the result value or 70 with the error.
            ViewUtils.sendMessage(handler, 68);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = getCollectList(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 69, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 70, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.ShopperIndentify){
            // ShopperIndentify posts 385, then 386 with the result value or 387 with the error.
            ViewUtils.sendMessage(handler, 385);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = shopperIndentify(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 386, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 387, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.ShopperStatus){
            // ShopperStatus posts 409, then 512 with the result value or 513 with the error.
            ViewUtils.sendMessage(handler, 409);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = shopperStatus(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 512, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 513, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.ShopperEdit){
            // ShopperEdit posts 403, then 404 with the result value or 405 with the error.
            ViewUtils.sendMessage(handler, 403);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = shopperEdit(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 404, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 405, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.GetShopperList){
            // GetShopperList posts 71, then 72 with the result value or 73 with the error.
            ViewUtils.sendMessage(handler, 71);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = getShopperList(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 72, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 73, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.SearchShopper){
            // SearchShopper shares 80, 81 and 82 with the Search branch. On 81 this branch sends
            // getReuslt(), while Search sends the whole HttpResult, so a handler serving both gets
            // different object types under the same code.
            ViewUtils.sendMessage(handler, 80);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = searchShopper(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 81, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 82, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.ShopperBaseInfor){
            // ShopperBaseInfor posts 83, then 84 with the result value or 85 with the error.
            ViewUtils.sendMessage(handler, 83);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = getShopperBaseInfor(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 84, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 85, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.ShopperGoods){
            // ShopperGoods posts 86, then 87 or 88.
            ViewUtils.sendMessage(handler, 86);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = getShopperGoods(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    // Here the success message carries the HttpResult object itself instead of
                    // getReuslt(), so the handler must treat the payload of 87 as an HttpResult.
                    ViewUtils.sendMessage(handler, 87, result);
                }else{
                    ViewUtils.sendMessage(handler, 88, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.ShopperComment){
            ViewUtils.sendMessage(handler, 89);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = getShopperComments(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    // ShopperComment also passes the whole HttpResult on success (96); its start
                    // code is 89 and its failure code 97.
                    ViewUtils.sendMessage(handler, 96, result);
                }else{
                    ViewUtils.sendMessage(handler, 97, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.CollectShopper){
            // CollectShopper posts 98, then 99 with the result value or 100 with the error.
            ViewUtils.sendMessage(handler, 98);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = collectShopper(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 99, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 100, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.CheckCollectShopper){
            // CheckCollectShopper calls checkShopperCollect and posts 406, then 407 with the
            // result value or 408 with the error.
            ViewUtils.sendMessage(handler, 406);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = checkShopperCollect(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 407, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 408, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.UnCollectShopper){
            // UnCollectShopper posts 101, then 102 with the result value or 103 with the error.
            ViewUtils.sendMessage(handler, 101);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = unCollectShopper(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 102, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 103, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.AddGoods){
            // AddGoods posts 104, then 105 with the result value or 112 with the error.
            ViewUtils.sendMessage(handler, 104);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = addGoods(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 105, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 112, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.DeleteGoods){
            // DeleteGoods posts 116, then 117 with the result value or 118 with the error.
            ViewUtils.sendMessage(handler, 116);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = deleteGoods(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 117, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 118, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.GoodsDetail){
            // GoodsDetail posts 520, then 521 with the result value or 528 with the error.
            ViewUtils.sendMessage(handler, 520);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = getGoodsDetail(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 521, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 528, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.EditGoods){
            // EditGoods posts 113, then 114 with the result value or 115 with the error.
            ViewUtils.sendMessage(handler, 113);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = editGoods(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 114, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 115, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.UploadGoodsImage){
            // UploadGoodsImage is the other multipart kind. Like SetUserHead it reads mpEntity and
            // fileUrl, and it posts 119, then 120 with the result value or 121 with the error.
            ViewUtils.sendMessage(handler, 119);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = uploadGoodsImage(mpEntity, fileUrl);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 120, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 121, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.DeleteGoodsImage){
            // DeleteGoodsImage uses params, not the multipart fields, and posts 128, then 129 or
            // 130.
            ViewUtils.sendMessage(handler, 128);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = deleteGoodsImage(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 129, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 130, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.GetServerList){
            // GetServerList posts 131, then 132 with the result value or 133 with the error.
            ViewUtils.sendMessage(handler, 131);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = getServerList(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 132, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 133, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.SearchServer){
            // SearchServer posts 134, then 135 with the result value or 136 with the error.
            ViewUtils.sendMessage(handler, 134);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = searchServer(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 135, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 136, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.CollectServer){
            // CollectServer posts 137, then 144 with the result value or 145 with the error.
            ViewUtils.sendMessage(handler, 137);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = collectServer(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 144, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 145, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.UnCollectServer){
            // UnCollectServer posts 146, then 147 with the result value or 148 with the error.
            ViewUtils.sendMessage(handler, 146);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = unCollectServer(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 147, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 148, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.GetServerBaseInfor){
            // GetServerBaseInfor posts 149, then 150 with the result value or 151 with the error.
            ViewUtils.sendMessage(handler, 149);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = getServerBaseInfor(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 150, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 151, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.GetServerComments){
            // GetServerComments calls getServerCommentList and posts 152, then 153 with the result
            // value or 257 with the error.
            ViewUtils.sendMessage(handler, 152);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = getServerCommentList(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 153, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 257, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.IssueShopperComment){
            // IssueShopperComment calls sendShopperComment and posts 258, then 259 or 260.
            ViewUtils.sendMessage(handler, 258);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = sendShopperComment(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 259, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 260, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.IssueServerComment){
            // IssueServerComment calls sendServerComment and posts 261, then 262 or 263.
            ViewUtils.sendMessage(handler, 261);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = sendServerComment(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 262, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 263, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.GetBuyList){
            // GetBuyList posts 264, then 265 with the result value or 272 with the error.
            ViewUtils.sendMessage(handler, 264);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = getBuyList(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 265, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 272, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.GetBuyRecordList){
            // GetBuyRecordList posts 273, then 274 with the result value or 275 with the error.
            ViewUtils.sendMessage(handler, 273);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = getBuyRecordList(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 274, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 275, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.DeleteBuyRecord){
            // DeleteBuyRecord posts 276, then 277 with the result value or 278 with the error.
            ViewUtils.sendMessage(handler, 276);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = deleteBuyRecord(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 277, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 278, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.GetBuyDetail){
            // GetBuyDetail posts 279, then 280 with the result value or 281 with the error.
            ViewUtils.sendMessage(handler, 279);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = getBuyDetail(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 280, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 281, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.GetOrder){
            // GetOrder posts 287, then 288 with the result value or 289 with the error.
            ViewUtils.sendMessage(handler, 287);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = getOrder(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 288, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 289, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.SearchBuy){
            // SearchBuy posts 293, then 294 with the result value or 295 with the error.
            ViewUtils.sendMessage(handler, 293);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = searchBuy(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 294, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 295, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.GetReadMsgList){
            // GetReadMsgList posts 296, then 297 with the result value or 304 with the error.
            ViewUtils.sendMessage(handler, 296);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = getReadMsgList(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 297, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 304, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.GetSystemList){
            // GetSystemList calls getSystemMsgList and posts 305, then 306 with the result value
            // or 307 with the error.
            ViewUtils.sendMessage(handler, 305);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = getSystemMsgList(params);

                    if (result.isSuccess()){
                        break;

                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 306, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 307, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }

        }else if (type == HttpType.GetBusinessList){
            // GetBusinessList posts 308, then 309 or 310.
            ViewUtils.sendMessage(handler, 308);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = getBusinessList(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    // This branch passes the whole HttpResult on success, so the payload of 309 is
                    // not the bare result value.
                    ViewUtils.sendMessage(handler, 309, result);
                }else{
                    ViewUtils.sendMessage(handler, 310, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.GetBusinessDetail){
            // GetBusinessDetail posts 311, then 312 with the result value or 313 with the error.
            ViewUtils.sendMessage(handler, 311);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = getBusinessDetail(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 312, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 313, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.GetBusinessGoods){
            // GetBusinessGoods posts 320, then 321 with the result value or 322 with the error.
            ViewUtils.sendMessage(handler, 320);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = getBusinessGoods(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 321, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 322, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.RealNameIdentify){
            // RealNameIdentify calls realNameIndentify and posts 323, then 324 with the result
            // value or 325 with the error.
            ViewUtils.sendMessage(handler, 323);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = realNameIndentify(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 324, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 325, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.GetRecvAddrList){
            // GetRecvAddrList posts 326, then 327 with the result value or 328 with the error.
            ViewUtils.sendMessage(handler, 326);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = getRecvAddrList(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 327, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 328, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.AddRecvAddr){
            // AddRecvAddr posts 329, then 336 with the result value or 337 with the error.
            ViewUtils.sendMessage(handler, 329);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = addRecvAddr(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 336, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 337, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.EditRecvAddr){
            // EditRecvAddr's first code is 4433; its outcome codes are 338 with the result value
            // or 339 with the error.
            ViewUtils.sendMessage(handler, 4433);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = editRecvAddr(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 338, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 339, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.DeleteRecvAddr){
            // DeleteRecvAddr posts 340, then 341 with the result value or 342 with the error.
            ViewUtils.sendMessage(handler, 340);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = deleteRecvAddr(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 341, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 342, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.SetAddrDefault){
            // SetAddrDefault calls setDefaultAddr and posts 343, then 344 with the result value or
            // 345 with the error.
            ViewUtils.sendMessage(handler, 343);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = setDefaultAddr(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 344, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 345, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.AddShopCart){
            // AddShopCart posts 529, then 530 with the result value or 531 with the error.
            ViewUtils.sendMessage(handler, 529);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = addShopCart(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 530, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 531, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.CartGoodsCount){
            // CartGoodsCount calls getCartGoodsCount and posts 532, then 533 with the result value
            // or 534 with the error.
            ViewUtils.sendMessage(handler, 532);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = getCartGoodsCount(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 533, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 534, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.GetShopCartList){
            // GetShopCartList posts 352, then 353 carrying the whole HttpResult, or 354 with the
            // error.
            ViewUtils.sendMessage(handler, 352);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = getShopCartList(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 353, result);
                }else{
                    ViewUtils.sendMessage(handler, 354, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.UpdateCartGoodsCount){
            // UpdateCartGoodsCount posts 544. Success is 546 with the whole HttpResult and failure
            // is 545 with the error, so here the failure code is the lower number.
            ViewUtils.sendMessage(handler, 544);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = updateCartGoodsCount(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 546, result);
                }else{
                    ViewUtils.sendMessage(handler, 545, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.DeleteShopCart){
            // DeleteShopCart calls deleteShopCartGoods and posts 355, then 356 with the result
            // value or 357 with the error.
            ViewUtils.sendMessage(handler, 355);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = deleteShopCartGoods(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 356, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 357, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.ShopCartHaveOrder){
            // ShopCartHaveOrder posts 358, then 359 with the result value or 360 with the error.
            ViewUtils.sendMessage(handler, 358);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = shopCartHaveOrder(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 359, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 360, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.GetOrderList){
            // GetOrderList posts 361, then 368 carrying the whole HttpResult, or 369 with the
            // error.
            ViewUtils.sendMessage(handler, 361);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = getOrderList(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 368, result);
                }else{
                    ViewUtils.sendMessage(handler, 369, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.DeleteOrder){
            // DeleteOrder calls deleteMyOrder and posts 577, then 578 carrying the whole
            // HttpResult, or 579 with the error.
            ViewUtils.sendMessage(handler, 577);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = deleteMyOrder(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 578, result);
                }else{
                    ViewUtils.sendMessage(handler, 579, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.GetOrderDetail){
            // GetOrderDetail posts 370, then 371 with the result value or 372 with the error.
            ViewUtils.sendMessage(handler, 370);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = getOrderDetail(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 371, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 372, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.GetOrderGoods){
            // GetOrderGoods posts 373, then 374 with the result value or 375 with the error.
            ViewUtils.sendMessage(handler, 373);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = getOrderGoods(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 374, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 375, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.CancelOrder){
            // CancelOrder posts 376, then 377 or 384. On the successful attempt it also sends
            // cancelCmd before leaving the loop.
            ViewUtils.sendMessage(handler, 376);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = cancelOrder(params);

                    if (result.isSuccess()){
                        // The client id is taken from the last pair in params, so the caller must
                        // add it last. The value is read only after the server has reported
                        // success.
                        String clientId = params.get(params.size() - 1).getValue();

                        // Runs only on the attempt that succeeded, so failed attempts send no push
                        // command, and three failures send none at all.
                        GetuiPushHelper.newInstance(context).cancelCmd(clientId);
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 377, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 384, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.RejectOrder){
            // RejectOrder sends the same cancelOrder request and posts the same 376, 377 and 384
            // as CancelOrder. Only the push command differs (rejectCmd), so the handler cannot
            // tell the two apart by code.
            ViewUtils.sendMessage(handler, 376);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = cancelOrder(params);

                    if (result.isSuccess()){
                        // As in CancelOrder, the client id comes from the last pair of params, so
                        // callers must append it last.
                        String clientId = params.get(params.size() - 1).getValue();

                        GetuiPushHelper.newInstance(context).rejectCmd(clientId);
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 377, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 384, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.CheckNewOrder){
            // CheckNewOrder calls checkNewOrders and posts 535, then 537 with the result value or
            // 536 with the error.
            ViewUtils.sendMessage(handler, 535);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = checkNewOrders(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 537, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 536, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.ShippedOrder){
            // ShippedOrder posts 391, sends deliveryCmd to the client id in the last params pair
            // once the server accepts, then posts 392 or 393.
            ViewUtils.sendMessage(handler, 391);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = shippedOrder(params);

                    if (result.isSuccess()){
                        String clientId = params.get(params.size() - 1).getValue();

                        GetuiPushHelper.newInstance(context).deliveryCmd(clientId);
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 392, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 393, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.ConfirmOrder){
            // ConfirmOrder posts 388 and sends confirmCmd on success using the last params pair,
            // then posts 389 with the result value or 390 with the error.
            ViewUtils.sendMessage(handler, 388);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = confirmOrder(params);

                    if (result.isSuccess()){
                        String clientId = params.get(params.size() - 1).getValue();

                        GetuiPushHelper.newInstance(context).confirmCmd(clientId);
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 389, result.getReuslt());
                }else{
                    ViewUtils.sendMessage(handler, 390, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.HaveOrder){
            // HaveOrder posts 400 and sends haveOrderCmd on success. Its success code 401 carries
            // no payload, and failure posts 402 with the error.
            ViewUtils.sendMessage(handler, 400);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = haveOrder(params);

                    if (result.isSuccess()){
                        String clientId = params.get(params.size() - 1).getValue();
                        GetuiPushHelper.newInstance(context).haveOrderCmd(clientId);
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 401);
                }else{
                    ViewUtils.sendMessage(handler, 402, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.HaveOrders){
            // HaveOrders shares 400, 401 and 402 with HaveOrder but sends one request per entry of
            // paramsList, so it must be started through startHttps.
            ViewUtils.sendMessage(handler, 400);

            if (!isStop){
                HttpResult result = null;

                // paramsList must be non-null and non-empty: it is set only by startHttps, and
                // result is assigned only inside the loop below.
                int size = paramsList.size();

                // Each argument list is its own request with up to three attempts and its own push
                // command on success. A list that fails all attempts does not stop the later
                // lists.
                for (int j=0; j<size; j++){
                    List<NameValuePair> tempParams = paramsList.get(j);

                    // Counts down from RETRY_COUNT to 1, which gives the same three attempts as
                    // the other branches.
                    for (int i=RETRY_COUNT; i>0; i--){
                        result = haveOrder(tempParams);

                        if (result.isSuccess()){
                            // Reads the client id from the last pair of this order's list, not
                            // from params.
                            String clientId = tempParams.get(tempParams.size() - 1).getValue();

                            GetuiPushHelper.newInstance(context).haveOrderCmd(clientId);
                            break;
                        }
                    }
                }

                // Only the last list's outcome is reported. For example, with three lists where
                // the second fails and the third succeeds, the handler receives 401 alone.
                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 401);
                }else{
                    ViewUtils.sendMessage(handler, 402, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.GetAllTags){
            // GetAllTags posts 547, then 548 carrying the whole HttpResult, or 549 with the error.
            ViewUtils.sendMessage(handler, 547);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = getAllTags(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 548, result);
                }else{
                    ViewUtils.sendMessage(handler, 549, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.GetShopperTags){
            // GetShopperTags posts 550, then 551 carrying the whole HttpResult, or 552 with the
            // error.
            ViewUtils.sendMessage(handler, 550);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = getShopperTags(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 551, result);
                }else{
                    ViewUtils.sendMessage(handler, 552, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.AddShopperTags){
            // AddShopperTags posts 553, then 560 with no payload on success or 561 with the error.
            ViewUtils.sendMessage(handler, 553);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = addShopperTags(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 560);
                }else{
                    ViewUtils.sendMessage(handler, 561, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.DeleteShopperTags){
            // DeleteShopperTags posts 562, then 563 with no payload on success or 564 with the
            // error.
            ViewUtils.sendMessage(handler, 562);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = deleteShopperTags(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 563);
                }else{
                    ViewUtils.sendMessage(handler, 564, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }else if (type == HttpType.Search){
            // Search calls doSearch and reuses SearchShopper's codes 80, 81 and 82, but its 81
            // carries the whole HttpResult rather than getReuslt().
            ViewUtils.sendMessage(handler, 80);

            if (!isStop){
                HttpResult result = null;

                for (int i=0; i<RETRY_COUNT; i++){
                    result = doSearch(params);

                    if (result.isSuccess()){
                        break;
                    }
                }

                if (result.isSuccess()){
                    ViewUtils.sendMessage(handler, 81, result);
                }else{
                    ViewUtils.sendMessage(handler, 82, result.getError());
                }
            }else{
                ViewUtils.sendMessage(handler, -2);
            }
        }
    }
}
