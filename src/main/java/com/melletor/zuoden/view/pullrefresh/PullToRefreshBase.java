/*
 * Vertical LinearLayout holding a header whose height starts at 0, above a scrollable view from
 * createRefreshableView that fills the rest. Interception sets pullState on the first move past
 * the touch slop at an edge: 1 when the content is at its top and the finger moves down, -1 when
 * it is at its bottom and the finger moves up. onTouchEvent then grows the header or shifts the
 * content up by half the drag, and on release either calls onRefresh or onLoading, or just resets.
 * isRefreshing stays true until onRefreshComplete and blocks new pulls meanwhile.
 */
package com.melletor.zuoden.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melletor.zuoden.R;

/**
 * 下拉刷新容器：上面是刷新头部，下面是可滚动的视图（子类创建）。内容在顶部时下拉松开调用onRefresh，
 * 内容在底部时上拉松开调用onLoading。没有设置监听器时头部松开后直接收起。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();

		void onLoading();
	}

	private T refreshableView = null;
	private View headerView = null;
	private TextView tvHeader = null;
	private ProgressBar pbHeader = null;
	private OnRefreshListener listener = null;
	private boolean isRefreshing = false;
	private boolean isHeaderHidden = false;
	/**
	 * Set during interception, and reset at each down and after each release.
	 */
	private int pullState = 0;// 1 下拉，-1 上拉，0 没有拉动
	private int headerHeight = 0;
	private float startY = 0;
	private int touchSlop = 0;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		tvHeader = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
		pbHeader = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
		// Read before the header is added with height 0, so it keeps the layout file's height as
		// the fully open height; that height must be a fixed value.
		headerHeight = headerView.getLayoutParams().height;
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Called from the base constructor, so subclass fields are not yet initialised when it
		// runs.
		refreshableView = createRefreshableView(context);
		// Height 0 with weight 1 lets the scrollable view take all the space the header leaves.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	/**
	 * 创建可滚动的视图
	 */
	protected abstract T createRefreshableView(Context context);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * 不再显示刷新头部，也不响应拉动
	 */
	public void hideHeader() {
		isHeaderHidden = true;
		headerView.setVisibility(View.GONE);
	}

	public void onRefreshComplete() {
		isRefreshing = false;
		setHeaderHeight(0);
	}

	private void setHeaderHeight(int height) {
		headerView.getLayoutParams().height = Math.max(height, 0);
		headerView.requestLayout();
		// The spinner and text follow isRefreshing, so it must be set before this call. While
		// refreshing, the refreshing label shows; otherwise the release label shows once the
		// height passes headerHeight.
		pbHeader.setVisibility(isRefreshing ? View.VISIBLE : View.GONE);
		tvHeader.setText(isRefreshing ? R.string.pull_to_refresh_refreshing_label
				: height > headerHeight ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Nothing is intercepted while the header is hidden or a refresh runs, so the content
		// scrolls normally.
		if (isHeaderHidden || isRefreshing) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			startY = ev.getY();
			pullState = 0;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - startY;
			if (dy > touchSlop && !refreshableView.canScrollVertically(-1)) {
				pullState = 1;
			} else if (dy < -touchSlop && !refreshableView.canScrollVertically(1)) {
				pullState = -1;
			}
		}
		return pullState != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pullState == 0) {
			return super.onTouchEvent(ev);
		}
		// 阻尼：拉动距离为手指移动距离的一半
		int distance = (int) (ev.getY() - startY) / 2;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (pullState > 0) {
				setHeaderHeight(distance);
			} else {
				// Upward pulls give a negative distance, and min with 0 keeps the content from
				// moving down; for example, a finger 240 px up shifts it by -120.
				refreshableView.setTranslationY(Math.min(distance, 0));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Example: with headerHeight 100, a finger 250 px down gives distance 125 > 100, so a
			// release refreshes if a listener is set. A cancel never triggers either callback.
			boolean isReady = ev.getAction() == MotionEvent.ACTION_UP && Math.abs(distance) > headerHeight
					&& listener != null;
			// The content returns to its place after every release.
			refreshableView.setTranslationY(0);
			if (pullState > 0 && isReady) {
				isRefreshing = true;
				setHeaderHeight(headerHeight);
				listener.onRefresh();
			} else {
				// Up-pulls and short pulls collapse the header; an up-pull past the threshold then
				// calls onLoading.
				setHeaderHeight(0);
				if (isReady) {
					listener.onLoading();
				}
			}
			pullState = 0;
			break;
		}
		return true;
	}
}
