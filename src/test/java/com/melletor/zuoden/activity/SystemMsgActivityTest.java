/*
 * Robolectric tests drive the system-message list screen and its article detail screen against the
 * test blog server, reaching the list either from the main screen's discover tab or by building
 * the activity directly. Each test waits with the inherited waitFor until a row count or view
 * state is reached, then builds row views through the adapter's getView and reads their fields.
 * The posts helper writes files into a per-test folder and passes that folder to startBlog, so it
 * must run before the activity is built for the list to show those files. Tests that skip it get
 * the default posts: five on the first page and one more on the second.
 */
package com.melletor.zuoden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SystemMsgActivityTest extends AppTestCase {

	/**
	 * JUnit creates and deletes this folder around each test, so files written by one test never
	 * reach another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Serves these posts (file name, text) instead of the stored ones. */
	private File posts(String... files) throws Exception {
		// Arguments come in pairs: the even index is a file name under the folder root and the odd
		// index is its UTF-8 text, so ("a.txt", "…") writes one file; an odd count throws on
		// files[i + 1]. Files.write replaces an existing file, which lets a later call change a
		// post in place.
		for (int i = 0; i < files.length; i += 2) {
			Files.write(folder.getRoot().toPath().resolve(files[i]), files[i + 1].getBytes(StandardCharsets.UTF_8));
		}
		// startBlog runs again on every call, after the writes; articleRefreshShowsItsNewText
		// depends on this when it rewrites a.txt.
		startBlog(folder.getRoot());
		// The root is returned so a caller can delete a post later, as
		// refreshFindingNoMessagesStops does.
		return folder.getRoot();
	}

	/**
	 * A list task has fetched its page while the main thread was busy (drawing, say): the list's
	 * data may change only on the main thread, where the list is told.
	 */
	private static void assertUnchangedWhileBusy(ListView list, int rows) throws Exception {
		// The sleep is real time and runs nothing on the main looper, so a fetch that finishes
		// during it must not yet have changed the list; the count must still equal its earlier
		// value.
		Thread.sleep(1000);
		assertEquals(rows, rows(list));
	}

	@Test
	public void systemMessagesAndAnArticleFromTheDiscoverTab() throws Exception {
		// The third bottom indicator is the discover tab that holds the system-message entry.
		MainActivity main = startLoggedIn("13800000007");
		main.findViewById(R.id.view_main_indicator_three).performClick();
		((ItemTextView) main.findViewById(R.id.civ_health_system)).getBgView().performClick();
		SystemMsgActivity messages = next(main, SystemMsgActivity.class);
		ListView list = ((LJListView) messages.findViewById(R.id.ptrl_system_msg)).getListView();
		// The first page fills exactly one page of rows before any row is read.
		waitFor(() -> rows(list) == BlogServer.PAGE_SIZE);
		// Position 0 is the list's header view, so the newest message is at position 1.
		View newest = list.getAdapter().getView(1, null, list);
		assertEquals("V1.0.1 版本更新说明", text(newest, R.id.tv_system_msg_item_title));
		assertEquals("2015-06-15 11:00", text(newest, R.id.tv_system_msg_item_time));
		assertEquals("本次更新内容如下。", text(newest, R.id.tv_system_msg_item_content));

		list.performItemClick(newest, 1, 1);
		MsgDetailActivity detail = next(messages, MsgDetailActivity.class);
		assertEquals("V1.0.1 版本更新说明", text(detail, R.id.tv_msg_detail_title));
		ListView body = ((LJListView) detail.findViewById(R.id.lv_msg_detail_content)).getListView();
		// The detail body holds one row per subheading or paragraph of the article, five here.
		waitFor(() -> rows(body) == 5);
		// 小标题和段落各用各的样式
		ListAdapter adapter = body.getAdapter();
		StringBuilder shown = new StringBuilder();
		// Reading starts after the header views; each row adds its view type, then its text, then
		// '|', so the expected string shows type 1 for paragraphs and type 0 for subheadings,
		// alternating.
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
		// The footer is the last adapter position; it and its hint view are fetched once and
		// checked again after each load.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		TextView hint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		String more = messages.getString(R.string.xlistview_footer_hint_normal);
		String end = messages.getString(R.string.xlistview_footer_hint_finish);
		waitFor(() -> rows(list) == 5);
		// Clicking the footer content asks for the next page, and the helper checks the row is not
		// appended until the main looper runs.
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		assertUnchangedWhileBusy(list, 5);
		waitFor(() -> rows(list) == 6);
		// After the sixth row arrives the hint still reads "more"; only the following load, which
		// finds nothing, switches it to the end text.
		assertEquals(more, hint.getText().toString());
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> end.equals(hint.getText().toString()));
		assertEquals(6, rows(list));
		// With the header at position 0, position 6 is the sixth and last message.
		assertEquals("Zuoden 正式上线", ((BlogItem) list.getAdapter().getItem(6)).getTitle());

		// a refresh (the list pulled down at its top) starts from the first page again, and the later pages load once more
		((LJListView) messages.findViewById(R.id.ptrl_system_msg)).onFresh();
		// The count returns to five, so a refresh replaces the rows instead of appending to them.
		waitFor(() -> rows(list) == 5);
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> rows(list) == 6);
	}

	/** A refresh of an article shows it as it now reads. */
	@Test
	public void articleRefreshShowsItsNewText() throws Exception {
		posts("a.txt", "文字消息\n2015-06-02 09:00\n一段文字。");
		SystemMsgActivity messages = Robolectric.buildActivity(SystemMsgActivity.class).setup().get();
		ListView list = ((LJListView) messages.findViewById(R.id.ptrl_system_msg)).getListView();
		waitFor(() -> rows(list) == 1);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		MsgDetailActivity detail = next(messages, MsgDetailActivity.class);
		ListView body = ((LJListView) detail.findViewById(R.id.lv_msg_detail_content)).getListView();
		waitFor(() -> rows(body) == 1);
		// The same file is rewritten with one more paragraph, so a refresh of the open detail
		// should show two rows.
		posts("a.txt", "文字消息\n2015-06-02 09:00\n一段文字。\n又一段文字。");
		pullDown(detail.findViewById(R.id.lv_msg_detail_content));
		// The refreshed article must not reach the body while the main thread is kept busy.
		assertUnchangedWhileBusy(body, 1);
		waitFor(() -> rows(body) == 2);
	}

	/** A row reused for a message whose summary is a picture shows that picture and no other message's text. */
	@Test
	public void aReusedRowShowsOnlyItsOwnMessage() throws Exception {
		// The second post's summary line is an address rather than text, so its row shows a cover
		// picture instead of a summary.
		posts("a.txt", "文字消息\n2015-06-02 09:00\n一段文字。", "b.txt", "图片消息\n2015-06-01 09:00\nhttp://127.0.0.1/cover.png");
		SystemMsgActivity messages = Robolectric.buildActivity(SystemMsgActivity.class).setup().get();
		ListView list = ((LJListView) messages.findViewById(R.id.ptrl_system_msg)).getListView();
		waitFor(() -> rows(list) == 2);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("一段文字。", text(row, R.id.tv_system_msg_item_content));
		// Passing row as the recycled view makes the adapter rebind it for position 2; its content
		// text must be emptied, not keep the first message's summary.
		list.getAdapter().getView(2, row, list);
		assertEquals("图片消息", text(row, R.id.tv_system_msg_item_title));
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_system_msg_cover).getVisibility());
		assertEquals("", text(row, R.id.tv_system_msg_item_content));
	}

	/** A refresh that finds no messages any more stops its spinner and says so. */
	@Test
	public void refreshFindingNoMessagesStops() throws Exception {
		File dir = posts("a.txt", "文字消息\n2015-06-02 09:00\n一段文字。");
		SystemMsgActivity messages = Robolectric.buildActivity(SystemMsgActivity.class).setup().get();
		ListView list = ((LJListView) messages.findViewById(R.id.ptrl_system_msg)).getListView();
		waitFor(() -> rows(list) == 1);
		// Deleting the only post means the next refresh finds no messages.
		new File(dir, "a.txt").delete();
		((LJListView) messages.findViewById(R.id.ptrl_system_msg)).onFresh(); // what the pull calls
		View spinner = messages.findViewById(R.id.xlistview_header_progressbar);
		// The header spinner is checked right after onFresh, before the fetch can finish.
		assertEquals(View.VISIBLE, spinner.getVisibility());
		waitFor(() -> spinner.getVisibility() == View.GONE);
		assertTrue(shows(messages, "没有找到相关信息哦~"));
	}

	@Test
	public void unreachableBlogClosesTheScreen() throws Exception {
		// The server is stopped before the screen is built, so the first fetch fails; the screen
		// must finish and show a toast.
		BlogServer.stop();
		SystemMsgActivity messages = Robolectric.buildActivity(SystemMsgActivity.class).setup().get();
		waitFor(messages::isFinishing);
		assertEquals("网络信号不佳", ShadowToast.getTextOfLatestToast());
	}
}
