/*
 * Row showing one merchant goods item: cover image, title, count, description and price, inflated
 * from business_goods_view. showGoods fills the row from a GoodsInfor, hiding each optional part
 * when its value is empty or not positive, and clicks are routed to the background child.
 */
package com.melletor.zuoden.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melletor.zuoden.R;
import com.melletor.zuoden.activity.BaseActivity;
import com.melletor.zuoden.entity.GoodsInfor;
import com.melletor.zuoden.utils.view.ViewUtils;

/**
 * 商户商品view
 */
public class BusinessGoodsView extends RelativeLayout {

	/**
	 * Kept so that showGoods can cast it to BaseActivity for image options; the view must be
	 * created with a BaseActivity context or that cast fails.
	 */
	private Context context = null;

	private View parentView = null;
	private ImageView imageView = null;
	private TextView tvTitle = null;
	private TextView tvCount = null;
	private TextView tvDesc = null;
	private TextView tvPrice = null;
	private View bottomLine = null;
	private View bgView = null;

	public BusinessGoodsView(Context context) {
		super(context);
		initViews(context);
	}

	public BusinessGoodsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public BusinessGoodsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		this.context = context;
		parentView = LayoutInflater.from(context).inflate(R.layout.business_goods_view, this, true);
		imageView = (ImageView) parentView.findViewById(R.id.iv_business_goods_view);
		tvTitle = (TextView) parentView.findViewById(R.id.tv_business_goods_title);
		tvCount = (TextView) parentView.findViewById(R.id.tv_business_goods_one);
		tvDesc = (TextView) parentView.findViewById(R.id.tv_business_goods_two);
		tvPrice = (TextView) parentView.findViewById(R.id.tv_business_goods_price);
		bottomLine = parentView.findViewById(R.id.line_business_goods_view_bottom);
		bgView = parentView.findViewById(R.id.view_business_goods_bg);

		ViewUtils.setViewParams(context, imageView, 80, 80);
	}

	public void showBottomLine(boolean isShow) {
		if (isShow) {
			bottomLine.setVisibility(View.VISIBLE);
		}
		else {
			bottomLine.setVisibility(View.GONE);
		}
	}

	/**
	 * goodsInfor must not be null; each call sets the visibility of the image, count, description
	 * and price again, so a reused row shows nothing left over from an earlier item in those
	 * parts.
	 */
	public void showGoods(GoodsInfor goodsInfor) {
		if (!TextUtils.isEmpty(goodsInfor.getCover())) {
			imageView.setVisibility(View.VISIBLE);
			// Universal Image Loader fetches the cover asynchronously, using the display options
			// the activity provides.
			ImageLoader.getInstance().displayImage(goodsInfor.getCover(), imageView, ((BaseActivity) context).getImageOptions());
		}
		else {
			imageView.setVisibility(View.GONE);
		}
		tvTitle.setText(goodsInfor.getTitle());
		// A count of 3 shows as "X 3"; zero or a negative count hides the text.
		if (goodsInfor.getCount() > 0) {
			tvCount.setVisibility(View.VISIBLE);
			tvCount.setText("X " + goodsInfor.getCount());
		}
		else {
			tvCount.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(goodsInfor.getDesc())) {
			tvDesc.setVisibility(View.VISIBLE);
			tvDesc.setText(goodsInfor.getDesc());
		}
		else {
			tvDesc.setVisibility(View.GONE);
		}
		// Visibility depends on getPrice, but the text shows getTotalPrice after the ￥ sign.
		if (goodsInfor.getPrice() > 0) {
			tvPrice.setVisibility(View.VISIBLE);
			tvPrice.setText("￥" + goodsInfor.getTotalPrice());
		}
		else {
			tvPrice.setVisibility(View.GONE);
		}
	}

	public View getBgView() {
		return bgView;
	}

	@ Override
	public void setOnClickListener(OnClickListener listener) {
		bgView.setOnClickListener(listener);
	}
}
