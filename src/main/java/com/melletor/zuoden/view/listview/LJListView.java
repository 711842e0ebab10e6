/*
 * Wraps a ListView in a FrameLayout with a pull-down header and a load-more footer.
 * onInterceptTouchEvent takes over a downward drag once the list is at its top, onTouchEvent sizes
 * the header to half the drag, and a release past the header's full height calls onFresh, which
 * shows the spinner and calls onRefresh. Loading more starts from a footer click or when scrolling
 * stops on the last row. The caller sets count and then ends each phase with stopRefresh or
 * stopLoadMore; isRefreshing and isLoading keep the two phases from overlapping.
 */
package com.melletor.zuoden.view.listview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melletor.zuoden.R;

/**
 * 下拉刷新、加载更多的列表。刷新头部是内部ListView的第一个header，addHeader加入的头部排在它后面，
 * 所以onItemClick的position要减去头部个数（只有刷新头部时减一）。头部不响应条目点击。
 * 下拉到顶部松开调用onRefresh；列表停在底部或点击底部视图时调用onLoadMore。
 */
public class LJListView extends FrameLayout implements AbsListView.OnScrollListener {

	/**
	 * True only around super.onMeasure, so adapters can read it in getView and skip binding while
	 * the list is only being measured.
	 */
	public boolean isMeasure = false;// 测量期间为true，适配器可以不绑定数据
	private ListView listView = null;
	private View headerContent = null;// 高度随下拉变化的头部
	private TextView tvHeaderHint = null;
	private TextView tvHeaderTime = null;
	private ProgressBar pbHeader = null;
	private View footerContent = null;
	private TextView tvFooterHint = null;
	private ProgressBar pbFooter = null;
	private TextView tvInfoHint = null;// 刷新后短暂显示的条数提示

	private IXListViewListener listener = null;
	private boolean enablePullRefresh = true;
	private boolean enablePullLoad = false;
	/**
	 * The footer shows only when both enablePullLoad and isShowFoot are true, and startLoadMore
	 * requires both as well.
	 */
	private boolean isShowFoot = true;
	private boolean isAnimation = false;
	private boolean isRefreshing = false;
	private boolean isLoading = false;
	/**
	 * True from the move that starts a pull until up or cancel; while it is true, this view
	 * consumes the touches instead of the list.
	 */
	private boolean isPulling = false;
	private String infoHint = null;
	/**
	 * Must be set before stopRefresh or stopLoadMore. A value of 0 suppresses the count hint and
	 * switches the footer to the finish text.
	 */
	private int count = 0;// 本次加载的数据条数
	/**
	 * Taken from the header text view's layout params, so that view needs a fixed pixel height in
	 * the layout rather than wrap_content or match_parent.
	 */
	private int headerHeight = 0;// 头部完全显示时的高度
	private float startY = 0;
	private int touchSlop = 0;

	private Runnable hideInfoHint = new Runnable() {
		@Override
		public void run() {
			tvInfoHint.setVisibility(View.GONE);
		}
	};

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public LJListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.ljlistview, this);
		listView = (ListView) findViewById(R.id.xListView);
		tvInfoHint = (TextView) findViewById(R.id.textview);

		// Inflated against listView without attaching, so it gets list-compatible layout params.
		// It is added before any other header, so it always sits at position 0.
		View header = inflater.inflate(R.layout.ljlistview_header, listView, false);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		tvHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		tvHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		pbHeader = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		headerHeight = header.findViewById(R.id.xlistview_header_text).getLayoutParams().height;
		// Passing null data and false for selectable keeps the header from acting as a clickable
		// item.
		listView.addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.ljlistview_footer, listView, false);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		tvFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		pbFooter = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		footerContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Also not selectable; clicks reach only footerContent's own listener.
		listView.addFooterView(footer, null, false);
		listView.setOnScrollListener(this);
		// The footer starts hidden because enablePullLoad starts false.
		updateFooter();
	}

	public ListView getListView() {
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	/**
	 * 在刷新头部之后加一个头部（不响应条目点击）
	 */
	public void addHeader(View view) {
		listView.addHeaderView(view, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
	}

	/**
	 * @param hint 刷新后显示的提示，其中的数字换成本次加载的条数（如"共5条数据"）
	 */
	public void setPullLoadEnable(boolean enable, String hint) {
		enablePullLoad = enable;
		infoHint = hint;
		updateFooter();
	}

	public void showFootView(boolean show) {
		isShowFoot = show;
		updateFooter();
	}

	/**
	 * 提示出现时是否淡入
	 */
	public void setIsAnimation(boolean isAnimation) {
		this.isAnimation = isAnimation;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setRefreshTime(String time) {
		tvHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	/**
	 * 显示刷新头部并调用onRefresh
	 */
	public void onFresh() {
		// Ignored while a refresh is running or when no listener is set, so repeated calls trigger
		// only one onRefresh.
		if (isRefreshing || listener == null) {
			return;
		}
		isRefreshing = true;
		// The header is held open at full height during the refresh; stopRefresh collapses it.
		setHeaderHeight(headerHeight);
		pbHeader.setVisibility(View.VISIBLE);
		tvHeaderHint.setText(R.string.xlistview_header_hint_loading);
		// Resets a footer left showing the finish text, since a refresh may bring more pages.
		tvFooterHint.setText(R.string.xlistview_footer_hint_normal);
		listener.onRefresh();
	}

	public void stopRefresh() {
		if (!isRefreshing) {
			return;
		}
		isRefreshing = false;
		setHeaderHeight(0);
		pbHeader.setVisibility(View.GONE);
		tvHeaderHint.setText(R.string.xlistview_header_hint_normal);
		if (count > 0 && !TextUtils.isEmpty(infoHint)) {
			// Every run of digits in the hint is replaced by count; for example, a hint containing
			// 10 with count 5 shows 5 instead.
			tvInfoHint.setText(infoHint.replaceAll("\\d+", String.valueOf(count)));
			tvInfoHint.setVisibility(View.VISIBLE);
			if (isAnimation) {
				tvInfoHint.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in));
			}
			// Removing first means repeated refreshes restart the 1.5-second delay instead of
			// hiding the new hint early.
			removeCallbacks(hideInfoHint);
			postDelayed(hideInfoHint, 1500);
		}
	}

	/**
	 * 本次没有加载到数据时底部显示"没有更多了"
	 */
	public void stopLoadMore() {
		if (!isLoading) {
			return;
		}
		isLoading = false;
		pbFooter.setVisibility(View.GONE);
		tvFooterHint.setText(count > 0 ? R.string.xlistview_footer_hint_normal : R.string.xlistview_footer_hint_finish);
	}

	private void startLoadMore() {
		// Nothing starts while refreshing or already loading, or while the footer is off, so
		// onLoadMore never overlaps onRefresh.
		if (!enablePullLoad || !isShowFoot || isLoading || isRefreshing || listener == null) {
			return;
		}
		isLoading = true;
		pbFooter.setVisibility(View.VISIBLE);
		// The footer reuses the header's loading text.
		tvFooterHint.setText(R.string.xlistview_header_hint_loading);
		listener.onLoadMore();
	}

	private void updateFooter() {
		footerContent.setVisibility(enablePullLoad && isShowFoot ? View.VISIBLE : View.GONE);
	}

	private void setHeaderHeight(int height) {
		// Negative heights from dragging back upward clamp to 0.
		headerContent.getLayoutParams().height = Math.max(height, 0);
		headerContent.requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		isMeasure = true;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		isMeasure = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Recorded on every down, even when no pull follows, because onTouchEvent measures the
			// drag from this point.
			startY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && enablePullRefresh && !isRefreshing
				&& ev.getY() - startY > touchSlop && !listView.canScrollVertically(-1)) {
			isPulling = true;
		}
		// Once this returns true, the rest of the gesture goes to onTouchEvent and the list
		// receives a cancel.
		return isPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isPulling) {
			return super.onTouchEvent(ev);
		}
		// 阻尼：头部高度为手指移动距离的一半
		int height = (int) (ev.getY() - startY) / 2;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setHeaderHeight(height);
			// Example: a finger 300 px below startY gives a height of 150. With headerHeight 100
			// the hint reads ready, and lifting the finger then calls onFresh.
			tvHeaderHint.setText(height > headerHeight ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isPulling = false;
			// The header collapses on every release; onFresh then reopens it to full height if a
			// refresh starts.
			setHeaderHeight(0);
			tvHeaderHint.setText(R.string.xlistview_header_hint_normal);
			if (ev.getAction() == MotionEvent.ACTION_UP && height > headerHeight) {
				onFresh();
			}
			break;
		}
		return true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the headers and the footer, so this fires when scrolling stops with
		// the footer row visible.
		if (scrollState == SCROLL_STATE_IDLE && listView.getLastVisiblePosition() == listView.getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
