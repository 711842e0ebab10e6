/*
 * Drives a screen that creates or edits one shop product. The form covers name, price, unit,
 * supply time, source and description, plus a category picked from the shop's tags and one product
 * image chosen in another screen. Every request goes through an HttpHelper bound to the handler
 * field, and handleMessage turns each HttpMsg code into the next step. Create mode sends AddGoods
 * and then uploads the picked image under the id from the reply. Edit mode loads the product
 * detail, fills the form, and on confirm sends EditGoods when fields differ, followed by an image
 * upload if one was picked. goodsInfor, selectImage and typeId are shared by clicks, dialogs and
 * the handler, so an upload can only start once goodsInfor holds an id.
 */
package com.melletor.zuoden.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.CategoryInfor;
import com.melletor.zuoden.entity.GoodsInfor;
import com.melletor.zuoden.entity.HttpType;
import com.melletor.zuoden.network.HttpHelper;
import com.melletor.zuoden.network.HttpMsg;
import com.melletor.zuoden.network.HttpResult;
import com.melletor.zuoden.network.MyMultipartEntity;
import com.melletor.zuoden.network.UploadUtils;
import com.melletor.zuoden.utils.basic.StringUtils;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.DeleteImageView;
import com.melletor.zuoden.view.EditTextView;
import com.melletor.zuoden.view.ItemTextView;
import com.melletor.zuoden.view.LoadingView;
import com.melletor.zuoden.view.RateTextCircularProgressBar;
import com.melletor.zuoden.view.dialog.GoodsCategoryDialog;
import com.melletor.zuoden.view.dialog.ImageViewDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

public class GoodsEditActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener,
		UploadUtils.MyUploadListener {

	/**
	 * Anchor view passed to ImageViewDialog.showImage when a thumbnail is tapped.
	 */
	private View parentView = null;
	/**
	 * Visible in create mode, and in edit mode only when the loaded product has no image. Tapping
	 * it opens SelectPictureActivity with request code 1.
	 */
	private View addImage = null;

	private TextView tvConfirm = null;
	private ImageView ivGoodsImage = null;

	/**
	 * Made visible by the first UPLOAD_GOODS_IMAGE message, which carries a null obj. It is then
	 * fed capped percentages and hidden again on upload success or failure.
	 */
	private RateTextCircularProgressBar progressBar = null;

	private ItemTextView itvCategory = null;

	private EditTextView ievTitle = null;
	private EditTextView ievPrice = null;
	private EditTextView ievUnit = null;
	private EditTextView ievTime = null;
	private EditTextView ievDesc = null;
	private EditTextView ievFrom = null;

	private LoadingView loadingView = null;

	/**
	 * Created lazily by each request method, but updateGoodsImage always replaces it with a fresh
	 * instance after stopHttp.
	 */
	private HttpHelper httpHelper = null;

	/**
	 * At most one image dialog is kept; onClick dismisses the previous one before opening another.
	 */
	private ImageViewDialog imageViewDialog = null;
	// 选择图片的路径
	private String selectImage = null;

	private List<String> images = new ArrayList<String>();
	/**
	 * Indexed by the same position as images in onClick, whose loop runs to images.size(), so this
	 * list must be at least as long as images.
	 */
	private List<DeleteImageView> imageViews = new ArrayList<DeleteImageView>();// 图片布局列表

	/**
	 * Null at onCreate means create mode. Later it is replaced by the detail reply or by the
	 * ADD_GOODS_SUCCESS object, either of which supplies the id that updateGoodsImage needs.
	 */
	private GoodsInfor goodsInfor = null;
	/** 店铺的标签，以及选中的商品分类id("0"为未分类) */
	private List<CategoryInfor> categoryList = new ArrayList<CategoryInfor>();
	/**
	 * Sent as typeId by both add and edit. It is overwritten by updateGoodsView and by a category
	 * picked in the dialog, so an untouched category in edit mode keeps the stored one.
	 */
	private String typeId = "0";

	/** 标志是否是新增商品信息 */
	private boolean isNewGoods = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extra must be read before initViews, because initViews picks create or edit mode by
		// whether goodsInfor is null.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_goods_edit);
		goodsInfor = (GoodsInfor) getIntent().getSerializableExtra("GoodsInfor");

		getViews();
		initViews();
	}

	private void getViews() {
		// Must run before initViews, which uses every field found here; a layout view of another
		// type makes these casts throw ClassCastException.
		parentView = findViewById(R.id.view_goods_edit_bg);

		addImage = findViewById(R.id.view_goods_edit_add_image);
		tvConfirm = (TextView) findViewById(R.id.tv_goods_edit_confirm);
		ivGoodsImage = (ImageView) findViewById(R.id.iv_goods_edit_image);
		progressBar = (RateTextCircularProgressBar) findViewById(R.id.rtcp_goods_edit);

		itvCategory = (ItemTextView) findViewById(R.id.itv_goods_edit_category);

		ievTitle = (EditTextView) findViewById(R.id.iev_goods_edit_title);
		ievPrice = (EditTextView) findViewById(R.id.iev_goods_edit_price);
		ievUnit = (EditTextView) findViewById(R.id.iev_goods_edit_unit);
		ievTime = (EditTextView) findViewById(R.id.iev_goods_edit_time);
		ievDesc = (EditTextView) findViewById(R.id.iev_goods_edit_desc);
		ievFrom = (EditTextView) findViewById(R.id.iev_goods_edit_from);

		loadingView = (LoadingView) findViewById(R.id.goods_edit_image_loading);
	}

	private void initViews() {
		tvConfirm.setOnClickListener(this);
		addImage.setOnClickListener(this);
		ivGoodsImage.setOnClickListener(this);

		// The bar uses a 0 to 100 scale to match the capped progress value in message UPLOAD_GOODS_IMAGE.
		progressBar.setMax(100);
		progressBar.setProgress(0);

		ievTitle.setLable("商品名称：");
		ievPrice.setLable("商品价格：");
		ievUnit.setLable("单        位：");
		ievTime.setLable("供货时间：");
		ievFrom.setLable("商品来源：");
		ievDesc.setLable("描        述：");

		ievTitle.setHint("请输入商品名称");
		ievPrice.setHint("输入商品价格");
		ievUnit.setHint("单位(如：个)");
		ievTime.setHint("请输入供货时间");
		ievFrom.setHint("请输入商品来源");
		ievDesc.setHint("请输入描述信息");

		ievTitle.setInputType(InputType.TYPE_CLASS_TEXT);
		// Numeric with a decimal flag, so the field can hold a lone "." that editGoodsInfor and
		// isInforChanged both treat as no price.
		ievPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		ievUnit.setInputType(InputType.TYPE_CLASS_TEXT);
		ievFrom.setInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE | InputType.TYPE_CLASS_TEXT);

		ievDesc.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_TEXT);
		ievDesc.setMinLines(3);

		itvCategory.showBottomLine(false);

		ievTitle.showBottomLine(false);
		ievTitle.showTopLine(false);
		ievPrice.showBottomLine(false);
		ievTime.showBottomLine(false);
		ievUnit.showBottomLine(false);
		ievFrom.showBottomLine(false);
		ievDesc.showBottomLine(false);

		ievTitle.setMaxCount(20);
		// Five characters cover values such as "999.9" or "12345".
		ievPrice.setMaxCount(5);
		ievUnit.setMaxCount(4);
		ievFrom.setMaxCount(20);
		ievDesc.setMaxCount(1000);

		// A tap here fetches the shop's tags each time; the dialog opens only after
		// GET_SHOPPER_TAGS_SUCCESS arrives.
		itvCategory.getBgView().setOnClickListener(this);
		itvCategory.getIconView().setVisibility(View.GONE);
		itvCategory.getFirstView().setText("商品分类：");
		itvCategory.getSecondView().setTextColor(getActivity().getResources().getColor(R.color.text_black_mid));
		itvCategory.showMoreButton(true);

		if (goodsInfor == null) {
			isNewGoods = true;
			initCreateGoodsView();
		} else {
			isNewGoods = false;
			initEditGoodsView();
		}
	}

	/**
	 * 初始化新增商品信息界面
	 */
	private void initCreateGoodsView() {
		// Nothing is downloaded in create mode, so the loading view is hidden at once.
		setCenterString("添加商品");
		tvConfirm.setText("确认上架商品");
		addImage.setVisibility(View.VISIBLE);

		loadingView.hideLoading();
	}

	/**
	 * 初始化编辑商品信息界面
	 */
	private void initEditGoodsView() {
		setCenterString("商品编辑");
		tvConfirm.setText("确认修改");
		// The form stays empty until GET_GOODS_DETAIL_SUCCESS calls updateGoodsView; a failed
		// fetch closes the screen.
		getGoodsDetail(goodsInfor.getId());

		addImage.setVisibility(View.GONE);
	}

	/**
	 * Called from GET_GOODS_DETAIL_SUCCESS to copy the server's values into the form. The price
	 * becomes text by string concatenation, e.g. 12.5 becomes "12.5", which isInforChanged later
	 * parses back for comparison.
	 */
	private void updateGoodsView() {
		ievTitle.setText(goodsInfor.getTitle());
		ievPrice.setText(goodsInfor.getPrice() + "");
		ievUnit.setText(goodsInfor.getUnit());
		ievTime.setText(goodsInfor.getSupplyTime());
		ievFrom.setText(goodsInfor.getFrom());
		ievDesc.setText(goodsInfor.getDesc());
		itvCategory.getSecondView().setText(goodsInfor.getTypeName());
		typeId = goodsInfor.getTypeId();

		// With an image URL the add button stays hidden and ImageLoader fills ivGoodsImage.
		// Without one, loading is hidden and the add button is shown so an image can be attached
		// in edit mode.
		if (!TextUtils.isEmpty(goodsInfor.getImage())) {
			addImage.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(goodsInfor.getImage(), ivGoodsImage, getImageOptions());
		} else {
			loadingView.hideLoading();
			addImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取商品的详情
	 */
	private void getGoodsDetail(String productId) {
		if (httpHelper == null) {
			httpHelper = new HttpHelper(handler, getActivity());
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The reply arrives as GET_GOODS_DETAIL_SUCCESS or GET_GOODS_DETAIL_FAIL in handler.
		params.add(new BasicNameValuePair("productId", productId));
		httpHelper.startHttp(HttpType.GoodsDetail, params);
	}

	/**
	 * 获取店铺的标签，成功后显示分类选择框
	 */
	private void getShopperTags() {
		if (httpHelper == null) {
			httpHelper = new HttpHelper(handler, getActivity());
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The reply arrives as GET_SHOPPER_TAGS_SUCCESS, which stores the list and opens the
		// dialog, or GET_SHOPPER_TAGS_FAIL.
		params.add(new BasicNameValuePair("shopperId", getLocalData().getShopperId()));
		httpHelper.startHttp(HttpType.GetShopperTags, params);
	}

	/**
	 * 添加新的商品
	 */
	private void addNewGoods() {
		// Stock count and stock flag are fixed values, and orgPrice always equals the entered price.
		String productName = ievTitle.getText().toString();
		String productPrice = ievPrice.getText().toString();
		String orgPrice = productPrice;
		String productNum = "10000";
		String productFrom = ievFrom.getText().toString();
		String unit = ievUnit.getText().toString();
		String productDesc = ievDesc.getText().toString();
		String haveStock = "0";

		// Fields are checked in this order and only the first empty one is reported. Unit and
		// supply time are not checked.
		if (TextUtils.isEmpty(productName)) {
			showToast("请输入商品名称");
		} else if (TextUtils.isEmpty(productPrice)) {
			showToast("请输入商品价格");
		} else if (TextUtils.isEmpty(productFrom)) {
			showToast("请输入商品来源");
		} else if (TextUtils.isEmpty(productDesc)) {
			showToast("请输入商品的介绍");
		} else {
			if (httpHelper == null) {
				httpHelper = new HttpHelper(handler, getActivity());
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String shopperId = getLocalData().getShopperId();

			params.add(new BasicNameValuePair("shopperId", shopperId));
			params.add(new BasicNameValuePair("typeId", typeId));
			params.add(new BasicNameValuePair("productName", productName));
			params.add(new BasicNameValuePair("productPrice", productPrice));
			params.add(new BasicNameValuePair("orgPrice", orgPrice));
			params.add(new BasicNameValuePair("productNum", productNum));
			params.add(new BasicNameValuePair("productDesc", productDesc));
			params.add(new BasicNameValuePair("haveStock", haveStock));
			params.add(new BasicNameValuePair("shopName", productFrom));
			params.add(new BasicNameValuePair("units", unit));
			params.add(new BasicNameValuePair("supplyTime", ievTime.getText()));

			// ADD_GOODS opens a progress dialog. ADD_GOODS_SUCCESS either finishes the screen or
			// starts the image upload.
			httpHelper.startHttp(HttpType.AddGoods, params);
		}

	}

	/**
	 * 编辑商品的信息
	 * 
	 */
	private void editGoodsInfor(String productId) {
		String productName = ievTitle.getText().toString();
		String productPrice = ievPrice.getText().toString();
		String orgPrice = productPrice;
		String productNum = "10000";
		String productFrom = ievFrom.getText().toString();
		String unit = ievUnit.getText().toString();
		String productDesc = ievDesc.getText().toString();
		String haveStock = "0";

		if (TextUtils.isEmpty(productName)) {
			showToast("请输入商品名称");
		} else if (TextUtils.isEmpty(productPrice) || productPrice.equals(".")) {
			showToast("请输入商品价格");
		} else if (TextUtils.isEmpty(productFrom)) {
			showToast("请输入商品来源");
		} else if (TextUtils.isEmpty(productDesc)) {
			showToast("请输入商品的介绍");
		} else {
			if (httpHelper == null) {
				httpHelper = new HttpHelper(handler, getActivity());
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String shopperId = getLocalData().getShopperId();

			// Like addNewGoods, plus the productId.
			params.add(new BasicNameValuePair("productId", productId));
			params.add(new BasicNameValuePair("shopperId", shopperId));
			params.add(new BasicNameValuePair("typeId", typeId));
			params.add(new BasicNameValuePair("productName", productName));
			params.add(new BasicNameValuePair("productPrice", productPrice));
			params.add(new BasicNameValuePair("orgPrice", orgPrice));
			params.add(new BasicNameValuePair("productNum", productNum));
			params.add(new BasicNameValuePair("productDesc", productDesc));
			params.add(new BasicNameValuePair("haveStock", haveStock));
			params.add(new BasicNameValuePair("shopName", productFrom));
			params.add(new BasicNameValuePair("units", unit));
			params.add(new BasicNameValuePair("supplyTime", ievTime.getText()));

			// EDIT_GOODS_SUCCESS closes the screen, or first uploads a picked image.
			httpHelper.startHttp(HttpType.EditGoods, params);
		}

	}

	/**
	 * 更新商品的照片
	 */
	private void updateGoodsImage() {
		// Any running request is stopped before a new helper is built for the multipart upload.
		stopHttp();
		// Both a picked local path and a product id are required. In create mode the id exists
		// only after message ADD_GOODS_SUCCESS.
		if (!TextUtils.isEmpty(selectImage) && !TextUtils.isEmpty(goodsInfor.getId())) {
			httpHelper = new HttpHelper(handler, getActivity());

			MyMultipartEntity mpEntity = new MyMultipartEntity();
			mpEntity.setUploadListener(this);
			try {
				mpEntity.addPart("token", new StringBody(getLocalData().getToken()));
				mpEntity.addPart("productId", new StringBody(goodsInfor.getId()));

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			httpHelper.startHttp(HttpType.UploadGoodsImage, mpEntity, selectImage);
			// The helper is handed to the base activity through setHttpHelper; progress comes back
			// through onUploadProgress and the outcome through UPLOAD_GOODS_IMAGE_SUCCESS or
			// UPLOAD_GOODS_IMAGE_FAIL.
			setHttpHelper(httpHelper);
		}
	}

	/**
	 * Decides in onClick whether EditGoods is needed. The comparison short-circuits, so a changed
	 * title returns true before the price is parsed. A changed title, price, source, description,
	 * category name, unit or supply time each counts as a change.
	 */
	private boolean isInforChanged() {
		String title = ievTitle.getText();
		String price = ievPrice.getText();
		String from = ievFrom.getText();
		String desc = ievDesc.getText();
		String category = itvCategory.getSecondView().getText().toString();

		// An empty price or a lone "." counts as changed, so editGoodsInfor runs and shows its own
		// "enter price" toast. Price is compared as a float, so "12.50" equals a stored 12.5.
		if (!title.equals(goodsInfor.getTitle())
				|| (TextUtils.isEmpty(price) || price.equals(".") || Float.parseFloat(price) != goodsInfor.getPrice())
				|| !from.equals(goodsInfor.getFrom()) || !desc.equals(goodsInfor.getDesc())
				|| !category.equals(goodsInfor.getTypeName()) || !ievUnit.getText().equals(goodsInfor.getUnit())
				|| !ievTime.getText().equals(goodsInfor.getSupplyTime())) {
			return true;
		} else {
			return false;
		}
	}

	private void showCategoryDialog() {

		// The dialog is shown first and then resized to the full display width and height, since
		// its window attributes are set after show().
		final GoodsCategoryDialog categoryDialog = new GoodsCategoryDialog(getActivity());
		categoryDialog.show();

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = categoryDialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		lp.height = display.getHeight();
		categoryDialog.getWindow().setAttributes(lp);

		categoryDialog.updateCategorys(categoryList);
		categoryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {

				// A null selection, e.g. closing without picking, leaves both the shown name and
				// typeId unchanged.
				CategoryInfor infor = categoryDialog.getCategoryInfor();
				if (infor != null) {
					// The shown name and the sent typeId change. isInforChanged compares this text
					// with getTypeName, so picking a different category counts as a change.
					itvCategory.getSecondView().setText(infor.getCategoryName());
					typeId = infor.getCategoryId();
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super is only called for RESULT_OK results; other result codes are ignored entirely.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				// The picked path is only previewed here; the upload waits for the confirm button
				// or for the add/edit success message.
				selectImage = data.getStringExtra("ImageUrl");
				if (!TextUtils.isEmpty(selectImage)) {
					ImageLoader.getInstance().displayImage("file://" + selectImage, ivGoodsImage, getImageOptions());
				}

			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity, so the confirm button, category row and image views are
		// checked before the per-thumbnail loop.
		if (v == tvConfirm) {
			if (goodsInfor != null) {

				// Changed fields are saved first, and the image uploads after EDIT_GOODS_SUCCESS.
				// An image-only change uploads directly, and with neither change a toast says
				// nothing changed.
				if (isInforChanged()) {
					editGoodsInfor(goodsInfor.getId());
				} else {
					if (!TextUtils.isEmpty(selectImage)) {
						updateGoodsImage();
					} else {
						showToast("信息未改变");
					}
				}

			} else {
				addNewGoods();
			}
		} else if (v == itvCategory.getBgView()) {
			getShopperTags();
		} else if (v == addImage || v == ivGoodsImage) {
			// Request code 1 is the one onActivityResult checks for the picked path.
			ViewUtils.startActivity(getActivity(), SelectPictureActivity.class, null, 1);
		} else if (v.getId() == R.id.btn_my_alert_right) {
			
			showToast("删除图片成功");
			
		} else {
			int len = images.size();
			for (int i = 0; i < len; i++) {
				if (v == imageViews.get(i).getImageView()) {

					// Closing the old dialog first keeps only one image viewer on screen.
					if (imageViewDialog != null) {
						imageViewDialog.dismiss();
						imageViewDialog = null;
					}
					imageViewDialog = new ImageViewDialog(getActivity(), i);
					imageViewDialog.setOnDismissListener(this);
					imageViewDialog.showImage(parentView, images);

					return;
				} else if (v == imageViews.get(i).getDeleteView()) {
					// showAlertDialog is given this activity as its listener.
					showAlertDialog(getActivity(), this, "", "确定删除这张图片吗?");
					return;
				}
			}
		}
	}

	@Override
	public void onDismiss() {

	}

	/**
	 * The upload outcome is handled through the UPLOAD_GOODS_IMAGE_SUCCESS and
	 * UPLOAD_GOODS_IMAGE_FAIL messages in handler.
	 */
	@Override
	public void onUploadStart(int total) {

	}

	@Override
	public void onFileNotExist(String fileName) {

	}

	@Override
	public void onUploadNumber(int number, int total) {

	}

	@Override
	public void onUploadProgress(int progress, int size) {
		// The raw progress and size are turned into a percentage and posted to handler, so the bar
		// is updated in handleMessage rather than inside the callback.
		int tempSize = StringUtils.getProgress(progress, size);
		ViewUtils.sendMessage(handler, HttpMsg.UPLOAD_GOODS_IMAGE, tempSize);
	}

	@Override
	public void onUploadError() {

	}

	@Override
	public void onUploadFinishOne(int num) {

	}

	@Override
	public void onUploadFinishAll(int success, int error) {

	}

	@Override
	public void onUploadExit() {

	}

	/**
	 * Created with the no-argument constructor, so messages run on the thread that constructs the
	 * activity. The codes are tested in two separate if chains; a code handled in the first chain
	 * matches nothing in the second.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == -1) {
				showToast("无网络连接");
			} else if (msg.what == HttpMsg.ADD_GOODS) {
				showProgressDialog(getActivity(), null, "正在提交商品信息...");
			} else if (msg.what == HttpMsg.ADD_GOODS_SUCCESS) {

				// The reply object replaces goodsInfor and carries the new id that
				// updateGoodsImage requires; its description is then set to the field's text.
				goodsInfor = (GoodsInfor) msg.obj;
				goodsInfor.setDesc(ievDesc.getText());

				// With no picked image the product is done and the screen closes. Otherwise the
				// progress dialog stays up until UPLOAD_GOODS_IMAGE_SUCCESS dismisses it.
				if (TextUtils.isEmpty(selectImage)) {
					dismissDialog();
					showToast("商品上架成功");
					setResult(RESULT_OK);
					finish();
				} else {
					showToast("正在上传商品图片...");
					updateGoodsImage();
				}

			} else if (msg.what == HttpMsg.ADD_GOODS_FAIL) {
				String msgError = (String) msg.obj;
				if (TextUtils.isEmpty(msgError)) {
					msgError = "商品上架失败";
				}
				showToast(msgError);
				// The screen stays open with the form intact, so confirm can be pressed again.
				dismissDialog();
			}

			if (msg.what == HttpMsg.GET_GOODS_DETAIL) {

			} else if (msg.what == HttpMsg.GET_GOODS_DETAIL_SUCCESS) {

				GoodsInfor tempInfor = (GoodsInfor) msg.obj;
				goodsInfor = tempInfor;
				updateGoodsView();

			} else if (msg.what == HttpMsg.GET_GOODS_DETAIL_FAIL) {
				String msgError = (String) msg.obj;
				if (TextUtils.isEmpty(msgError)) {
					msgError = "获取数据失败";
				}
				showToast(msgError);

				// The edit form cannot be filled without the detail, so a failed fetch closes the
				// screen.
				finish();
			} else if (msg.what == HttpMsg.GET_SHOPPER_TAGS_SUCCESS) {
				// The result is cast to a category list without a type check.
				categoryList = (List<CategoryInfor>) ((HttpResult) msg.obj).getReuslt();
				showCategoryDialog();
			} else if (msg.what == HttpMsg.GET_SHOPPER_TAGS_FAIL) {
				String msgError = (String) msg.obj;
				if (TextUtils.isEmpty(msgError)) {
					msgError = "获取标签失败";
				}
				showToast(msgError);
			} else if (msg.what == HttpMsg.EDIT_GOODS) {

			} else if (msg.what == HttpMsg.EDIT_GOODS_SUCCESS) {

				if (TextUtils.isEmpty(selectImage)) {
					showToast("商品编辑成功");
					setResult(RESULT_OK);
					finish();
				} else {
					showToast("商品编辑成功,正在更新图片...");
					updateGoodsImage();
				}

			} else if (msg.what == HttpMsg.EDIT_GOODS_FAIL) {
				String msgError = (String) msg.obj;
				if (TextUtils.isEmpty(msgError)) {
					msgError = "编辑商品失败";
				}
				// The screen stays open; a later confirm compares against the same goodsInfor and
				// retries the edit.
				showToast(msgError);
			} else if (msg.what == HttpMsg.UPLOAD_GOODS_IMAGE) {

				if (msg.obj != null) {
					// A null obj marks the upload start and only shows the bar; a non-null obj is
					// a percentage.
					int progress = (Integer) msg.obj;
					// The bar is capped at 99 so it never shows full. Only message UPLOAD_GOODS_IMAGE_SUCCESS,
					// sent after the upload finishes, resets and hides it.
					if (progress >= 100) {
						progress = 99;
					}
					progressBar.setProgress(progress);
				} else {
					progressBar.setVisibility(View.VISIBLE);
				}

			} else if (msg.what == HttpMsg.UPLOAD_GOODS_IMAGE_SUCCESS) {
				String goodsImage = (String) msg.obj;
				// Clearing selectImage afterwards means a further confirm with unchanged fields
				// shows the no-change toast instead of uploading the same file again.
				goodsInfor.setGoodsImage(goodsImage);
				progressBar.setProgress(0);
				progressBar.setVisibility(View.GONE);
				selectImage = null;

				dismissDialog();
				// In create mode the image upload is the last step, so the screen closes with
				// RESULT_OK. In edit mode the screen stays open and reports RESULT_OK on return.
				setResult(RESULT_OK);
				// In create mode finish() returns RESULT_OK at once. In edit mode the screen stays
				// open and reports RESULT_OK when it is later left.
				if (isNewGoods) {
					finish();
				} else {
					showToast("上传成功");
				}

			} else if (msg.what == HttpMsg.UPLOAD_GOODS_IMAGE_FAIL) {
				// selectImage is kept on failure. Since goodsInfor is then set, a later confirm
				// with unchanged fields takes the edit branch and retries only the upload.
				progressBar.setVisibility(View.GONE);
				String msgError = (String) msg.obj;
				if (TextUtils.isEmpty(msgError)) {
					msgError = "图片上传失败";
				}

				showToast(msgError);
			} else if (msg.what == HttpMsg.DELETE_GOODS_IMAGE || msg.what == HttpMsg.DELETE_GOODS_IMAGE_SUCCESS) {

			}

		}
	};

}
