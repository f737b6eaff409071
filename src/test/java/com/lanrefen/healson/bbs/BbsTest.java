/*
 * Exercises the news, product, community and discover screens reached from the More tab, using
 * helpers inherited from MoreFlow to log in, open the tab, capture started activities and query
 * the server. Paged lists are MListView instances whose footer row loads the next page when
 * clicked. loadMore clicks that footer and waits until the row count changes or the hint reports
 * that nothing more is available. The community tests post a like, a comment and a topic through
 * the UI, then read them back from the server to check they were stored and not only shown.
 */
package com.lanrefen.healson.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanrefen.healson.data.Config;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.discover.ArticleWebActivity;
import com.lanrefen.healson.discover.DiscoverFrg;
import com.lanrefen.healson.entry.Comment;
import com.lanrefen.healson.entry.Community;
import com.lanrefen.healson.entry.News;
import com.lanrefen.healson.entry.Product;
import com.lanrefen.healson.more.MoreFlow;
import com.lanrefen.healson.widget.MListView;
import com.lanrefen.health.healson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/** News, products, the patient community and discover, opened from the More tab's rows. */
@RunWith(RobolectricTestRunner.class)
public class BbsTest extends MoreFlow {

	/** Logs in as the login screen does, which also keeps the user name in Config. */
	private static void loginAs(String username) throws Exception {
		// The published topic's author is later compared with the username set here.
		login(username);
		Config.getInstance(RuntimeEnvironment.getApplication()).setUsrName(username);
	}

	private static <A extends Activity> A fromRow(int row, Class<A> cls) throws Exception {
		// Opens a fresh More tab on each call, clicks the given row, and builds the activity from
		// the intent that the click started.
		View tab = openTab().getView();
		tab.findViewById(row).performClick();
		return open(cls, started((Activity) tab.getContext(), cls));
	}

	/** The first page's list once it holds rows (header and footer rows left out of the count). */
	private static MListView list(Activity a) throws Exception {
		await(() -> a.findViewById(R.id.list) != null && ((ListView) a.findViewById(R.id.list)).getAdapter() != null);
		return (MListView) a.findViewById(R.id.list);
	}

	private static int rows(ListView l) {
		// Assumes an adapter is already set; header and footer rows are subtracted, so the data
		// rows are what the waits compare against.
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private static String loadMore(MListView l) throws Exception {
		int before = rows(l);
		// The footer is the adapter's last position; its first child is the clickable area, and
		// that area's second child is the hint text.
		ViewGroup footer = (ViewGroup) l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
		ViewGroup content = (ViewGroup) footer.getChildAt(0);
		content.performClick();
		TextView hint = (TextView) content.getChildAt(1);
		// The wait ends on either outcome, more rows or the no-more hint, and the hint is returned
		// so the caller can tell which happened.
		await(() -> rows(l) != before || "没有更多了".equals(hint.getText().toString()));
		return hint.getText().toString();
	}

	private static String day(int daysAgo) {
		// Steps back whole 24-hour days from now; the long literal keeps the product from
		// overflowing int, since 25 days would already be 2,160,000,000 ms.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
	}

	@Test
	public void newsInDateWindowsOpenWithTheirBuyLink() throws Exception {
		loginAs("13800000001");
		HealNewsActivity a = fromRow(R.id.rl_news, HealNewsActivity.class);
		MListView l = list(a);
		// The first date window holds five rows, and row 1 is a news item whose title is
		// yesterday's date.
		await(() -> rows(l) == 5);
		assertEquals(day(1), ((News) l.getItemAtPosition(1)).getTitle());
		assertEquals("春季养生要点", ((News) l.getItemAtPosition(2)).getTitle());
		// Clicking that first item starts nothing, while row 2 opens its detail screen, whose buy
		// button fires a VIEW intent for the item's shop page.
		shadowOf(l).performItemClick(1);
		assertNull(shadowOf(a).getNextStartedActivity());
		shadowOf(l).performItemClick(2);
		NewsDetailActivityTwo d = open(NewsDetailActivityTwo.class, started(a, NewsDetailActivityTwo.class));
		assertEquals("春季养生要点", ((TextView) d.findViewById(R.id.ptitle)).getText().toString());
		d.findViewById(R.id.btn_buy).performClick();
		Intent buy = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		assertEquals("http://www.content-server.example/shop/news/1", buy.getDataString());
	}

	@Test
	public void loadMoreStepsBackTenDaysUntilAWindowIsEmpty() throws Exception {
		loginAs("13800000001");
		MListView l = list(fromRow(R.id.rl_news, HealNewsActivity.class));
		await(() -> rows(l) == 5);
		// One load steps the window ten days back and adds 2 rows (5 to 7), the last titled twelve
		// days ago; the second load finds the next window empty, shows the no-more hint and adds
		// nothing.
		loadMore(l);
		assertEquals(7, rows(l));
		assertEquals(day(12), ((News) l.getItemAtPosition(6)).getTitle());
		assertEquals("没有更多了", loadMore(l));
		assertEquals(7, rows(l));
	}

	@Test
	public void offlineNewsComeFromTheLocalTables() throws Exception {
		loginAs("13800000001");
		MListView online = list(fromRow(R.id.rl_news, HealNewsActivity.class));
		await(() -> rows(online) == 5);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network and the server stopped, the screen can only read its local
		// tables, which the online visit above gave content.
		shadowOf(cm).setActiveNetworkInfo(null);
		server.stop();
		MListView l = list(open(HealNewsActivity.class, new Intent()));
		await(() -> rows(l) == 5);
		assertEquals("每天喝多少水合适", ((News) l.getItemAtPosition(3)).getTitle());
	}

	@Test
	public void productsPageByTenAndOpenTheirDetail() throws Exception {
		loginAs("13800000001");
		HealProductActivity a = fromRow(R.id.rl_store, HealProductActivity.class);
		MListView l = list(a);
		// Products page by ten: the first page holds 10, one more load brings the count to 11, and
		// the next request reports that nothing more is available.
		await(() -> rows(l) == 10);
		loadMore(l);
		assertEquals(11, rows(l));
		assertEquals("没有更多了", loadMore(l));
		shadowOf(l).performItemClick(11);
		ProductDetailActivityTwo d = open(ProductDetailActivityTwo.class, started(a, ProductDetailActivityTwo.class));
		assertEquals("上臂式电子血压计 11型", ((TextView) d.findViewById(R.id.ptitle)).getText().toString());
		assertEquals("上臂式电子血压计 11型", ((Product) l.getItemAtPosition(11)).getTitle());
	}

	private CommunityDetailTwoActivity openTopic(Activity from, MListView l, int position) throws Exception {
		// Clicks an adapter position and opens the detail activity that the click started.
		shadowOf(l).performItemClick(position);
		return open(CommunityDetailTwoActivity.class, started(from, CommunityDetailTwoActivity.class));
	}

	private static JsonObject topic(int id) {
		// Reads the first page of channel 1 from the server and returns the topic with that id, or
		// null when it is not on that page.
		for (com.google.gson.JsonElement e : results(get("/admin/community/listByChannelID/1?pageIndex=0&pageSize=10")).getAsJsonObject().getAsJsonArray("datas"))
			if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
		return null;
	}

	@Test
	public void aTopicShowsItsCommentsAndTakesOneLikeOfTheUser() throws Exception {
		loginAs("13800000001");
		HealCommunityActivity a = fromRow(R.id.rl_bbs, HealCommunityActivity.class);
		MListView l = list(a);
		await(() -> rows(l) == 2);
		assertEquals("血压早晚差别大正常吗", ((Community) l.getItemAtPosition(2)).getTitle());
		shadowOf(l).performItemClick(2);
		// Built through a controller instead of open so the test can later pause, stop and destroy
		// it.
		ActivityController<CommunityDetailTwoActivity> c = Robolectric.buildActivity(CommunityDetailTwoActivity.class,
				started(a, CommunityDetailTwoActivity.class)).setup();
		CommunityDetailTwoActivity d = c.get();
		ListView comments = (ListView) d.findViewById(R.id.list);
		await(() -> rows(comments) == 1);
		assertEquals("早上偏高比较常见,最好咨询医生。", ((Comment) comments.getItemAtPosition(1)).getComment());
		TextView good = (TextView) d.findViewById(R.id.cgood);
		// The topic starts with 3 likes; one click must show 4 and a success toast.
		assertEquals("3", good.getText().toString());
		good.performClick();
		await(() -> "4".equals(good.getText().toString()));
		assertEquals("4", good.getText().toString());
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		// Tearing the activity down and sleeping briefly comes before the praise count is read
		// from the server.
		c.pause().stop().destroy();
		Thread.sleep(300);
		assertEquals(4, topic(1).get("praiseCount").getAsInt());
	}

	@Test
	public void aSentCommentAppearsInTheTopic() throws Exception {
		loginAs("13800000001");
		HealCommunityActivity a = fromRow(R.id.rl_bbs, HealCommunityActivity.class);
		MListView l = list(a);
		await(() -> rows(l) == 2);
		CommunityDetailTwoActivity d = openTopic(a, l, 2);
		d.findViewById(R.id.btn_pj).performClick();
		// The comment dialog refuses an empty message with a toast, and sends the comment once
		// text has been entered.
		Dialog dlg = ShadowDialog.getLatestDialog();
		dlg.findViewById(R.id.btn_ok).performClick();
		assertEquals(d.getString(R.string.comment_null), ShadowToast.getTextOfLatestToast());
		((TextView) dlg.findViewById(R.id.msg)).setText("谢谢,我去问问医生");
		dlg.findViewById(R.id.btn_ok).performClick();
		await(() -> d.getString(R.string.comment_ok).equals(ShadowToast.getTextOfLatestToast()));
		ListView comments = (ListView) d.findViewById(R.id.list);
		assertEquals("谢谢,我去问问医生", ((Comment) comments.getItemAtPosition(1)).getComment());
		// Reopening the topic loads it again from the server: the new comment comes first of the
		// two, with the logged-in user's name as author.
		CommunityDetailTwoActivity again = openTopic(a, l, 2);
		ListView reloaded = (ListView) again.findViewById(R.id.list);
		await(() -> rows(reloaded) == 2);
		Comment first = (Comment) reloaded.getItemAtPosition(1);
		assertEquals("谢谢,我去问问医生", first.getComment());
		assertEquals("张明", first.getAuthor());
	}

	@Test
	public void aTopicIsPublishedWithItsPictureAfterTheChecks() throws Exception {
		loginAs("13800000001");
		HealCommunityActivity a = fromRow(R.id.rl_bbs, HealCommunityActivity.class);
		await(() -> a.findViewById(R.id.list) != null);
		a.findViewById(R.id.ll_title_right_img).performClick();
		PublicTopicActivity p = open(PublicTopicActivity.class, started(a, PublicTopicActivity.class));
		// Item 1 of the section list is the diabetes section, which is read back as channel 2 at
		// the end.
		p.findViewById(R.id.tsection).performClick();
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.share_list)).performItemClick(1);
		assertEquals("糖尿病", ((TextView) p.findViewById(R.id.tsection)).getText().toString());
		// Publishing is refused twice, first for a missing title and then for missing content,
		// before the picture step.
		p.findViewById(R.id.btn_public).performClick();
		assertEquals(p.getString(R.string.title_null), ShadowToast.getTextOfLatestToast());
		type(p, R.id.ttitle, "控糖食谱");
		p.findViewById(R.id.btn_public).performClick();
		assertEquals(p.getString(R.string.content_null), ShadowToast.getTextOfLatestToast());
		type(p, R.id.tcontent, "燕麦加鸡蛋, 血糖平稳");
		p.findViewById(R.id.pic).performClick();
		// The camera button starts an image capture; the test returns an 8x8 bitmap in the data
		// extra as the captured photo.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
		Intent camera = shadowOf(p).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		shadowOf(p).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		p.findViewById(R.id.btn_public).performClick();
		await(p::isFinishing);
		assertEquals(p.getString(R.string.public_ok), ShadowToast.getTextOfLatestToast());
		// The newest topic of channel 2 must carry the typed title, the logged-in username as
		// author, and a picture path that can be downloaded.
		JsonObject t = results(get("/admin/community/listByChannelID/2?pageIndex=0&pageSize=10")).getAsJsonObject()
				.getAsJsonArray("datas").get(0).getAsJsonObject();
		assertEquals("控糖食谱", t.get("title").getAsString());
		assertEquals("13800000001", t.get("author").getAsString());
		// Reading a single byte is enough to show the uploaded picture is served.
		InputStream in = new URL("http://www.content-server.example/" + t.get("picUrl").getAsString()).openStream();
		assertTrue(in.read() >= 0);
		in.close();
	}

	@Test
	public void discoverListsArticlesAndOpensOne() throws Exception {
		loginAs("13800000001");
		BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		DiscoverFrg f = new DiscoverFrg();
		// DiscoverFrg is hosted in a bare BaseActivity, and commitNow attaches it synchronously so
		// its view exists right away.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		ListView l = (ListView) f.getView().findViewById(R.id.lv);
		await(() -> rows(l) == 10);
		// Position 1 opens an article, and the web screen shows its title.
		shadowOf(l).performItemClick(1);
		ArticleWebActivity w = open(ArticleWebActivity.class, started(host, ArticleWebActivity.class));
		assertEquals("血糖仪套装", ((TextView) w.findViewById(R.id.tv_title)).getText().toString());
	}
}
