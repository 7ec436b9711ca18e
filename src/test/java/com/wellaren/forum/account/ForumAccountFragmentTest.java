/*
 * Robolectric tests that drive MainActivity's account screen against a forum server that
 * ForumScreens starts on the settings' port. Each test starts its own server, and the @After
 * method stops it. The name and password stored in Preferences before a launch decide whether the
 * load signs in. Tests read the screen through its texts and address card rows by index, with each
 * card's header as row 0. awaitLoad runs the main looper until the progress bar is gone, which
 * makes the background load's result visible.
 */
package com.wellaren.forum.account;

import static com.wellaren.forum.account.ForumScreens.app;
import static com.wellaren.forum.account.ForumScreens.awaitLoad;
import static com.wellaren.forum.account.ForumScreens.click;
import static com.wellaren.forum.account.ForumScreens.startForum;
import static com.wellaren.forum.account.ForumScreens.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.nba.infos.R;
import com.sun.net.httpserver.HttpServer;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.model.forum.Forum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ForumAccountFragmentTest {
	private HttpServer server;
	private Forum forum;

	@Before
	public void declaredScreensOnly() {
		// Makes startActivity fail for screens not declared in the manifest, so started() also
		// proves each screen is declared.
		shadowOf(app()).checkActivities(true);
		// getForum also makes this module ForumManager's current forum, the one a later login goes
		// to.
		forum = app().forumManager.getForum(app().forumModuleId);
	}

	@After
	public void stopForum() {
		// Frees the port so the next test's server can bind it; stop(0) does not wait for open
		// exchanges.
		server.stop(0);
	}

	private void store(String userName, String password) {
		app().preferences.setForumUserName(forum, userName);
		app().preferences.setForumPassword(forum, password);
	}

	/**
	 * The credentials are stored before the activity is built because the screen reads them during
	 * its first load; each call builds a fresh MainActivity.
	 */
	private MainActivity launch(String userName, String password) {
		store(userName, password);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		awaitLoad(activity.findViewById(android.R.id.content));
		return activity;
	}

	private static ForumAccountFragment fragment(MainActivity activity) {
		// The account fragment is the only fragment MainActivity adds, so it sits at index 0.
		return (ForumAccountFragment) activity.getSupportFragmentManager().getFragments().get(0);
	}

	/** The screen started last, with the module id; it opens. */
	private static Intent started(Class<? extends Activity> screen) {
		// Takes the next recorded start off the queue, so each call consumes exactly one start.
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(app().forumModuleId, intent.getLongExtra("ARG_MODULE_ID", -1));
		// Building the started screen from the intent proves it can be created with those extras.
		Robolectric.buildActivity(screen, intent).setup();
		return intent;
	}

	@Test
	public void accountScreenLoadsSignedOutAndSignedInInTheTheme() throws Exception {
		server = startForum();
		// Stopping at start(), before resume, catches the load mid-way while its progress bar
		// still shows.
		ActivityController<MainActivity> starting = Robolectric.buildActivity(MainActivity.class).create().start();
		assertEquals(View.VISIBLE, starting.get().findViewById(R.id.progress).getVisibility());
		MainActivity activity = starting.postCreate(null).resume().visible().get();
		awaitLoad(activity.findViewById(android.R.id.content));
		// Signed out with the unchanged data, the account card offers sign-in and sign-up, and the
		// forum card offers People because guests may list members.
		assertEquals(asList("Account", "Sign in", "Sign up"), texts(activity.findViewById(R.id.card_account)));
		assertEquals(asList("Forum", "People", "Statistics"), texts(activity.findViewById(R.id.card_forum)));

		// The theme object is shared app-wide, so the second launch reads DARK and its row labels
		// turn white.
		app().themeManager.theme.PrimaryBgColor = "DARK";
		activity = launch("alice", "wonderland");
		assertEquals(asList("alice", "Messages", "Conversations", "Profile", "Sign out"), texts(activity.findViewById(R.id.card_account)));
		assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.row_label)).getCurrentTextColor());
	}

	@Test
	public void refreshAfterARefusedLoginSignsInWithTheNewPassword() throws Exception {
		server = startForum();
		// The wrong password makes the server refuse the login, so the screen stays signed out.
		MainActivity activity = launch("alice", "wrong");
		assertEquals(asList("Account", "Sign in", "Sign up"), texts(activity.findViewById(R.id.card_account)));

		// Refresh must read the stored credentials again rather than reuse those of the first
		// load, or this second attempt would fail as well.
		store("alice", "wonderland");
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		awaitLoad(activity.findViewById(android.R.id.content));
		assertEquals("alice", texts(activity.findViewById(R.id.card_account)).get(0));
	}

	@Test
	public void resultWithRequestCode111Reloads() throws Exception {
		server = startForum();
		MainActivity activity = launch(null, null);
		store("bob", "builder");
		// Request code 111 reloads whatever the result code is; RESULT_CANCELED shows it does not
		// need RESULT_OK.
		fragment(activity).onActivityResult(111, Activity.RESULT_CANCELED, null);
		awaitLoad(activity.findViewById(android.R.id.content));
		assertEquals("bob", texts(activity.findViewById(R.id.card_account)).get(0));
	}

	@Test
	public void searchStartsTheSearchScreenWithTheQuery() throws Exception {
		server = startForum();
		// A light bar colour: by ColorHelper's formula (255*299 + 235*587 + 59*114) / 1000 = 220,
		// which is at least 128, so the black search icon is expected.
		app().themeManager.theme.ActionBarBgColor = "#FFEB3B";
		ForumAccountFragment fragment = fragment(launch(null, null));
		assertTrue(fragment.searchItem.isVisible());
		assertEquals(R.drawable.ic_search_black_24dp, shadowOf(fragment.searchItem.getIcon()).getCreatedFromResId());

		fragment.searchItem.expandActionView();
		((SearchView) fragment.searchItem.getActionView()).setQuery("trade", true);
		assertEquals("trade", started(ForumSearchActivity.class).getStringExtra("ARG_SEARCH_QUERY"));
		assertFalse(fragment.searchItem.isActionViewExpanded());
	}

	@Test
	public void accountRowsStartTheirScreens() throws Exception {
		server = startForum();
		MainActivity activity = launch(null, null);
		// Signed out, row 1 is Sign in and row 2 is Sign up, started for results with request
		// codes 3 and 7.
		click(activity, R.id.card_account, 1);
		ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ForumSignInActivity.class.getName(), signIn.intent.getComponent().getClassName());
		assertEquals(3, signIn.requestCode);
		click(activity, R.id.card_account, 2);
		ShadowActivity.IntentForResult signUp = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ForumSignUpActivity.class.getName(), signUp.intent.getComponent().getClassName());
		assertEquals(7, signUp.requestCode);

		// Signed in, rows 1 to 4 are Messages, Conversations, Profile and Sign out; the profile
		// gets the user's name and id from the server.
		activity = launch("alice", "wonderland");
		click(activity, R.id.card_account, 1);
		started(ForumMessageActivity.class);
		click(activity, R.id.card_account, 2);
		started(ForumConversationActivity.class);
		click(activity, R.id.card_account, 3);
		Intent profile = started(ForumProfileActivity.class);
		assertEquals("alice", profile.getStringExtra("ARG_USER_NAME"));
		assertEquals("1", profile.getStringExtra("ARG_USER_ID"));
	}

	@Test
	public void signOutAsksThenEndsTheSession() throws Exception {
		server = startForum();
		MainActivity activity = launch("alice", "wonderland");
		click(activity, R.id.card_account, 4);
		// The negative button cancels the sign-out, so the screen and the stored name stay
		// unchanged.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("alice", texts(activity.findViewById(R.id.card_account)).get(0));
		assertEquals("alice", app().preferences.getForumUserName(forum));

		click(activity, R.id.card_account, 4);
		// Confirming ends the session, reloads the signed-out screen and clears both the stored
		// credentials and ForumManager's cookie and token.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitLoad(activity.findViewById(android.R.id.content));
		assertEquals(asList("Account", "Sign in", "Sign up"), texts(activity.findViewById(R.id.card_account)));
		assertTrue(fragment(activity).searchItem.isVisible());
		assertNull(app().preferences.getForumUserName(forum));
		assertNull(app().preferences.getForumPassword(forum));
		assertNull(app().forumManager.sessionCookie);
		assertNull(app().forumManager.sessionToken);
		// The server no longer counts alice online, which shows the session ended on the server
		// side too.
		assertEquals(Long.valueOf(0), app().forumManager.getStatistics(forum.id).data.totalOnline);
	}

	@Test
	public void forumToolsRowsFollowTheRulesAndStartTheirScreens() throws Exception {
		// The replacements come in pairs, turning off both sign-up and the guests' member list in
		// the server's data.
		server = startForum("signUpEnabled=1", "signUpEnabled=0", "guestMemberListEnabled=1", "guestMemberListEnabled=0");
		MainActivity activity = launch(null, null);
		// Without sign-up there is no Sign up row, and without guest listing there is no People
		// row, so Statistics moves to row 1.
		assertEquals(asList("Account", "Sign in"), texts(activity.findViewById(R.id.card_account)));
		assertEquals(asList("Forum", "Statistics"), texts(activity.findViewById(R.id.card_forum)));
		click(activity, R.id.card_forum, 1);
		started(ForumStatisticsActivity.class);

		activity = launch("carol", "singer");
		// A signed-in member sees People even though guest listing is off.
		assertEquals(asList("Forum", "People", "Statistics"), texts(activity.findViewById(R.id.card_forum)));
		click(activity, R.id.card_forum, 1);
		started(ForumPeopleActivity.class);
	}
}
