/*
 * Personal-centre screen that shows the user header and a list of menu rows, and keeps the header
 * in step with the login state. onCreateView builds the views, onActivityCreated fills the rows,
 * and onResume, showUserInfor and loadData read the stored user info to pick one of three paths:
 * show the logged-in header, show the logged-out header, or start a login request. A login
 * request's outcome comes back as HttpMsg codes to the handler, which updates local data, push
 * state and the header. Most row clicks check MyApplication.isLogin before opening another
 * activity.
 */
package com.melletor.zuoden.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melletor.zuoden.R;
import com.melletor.zuoden.activity.AccountActivity;
import com.melletor.zuoden.activity.ContactActivity;
import com.melletor.zuoden.activity.IdentityVerifyActivity;
import com.melletor.zuoden.activity.MainActivity;
import com.melletor.zuoden.activity.MyApplication;
import com.melletor.zuoden.activity.MyOrderActivity;
import com.melletor.zuoden.activity.MyShopperActivity;
import com.melletor.zuoden.activity.SettingActivity;
import com.melletor.zuoden.activity.ShopCartActivity;
import com.melletor.zuoden.activity.ShopperIdentifyAct;
import com.melletor.zuoden.entity.HttpType;
import com.melletor.zuoden.entity.UserInfor;
import com.melletor.zuoden.network.HttpHelper;
import com.melletor.zuoden.network.HttpMsg;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.CircleImageView;
import com.melletor.zuoden.view.ItemTextView;
import com.melletor.zuoden.view.dialog.ShareDialog;
import com.melletor.zuoden.view.pullrefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @Description: 个人中心
 */
public class PersonalFragment extends BaseFragment implements View.OnClickListener {

	public PersonalFragment() {
	}

	public static PersonalFragment newInstance() {
		return new PersonalFragment();
	}

	// 布局
	private View parentView = null; // 根布局
	private View contentView = null; // 可滑动布局
	// head
	private CircleImageView civHead = null; // 头像
	private TextView tvName = null;
	private TextView tvAccount = null;
	private TextView tvLogin = null;

	// 可滑动布局
	private PullToRefreshScrollView pullToRefreshScrollView = null;
	private ScrollView scrollView = null;
	private View accountView = null; // 个人信息

	private ItemTextView itvNameIndentify = null; // 实名认证
	private ItemTextView itvShopperIndentify = null; // 申请为代购
	private ItemTextView itvOrder = null; // 我的订单
	private ItemTextView itvShopCart = null; // 购物车
	private ItemTextView itvAddr = null; // 我的地址
	private ItemTextView itvShare = null; // 分享
	private ItemTextView itvSet = null; // 设置

	// 网络
	private HttpHelper httpHelper = null;
	private UserInfor userInfor = null;

	/**
	 * Receives the HttpMsg codes posted by the HttpHelper built in login() and loginByToken().
	 * Built with no Looper argument, so it is bound to the thread that constructs the fragment.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HttpMsg.LOGIN_START) { // 正在登陆
				tvLogin.setText("正在登陆...");
			} else if (msg.what == HttpMsg.LOGIN_SUCCESS) { // 登陆成功
				// The returned user object is stored only when it is non-null; a null result still
				// counts as a successful login below.
				UserInfor tempInfor = (UserInfor) msg.obj;
				if (tempInfor != null)
					getLocalData().setUserInfor(tempInfor);
				MyApplication.isLogin = true;
				getLocalData().setIsAutoLogin(true);

				// Draws the header from the userInfor field, not from tempInfor, so the field must
				// already be set by showUserInfor, loadData or onResume.
				showLoginedView(); // 显示已登陆的视图

				// Push is initialised and turned on only when it is off, so repeated logins do not
				// set it up again. The casts that follow require the host activity to be
				// MainActivity, or they throw ClassCastException.
				if (!PushManager.getInstance().isPushTurnedOn(getActivity())) {
					PushManager.getInstance().initialize(getActivity());
					PushManager.getInstance().turnOnPush(getActivity());
				}

				((MainActivity) getActivity()).updateAllDatas();
				((MainActivity) getActivity()).checkNewOrder();
			} else if (msg.what == HttpMsg.LOGIN_FAIL) { // 登陆失败
				// A null or empty error message falls back to the generic failure text.
				String error = (String) msg.obj;
				if(TextUtils.isEmpty(error)){
					error = "登陆失败";
				}
				showToast(error);
				showUnloginView(); // 显示未登陆的视图
				tvLogin.setText("请登录");
			} else if (msg.what == HttpMsg.NO_NET_WORK_CONNECT) {
				showToast("无网络连接");
				tvLogin.setText("请登录");
			} else if (msg.what == HttpMsg.HTTP_CANCEL) {
				tvLogin.setText("请登录");
			} else if (msg.what == HttpMsg.LOGOUT) { // 已退出登录
				tvLogin.setText("请登录");
				// Logging out turns push off, the reverse of the step taken on login success.
				PushManager.getInstance().turnOffPush(getActivity());
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both layouts are inflated with attachToRoot false; contentView is attached by hand
		// below.
		parentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_personal, container, false);
		contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_personal_content, container, false);

		// parentView
		pullToRefreshScrollView = (PullToRefreshScrollView) parentView
				.findViewById(R.id.ptrs_personal);
		// A ScrollView holds only one direct child, so contentView becomes that single child of
		// the pull-to-refresh scroll view.
		scrollView = pullToRefreshScrollView.getRefreshableView();
		scrollView.addView(contentView);
		scrollView.setVerticalScrollBarEnabled(false);

		// content
		accountView = contentView.findViewById(R.id.view_personal_account);
		/*
		 * 上半部分
		 */
		civHead = (CircleImageView) contentView
				.findViewById(R.id.civ_personal_head); // 头像
		tvName = (TextView) contentView.findViewById(R.id.tv_personal_name); // 姓名
		tvAccount = (TextView) contentView
				.findViewById(R.id.tv_personal_account); // 账号
		tvLogin = (TextView) contentView.findViewById(R.id.tv_personal_login); // 登陆

		/*
		 * 下半部分
		 */
		itvNameIndentify = (ItemTextView) contentView
				.findViewById(R.id.itv_personal_name_indentify); // 实名认证
		itvShopperIndentify = (ItemTextView) contentView
				.findViewById(R.id.itv_personal_shopper_indentify); // 申请为代购
		itvOrder = (ItemTextView) contentView.findViewById(R.id.itv_personal_order); // 我的订单
		itvShopCart = (ItemTextView) contentView
				.findViewById(R.id.itv_personal_shop_cart); // 购物车
		itvAddr = (ItemTextView) contentView.findViewById(R.id.itv_personal_addr); // 我的地址
		itvShare = (ItemTextView) contentView.findViewById(R.id.itv_personal_share); // 分享
		itvSet = (ItemTextView) contentView.findViewById(R.id.itv_personal_set); // 设置

		// 头像边框
		civHead.setBorderWidth(5);
		// Gives the avatar a white border, 5 wide, set on the line above.
		civHead.setBorderColor(getActivity().getResources().getColor(
				R.color.white));
		accountView.setOnClickListener(this);

		// The same dimension is used for width and height, so the avatar stays square and the
		// circle is not distorted.
		int headSize = ViewUtils.getDimens(getActivity(),
				R.dimen.account_head_size);
		ViewUtils.setViewParams(getActivity(), civHead, headSize, headSize);

		return parentView;
	}

	/**
	 * Must run after onCreateView, because every row field is looked up there; onActivityCreated
	 * calls it. The address row is handled in initSecondGroup, apart from hiding its bottom line
	 * here.
	 */
	private void initFirstGroup() {
		// icon
		itvNameIndentify.getIconView().setImageResource(
				R.drawable.icon_personal_real_name);
		itvShopperIndentify.getIconView().setImageResource(
				R.drawable.icon_personal_purchase);
		itvOrder.getIconView().setImageResource(R.drawable.icon_personal_order);
		itvShopCart.getIconView().setImageResource(
				R.drawable.icon_personal_shop_cart);
		itvShare.getIconView().setImageResource(R.drawable.icon_personal_share);
		itvSet.getIconView().setImageResource(R.drawable.icon_personal_set);

		// first
		itvNameIndentify.getFirstView().setText("实名认证");
		itvShopperIndentify.getFirstView().setText("申请为代购员");
		itvOrder.getFirstView().setText("我的订单");
		itvShopCart.getFirstView().setText("购  物  车");
		itvShare.getFirstView().setText("分        享");
		itvSet.getFirstView().setText("设        置");

		// second
		itvNameIndentify.getSecondView().setText("未认证");
		itvShopperIndentify.getSecondView().setText("未开通");
		// Both status texts use the same blue colour; their text is replaced later by
		// showLoginedView, showUnloginView and updateShopperIdentify.
		itvNameIndentify.getSecondView().setTextColor(
				getActivity().getResources().getColor(R.color.text_blue_on));
		itvShopperIndentify.getSecondView().setTextColor(
				getActivity().getResources().getColor(R.color.text_blue_on));

		// more button
		itvNameIndentify.showMoreButton(true);
		itvShopperIndentify.showMoreButton(true);
		itvOrder.showMoreButton(true);
		itvShopCart.showMoreButton(true);
		itvShare.showMoreButton(true);
		itvSet.showMoreButton(true);

		// hide bottom line
		itvShopperIndentify.showBottomLine(false);
		// The shopper, address and settings rows get no bottom divider line.
		itvAddr.showBottomLine(false);
		itvSet.showBottomLine(false);

		// OnClickListener
		itvNameIndentify.setOnClick(this);
		// onClick tells the rows apart by comparing the clicked view with each row's getBgView(),
		// so the click has to arrive from that view.
		itvShopperIndentify.setOnClick(this);
		itvOrder.setOnClick(this);
		itvShopCart.setOnClick(this);
		itvShare.setOnClick(this);
		itvSet.setOnClick(this);
	}

	private void initSecondGroup() {
		itvAddr.getIconView().setImageResource(R.drawable.icon_personal_addr);
		itvAddr.getFirstView().setText("我的地址");
		itvAddr.showMoreButton(true);
		itvAddr.setOnClick(this);
	}

	/**
	 * Shoppers see the "my shopper service" label with an empty status. Everyone else sees the
	 * apply label and "not opened". Both showLoginedView and outside callers use it.
	 */
	public void updateShopperIdentify(){
		if (getLocalData().isShopper()) {
			itvShopperIndentify.getFirstView().setText("我的代购服务");
			itvShopperIndentify.getSecondView().setText("");
		} else {
			itvShopperIndentify.getFirstView().setText("申请为代购员");
			itvShopperIndentify.getSecondView().setText("未开通");
		}
	}
	
	/**
	 * Needs a non-null userInfor field. An empty or null head URL shows the default avatar instead
	 * of loading through ImageLoader, and the verification status comes from
	 * getLocalData().isAuth().
	 */
	private void showLoginedView() {
		tvLogin.setVisibility(View.GONE);
		tvName.setVisibility(View.VISIBLE);
		tvAccount.setVisibility(View.VISIBLE);

		tvName.setText(userInfor.getUserName());
		tvAccount.setText(userInfor.getUserAccount());
		if (!TextUtils.isEmpty(userInfor.getUserHead())) {
			ImageLoader.getInstance().displayImage(userInfor.getUserHead(),
					civHead, getImageOptions());
		} else {
			civHead.setImageResource(R.drawable.default_head);
		}
		itvNameIndentify.getSecondView().setText(getLocalData().isAuth() ? "已认证" : "未认证");
        updateShopperIdentify();
	}

	/**
	 * Name and account are made INVISIBLE, not GONE, so the header keeps its layout space.
	 */
	private void showUnloginView() {
		tvLogin.setText("请登录");
		tvLogin.setVisibility(View.VISIBLE);
		tvName.setVisibility(View.INVISIBLE);
		tvAccount.setVisibility(View.INVISIBLE);
		itvShopperIndentify.getFirstView().setText("申请为代购员");
		itvShopperIndentify.getSecondView().setText("未开通");
		itvNameIndentify.getSecondView().setText("未认证");
		civHead.setImageResource(R.drawable.default_head);
	}

	/**
	 * Replaces the userInfor field with the stored user info. With auto-login on but no session,
	 * the logged-out header is shown first and a password login is started; the handler then
	 * updates the header when the result arrives.
	 */
	public void showUserInfor() {
		userInfor = getLocalData().getUserInfor();
		if (userInfor.isLogin()) {
			showLoginedView();
		} else {
			if (getLocalData().isAutoLogin()) { // 应该自动登录，但此时未登录
				showUnloginView();
				login();
			}else{
				showUnloginView();
			}
		}
	}

	/**
	 * stopHttp() runs before the field is replaced by a new HttpHelper. The stored account and
	 * password are sent as login_id and login_pwd, so userInfor must be non-null.
	 */
	public void login() {
		stopHttp();
		httpHelper = new HttpHelper(handler, getActivity());

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("login_id", userInfor
				.getUserAccount()));
		params.add(new BasicNameValuePair("login_pwd", userInfor
				.getUserPwd()));

		httpHelper.startHttp(HttpType.Login, params);
		setHttpHelper(httpHelper);
	}
	
	/**
	 * Same flow as login(), but sends only the stored token as the credential.
	 */
	public void loginByToken(){
		stopHttp();
		httpHelper = new HttpHelper(handler,getActivity());
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", getLocalData().getToken()));
		httpHelper.startHttp(HttpType.LoginByToken, params);
		
		setHttpHelper(httpHelper);
		
	}

	/**
	 * The rows are filled before the superclass call.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		initFirstGroup();
		initSecondGroup();

		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Shows the same two header states as showUserInfor, but never starts a login.
	 */
	public void loadData() {
		userInfor = getLocalData().getUserInfor();
		if (userInfor.isLogin()) {
			showLoginedView();
		} else {
			showUnloginView();
		}
	}

	/**
	 * This decision uses the MyApplication.isLogin flag, not userInfor.isLogin(). Example: not
	 * logged in, account and password saved, auto-login on: a non-empty token calls
	 * loginByToken(), an empty one calls login(). If the account or password is empty, or
	 * userInfor is null, the header is left unchanged.
	 */
	@Override
	public void onResume() {
		userInfor = getLocalData().getUserInfor();
		if (userInfor != null) {
			if (MyApplication.isLogin) {
				showLoginedView();
			} else {
				if (!TextUtils.isEmpty(userInfor.getUserPwd())
						&& !TextUtils.isEmpty(userInfor.getUserAccount())) {
					if (getLocalData().isAutoLogin()) {
						if(!TextUtils.isEmpty(getLocalData().getToken())){
						 loginByToken();	
						}else{
							 login();
						}
					} else {
						showUnloginView();
					}
				}
			}
		}
		super.onResume();
	}

	/**
	 * The window size is set after show(), and the dialog is stretched to the full display width
	 * and height.
	 */
	private void showShareDialog() {
		ShareDialog shareDialog = new ShareDialog(getActivity());
		shareDialog.show();
		WindowManager wm = getActivity().getWindowManager();
		Display display = wm.getDefaultDisplay();
		WindowManager.LayoutParams lp = shareDialog.getWindow()
				.getAttributes();
		lp.width = display.getWidth();
		lp.height = display.getHeight();
		shareDialog.getWindow().setAttributes(lp);
	}

	/**
	 * The account header (request code 1), share and settings open without a login check. Every
	 * other row shows "please log in first" while MyApplication.isLogin is false.
	 */
	@Override
	public void onClick(View v) {
		if (v == accountView) { // 个人信息
			ViewUtils.startActivity(getActivity(), AccountActivity.class, null,
					1);

		} else if (v == itvAddr.getBgView()) { // 我的地址
			if (MyApplication.isLogin) {
				ViewUtils.startActivity(getActivity(), ContactActivity.class,
						null);
			} else {
				showToast("请先登陆");
			}
		} else if (v == itvNameIndentify.getBgView()) { // 实名认证
			if (MyApplication.isLogin) {
				// Real-name verification opens only for shoppers; other logged-in users get a
				// toast.
				if (getLocalData().isShopper()) { // 代购员
					ViewUtils.startActivity(getActivity(),
							IdentityVerifyActivity.class, null);
				} else {
					showToast("您不是代购员，无需认证");
				}
			} else {
				showToast("请先登陆");
			}
		} else if (v == itvShopperIndentify.getBgView()) { // 申请代购员
			if (MyApplication.isLogin) {
				
				// Logged-in non-shoppers open the apply screen with request code 2. Shoppers, and
				// the case where userInfor is null, open MyShopperActivity with the stored shopper
				// id.
				if (userInfor != null && !getLocalData().isShopper()) {
					ViewUtils.startActivity(getActivity(),
							ShopperIdentifyAct.class, null,
							2);
				}else{
					Bundle bundle = new Bundle();
					bundle.putString("ShopperId",
							getLocalData().getShopperId());
					ViewUtils.startActivity(getActivity(),
							MyShopperActivity.class, bundle);
				}
			} else {
				showToast("请先登陆");
			}

		} else if (v == itvOrder.getBgView()) { // 我的订单
			if (MyApplication.isLogin) {
				ViewUtils.startActivity(getActivity(), MyOrderActivity.class,
						null);
			} else {
				showToast("请先登陆");
			}

		} else if (v == itvShopCart.getBgView()) { // 购物车
			if (MyApplication.isLogin) {
				ViewUtils.startActivity(getActivity(), ShopCartActivity.class,
						null);
			} else {
				showToast("请先登陆");
			}

		} else if (v == itvShare.getBgView()) { // 分享
			showShareDialog();
		} else if (v == itvSet.getBgView()) { // 设置
			ViewUtils
					.startActivity(getActivity(), SettingActivity.class, null);
		}
	}
}
