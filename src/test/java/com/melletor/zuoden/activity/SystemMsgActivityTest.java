package com.melletor.zuoden.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melletor.zuoden.AppTestCase;
import com.melletor.zuoden.R;
import com.melletor.zuoden.backend.BlogServer;
import com.melletor.zuoden.csdn.BlogItem;
import com.melletor.zuoden.view.ItemTextView;
import com.melletor.zuoden.view.listview.LJListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class SystemMsgActivityTest extends AppTestCase {

	/**
	 * Waits for a list task of these screens: it fills the list on its own thread and notifies the
	 * list afterwards on the main thread, so the main looper runs only once the task is done.
	 */
	private static void awaitTask(Callable<Boolean> filled) throws Exception {
		for (int i = 0; i < 500 && !filled.call(); i++) {
			Thread.sleep(20);
		}
		Thread.sleep(300);
		waitFor(filled);
	}

	@Test
	public void systemMessagesAndAnArticleFromTheDiscoverTab() throws Exception {
		MainActivity main = startLoggedIn("13800000007");
		main.findViewById(R.id.view_main_indicator_three).performClick();
		((ItemTextView) main.findViewById(R.id.civ_health_system)).getBgView().performClick();
		SystemMsgActivity messages = next(main, SystemMsgActivity.class);
		ListView list = ((LJListView) messages.findViewById(R.id.ptrl_system_msg)).getListView();
		awaitTask(() -> rows(list) == BlogServer.PAGE_SIZE);
		View newest = list.getAdapter().getView(1, null, list);
		assertEquals("V1.0.1 版本更新说明", text(newest, R.id.tv_system_msg_item_title));
		assertEquals("2015-06-15 11:00", text(newest, R.id.tv_system_msg_item_time));
		assertEquals("本次更新内容如下。", text(newest, R.id.tv_system_msg_item_content));

		list.performItemClick(newest, 1, 1);
		MsgDetailActivity detail = next(messages, MsgDetailActivity.class);
		assertEquals("V1.0.1 版本更新说明", text(detail, R.id.tv_msg_detail_title));
		ListView body = ((LJListView) detail.findViewById(R.id.lv_msg_detail_content)).getListView();
		awaitTask(() -> rows(body) == 5);
		// 小标题和段落各用各的样式
		ListAdapter adapter = body.getAdapter();
		StringBuilder shown = new StringBuilder();
		for (int i = body.getHeaderViewsCount(); i < body.getHeaderViewsCount() + 5; i++) {
			shown.append(adapter.getItemViewType(i)).append(((TextView) adapter.getView(i, null, body)).getText()).append('|');
		}
		assertEquals("1本次更新内容如下。|0新增|1支持扫描店铺二维码直接进入店铺。|0优化|1购物车可按店铺分别下单，消息提醒可在设置中开关铃声和震动。|",
				shown.toString());
	}

	@Test
	public void loadingMoreStopsAfterTheLastMessage() throws Exception {
		SystemMsgActivity messages = Robolectric.buildActivity(SystemMsgActivity.class).setup().get();
		ListView list = ((LJListView) messages.findViewById(R.id.ptrl_system_msg)).getListView();
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		TextView hint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		String more = messages.getString(R.string.xlistview_footer_hint_normal);
		String end = messages.getString(R.string.xlistview_footer_hint_finish);
		awaitTask(() -> rows(list) == 5);
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		awaitTask(() -> rows(list) == 6);
		assertEquals(more, hint.getText().toString());
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> end.equals(hint.getText().toString()));
		assertEquals(6, rows(list));
		assertEquals("Zuoden 正式上线", ((BlogItem) list.getAdapter().getItem(6)).getTitle());
	}

	@Test
	public void unreachableBlogClosesTheScreen() throws Exception {
		BlogServer.stop();
		SystemMsgActivity messages = Robolectric.buildActivity(SystemMsgActivity.class).setup().get();
		waitFor(messages::isFinishing);
		assertEquals("网络信号不佳", ShadowToast.getTextOfLatestToast());
	}
}
