/*
 * Robolectric tests of the statistics screen, opened in ForumStatisticsActivity with the
 * configured module id. Its data comes from the server startForum starts, from a server built by
 * answer() that returns the given bodies one per request in order, or from no server at all. Each
 * refresh clicks the refresh menu item and waits for the load. The card lists label and value rows
 * after its header, and clicking a row toasts its full value.
 */
package com.wellaren.forum.account;

import static com.wellaren.forum.account.ForumScreens.answer;
import static com.wellaren.forum.account.ForumScreens.app;
import static com.wellaren.forum.account.ForumScreens.awaitLoad;
import static com.wellaren.forum.account.ForumScreens.click;
import static com.wellaren.forum.account.ForumScreens.startForum;
import static com.wellaren.forum.account.ForumScreens.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.nba.infos.R;
import com.sun.net.httpserver.HttpServer;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.model.forum.Forum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StatisticsFragmentTest {
	private HttpServer server;
	private ForumStatisticsActivity activity;

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void open() {
		Intent intent = new Intent(app(), ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", app().forumModuleId);
		activity = Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
		awaitLoad(activity.findViewById(android.R.id.content));
	}

	private void refresh() {
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		awaitLoad(activity.findViewById(android.R.id.content));
	}

	@Test
	public void showsTheForumCountsAndReloadsThem() throws Exception {
		server = startForum();
		open();
		assertEquals(asList("Statistics", "Threads", "3", "Posts", "8", "Members", "3", "Active members", "2", "Members online", "0",
				"Guests online", "1"), texts(activity.findViewById(R.id.card_statistics_stats)));
		// Row 2 is the Posts row; its toast shows the full value.
		click(activity, R.id.card_statistics_stats, 2);
		assertEquals("8", ShadowToast.getTextOfLatestToast());

		// Logging in straight through ForumManager makes the member count online, so index 10, the
		// Members online value, reads 1 after the refresh.
		app().forumManager.login("carol", "singer");
		refresh();
		assertEquals("1", texts(activity.findViewById(R.id.card_statistics_stats)).get(10));

		app().forumManager.signOut(app().forumModuleId);
		((StatisticsFragment) activity.getSupportFragmentManager().getFragments().get(0)).onActivityResult(111, 0, null);
		awaitLoad(activity.findViewById(android.R.id.content));
		assertEquals("0", texts(activity.findViewById(R.id.card_statistics_stats)).get(10));
	}

	@Test
	public void emptyViewWhenTheLoadFailsOrBringsNothing() throws Exception {
		app().forumManager.getForum(app().forumModuleId).config = new Forum.Config();
		// No server is listening yet, so this load fails: the empty view shows, the card hides and
		// no toast appears.
		open();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.card_statistics_stats).getVisibility());
		assertNull(ShadowToast.getTextOfLatestToast());

		// The three bodies are used by the three refreshes below, in this order.
		server = answer("{\"success\":false,\"message\":\"Statistics are for members\"}",
				"{\"success\":true,\"data\":{\"totalPosts\":1234567890123456789}}", "{\"success\":true,\"data\":{}}");
		refresh();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
		// success false keeps the empty view and toasts the server's message.
		assertEquals("Statistics are for members", ShadowToast.getTextOfLatestToast());

		refresh();
		// Only totalPosts arrives, so only its row shows; the long value appears shortened with an
		// ellipsis, while the toast gives it in full.
		assertEquals(asList("Statistics", "Posts", "1,234,567,890,123,4..."), texts(activity.findViewById(R.id.card_statistics_stats)));
		assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
		click(activity, R.id.card_statistics_stats, 1);
		assertEquals("1,234,567,890,123,456,789", ShadowToast.getTextOfLatestToast());

		// The reset clears the earlier toast so that the null check below sees only this load.
		ShadowToast.reset();
		refresh();
		// Empty data leaves every count null, so no rows show: the empty view returns, with no
		// toast.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
