package com.wellaren.forum.account;

import static com.wellaren.forum.account.ForumScreens.app;
import static com.wellaren.forum.account.ForumScreens.awaitLoad;
import static com.wellaren.forum.account.ForumScreens.startForum;
import static com.wellaren.forum.account.ForumScreens.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.nba.infos.R;
import com.sun.net.httpserver.HttpServer;
import com.wellaren.activity.MainActivity;
import com.wellaren.model.forum.Forum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForumAccountFragmentTest {
	private HttpServer server;

	@After
	public void stopForum() {
		server.stop(0);
	}

	private MainActivity launch(String userName, String password) {
		Forum forum = app().forumManager.getForum(app().forumModuleId);
		app().preferences.setForumUserName(forum, userName);
		app().preferences.setForumPassword(forum, password);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		awaitLoad(activity.findViewById(android.R.id.content));
		return activity;
	}

	@Test
	public void accountScreenLoadsSignedOutAndSignedIn() throws Exception {
		server = startForum();
		MainActivity activity = launch(null, null);
		assertEquals(asList("Account", "Sign in", "Sign up"), texts(activity.findViewById(R.id.card_account)));
		assertEquals(asList("Forum", "People", "Statistics"), texts(activity.findViewById(R.id.card_forum)));

		activity = launch("alice", "wonderland");
		assertEquals(asList("alice", "Messages", "Conversations", "Profile", "Sign out"), texts(activity.findViewById(R.id.card_account)));
	}
}
