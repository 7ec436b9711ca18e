/*
 * Shows a forum module's account screen as two cards: one with account actions and one with forum
 * tools. onActivityCreated looks up the Forum for the module id argument, hides both cards and
 * runs LoadAccountTask. That task loads the config and, if no user is loaded, logs in with stored
 * credentials and loads the user, then rebuilds both cards from the shared account object. The
 * options menu offers refresh and, when allowed, a search view that opens a search activity.
 * Tapping a row starts the matching activity with the module id, and sign-out clears credentials
 * and ends the session in the background.
 */
package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.BaseFragment;
import com.wellaren.model.forum.Forum;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ColorHelper;
import com.wellaren.util.ExceptionLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.nba.infos.R;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.prototypes.CardWithList.DefaultListObject;
import it.gmariotti.cardslib.library.prototypes.CardWithList.ListObject;
import it.gmariotti.cardslib.library.prototypes.CardWithList.OnItemClickListener;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the SearchView listeners so the search action view created in onCreateOptionsMenu
 * sends its submit and close events back to this fragment.
 */
public final class ForumAccountFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
	/**
	 * Holds the latest load task; the refresh menu item checks its status so that tapping it while
	 * a load is still running starts no second task.
	 */
	private LoadAccountTask loadTask;
	private CardViewNative accountCard;
	private CardViewNative forumCard;
	private SearchView searchView;
	/**
	 * Stays null until onCreateOptionsMenu runs; onQueryTextSubmit collapses it after a search.
	 */
	protected MenuItem searchItem = null;
	/**
	 * Forum for moduleId, fetched in onActivityCreated. The card lists read its config and user,
	 * while the load task and the sign-out dialog change them, so everything that touches it
	 * relies on onActivityCreated having run first.
	 */
	private Forum account;
	protected long moduleId;
	protected ApplicationContext appContext;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected would not be
		// called.
		setHasOptionsMenu(true);

		// The application context carries the theme manager, forum manager and preferences used
		// throughout this fragment and its inner classes.
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The theme value "DARK" selects the dark layout, and any other value selects the light
		// one; the same check picks row layouts and header colours below.
		if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
			return inflater.inflate(R.layout.forum_account_dark, null);
		} else {
			return inflater.inflate(R.layout.forum_account_light, null);
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Requires an arguments bundle with ARG_MODULE_ID. The id keys the forum lookup and is
		// passed on to every activity started from this screen.
		moduleId = getArguments().getLong("ARG_MODULE_ID");
		account = appContext.forumManager.getForum(moduleId);

		// The cards are found through the activity's view tree and stay hidden until the load task
		// has filled them.
		accountCard = (CardViewNative) getActivity().findViewById(R.id.card_account);
		accountCard.setVisibility(View.GONE);
		forumCard = (CardViewNative) getActivity().findViewById(R.id.card_forum);
		forumCard.setVisibility(View.GONE);

		loadTask = new LoadAccountTask();
		loadTask.execute(new Void[] {});
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_browse_option_menu, menu);

		// Any failure while setting up the menu is logged instead of thrown. That includes a null
		// account or a colour string that Color.parseColor rejects.
		try {
			MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
			searchItem = menu.findItem(R.id.menu_search);

			// Search is offered only when guests may search or the user is signed in, and only
			// when the host is MainActivity.
			if ((account.isGuestSearchEnabled() || account.isSignedIn()) && (getActivity() instanceof MainActivity)) {
				// show search
				searchItem.setVisible(true);

				// Associate searchable configuration with the SearchView
				searchView = (SearchView) searchItem.getActionView();
				// A separate try, so that a SearchView setup failure still lets the icons below be
				// recoloured.
				try {
					searchView.setIconifiedByDefault(true);
					searchView.setQueryHint(getString(R.string.search_hint));
					// Looks up the searchable configuration for the host activity's component. If
					// there is no search service, the view still gets its listeners.
					SearchManager searchManager = (SearchManager) appContext.getSystemService(Context.SEARCH_SERVICE);
					if (null != searchManager) {
						SearchableInfo searchable = searchManager.getSearchableInfo(getActivity().getComponentName());
						searchView.setSearchableInfo(searchable);
					}
					searchView.setOnQueryTextListener(this);
					searchView.setOnCloseListener(this);
				} catch (Exception ex) {
					ExceptionLogger.log(ex);
				}

				// update icon color
				int color = ColorHelper.getContrastColor(Color.parseColor(appContext.themeManager.theme.ActionBarBgColor));
				if (color == Color.WHITE) {
					refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
					searchItem.setIcon(R.drawable.ic_search_white_24dp);
				} else {
					refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
					searchItem.setIcon(R.drawable.ic_search_black_24dp);
				}
			} else {
				// hide search
				searchItem.setVisible(false);
			}
		} catch (Exception ex) {
			ExceptionLogger.log(ex);
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// A new load starts only if none exists or the last one has FINISHED. The item id then
			// still goes to super so the host sees the selection.
			if (loadTask == null || loadTask.status == BackgroundTask.Status.FINISHED) {
				loadTask = new LoadAccountTask();
				loadTask.execute(new Void[] {});
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 111 reloads the account so the cards show any change made in the returned
		// activity.
		if (requestCode == 111) {
			loadTask = new LoadAccountTask();
			loadTask.execute(new Void[] {});
		}
	}

	/**
	 * Returning false leaves the close to SearchView's default behaviour.
	 */
	public final boolean onClose() {
		return false;
	}

	/**
	 * Opens the search activity with the module id and query from the application context. It then
	 * collapses the search item, and returning true marks the submit as handled.
	 */
	public final boolean onQueryTextSubmit(String query) {
		Intent forumSearchIntent = new Intent(appContext, ForumSearchActivity.class);
		forumSearchIntent.putExtra("ARG_MODULE_ID", moduleId);
		forumSearchIntent.putExtra("ARG_SEARCH_QUERY", query);
		appContext.startActivity(forumSearchIntent);
		searchItem.collapseActionView();
		return true;
	}

	/**
	 * Returning false means typing triggers no live filtering here.
	 */
	public final boolean onQueryTextChange(String newText) {
		return false;
	}

	/**
	 * Runs onPreExecute to show the progress bar, doInBackground to load config and user, and
	 * onPostExecute to rebuild the cards. The Boolean result is not read, so the cards are rebuilt
	 * from whatever state account holds, even after a failed load.
	 */
	private final class LoadAccountTask extends BackgroundTask {

		@Override
		protected final void onPostExecute(Object result) {
			// The task can finish after the fragment has been detached, and getString or
			// getActivity would fail then, so nothing is drawn in that case.
			if (isAdded()) {
				// Fresh card objects each run make initHeader and initChildren re-read the current
				// sign-in state and config.
				ForumAccountCardList forumAccountCardList = new ForumAccountCardList(appContext);
				forumAccountCardList.init();

				// The first load attaches the card with setCard; later loads swap the content of
				// the existing view with replaceCard.
				if (accountCard.getCard() == null) {
					accountCard.setCard(forumAccountCardList);
				} else {
					accountCard.replaceCard(forumAccountCardList);
				}
				accountCard.setVisibility(View.VISIBLE);

				ForumToolsCardList forumToolsCardList = new ForumToolsCardList(appContext);
				forumToolsCardList.init();

				if (forumCard.getCard() == null) {
					forumCard.setCard(forumToolsCardList);
				} else {
					forumCard.replaceCard(forumToolsCardList);
				}
				forumCard.setVisibility(View.VISIBLE);

				// Hide progress
				try {
					// getView is null once the view is destroyed. The listener hides the bar when
					// the fade ends, because the animation alone does not change its visibility.
					if (getView() != null) {
						ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);

						Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
						fadeOut.setAnimationListener(new ProgressFadeListener(progress));
						progress.startAnimation(fadeOut);
					}
				} catch (Exception ex) {
					ExceptionLogger.log(ex);
				}
			}
		}

		@Override
		protected final Object doInBackground() {
			return loadAccountData();
		}

		/**
		 * The config is loaded first because both card lists read account.config. A missing user
		 * then triggers a login with the stored credentials, but only when the manager reports no
		 * session, and the user is loaded afterwards. Example: on a first open both fields are
		 * null, so the steps are loadConfig, login and loadUser. On a later refresh both are set
		 * and it returns true without a call. An exception is logged, returns false and keeps any
		 * partial state.
		 */
		private Boolean loadAccountData() {
			try {
				if (account.config == null) {
					appContext.forumManager.loadConfig(moduleId);
				}

				if (account.user == null) {
					if (!appContext.forumManager.isLoggedIn()) {
						String username = appContext.preferences.getForumUserName(account);
						String password = appContext.preferences.getForumPassword(account);
						appContext.forumManager.login(username, password);
					}
					appContext.forumManager.loadUser(moduleId);
				}

				return true;
			} catch (Exception ex) {
				ExceptionLogger.log(ex);
				return false;
			}
		}

		@Override
		protected final void onPreExecute() {
			try {
				// If the view is already gone, the exception is logged and the load still runs.
				ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
				progress.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ExceptionLogger.log(ex);
			}
		}

		@Override
		protected final void onCancelled() {
		}
	}

	/**
	 * Hides the progress bar once its fade-out animation ends, so it does not reappear at full
	 * opacity.
	 */
	final class ProgressFadeListener implements Animation.AnimationListener {
		private ProgressBar progressBar;

		public ProgressFadeListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		public final void onAnimationStart(Animation animation) {

		}

		public final void onAnimationRepeat(Animation animation) {
		}

		public final void onAnimationEnd(Animation animation) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Ends the forum session in the background for the sign-out dialog; the dialog has already
	 * cleared the local user and credentials before this runs.
	 */
	private final class SignOutTask extends BackgroundTask {
		private boolean loaded;

		@Override
		protected final void onPostExecute(Object result) {
			try {
				if (isAdded()) {
				}
			} catch (Exception ex) {
				ExceptionLogger.log(ex);
			}
		}

		@Override
		protected final Object doInBackground() {
			// The manager's session cookie and token are cleared after signOut returns, whatever
			// it returned.
			loaded = appContext.forumManager.signOut(moduleId);
			appContext.forumManager.sessionCookie = null;
			appContext.forumManager.sessionToken = null;
			return null;
		}

		@Override
		protected final void onPreExecute() {
		}

		@Override
		protected final void onCancelled() {
		}
	}

	/**
	 * Card listing forum tools. The cardslib init() call in onPostExecute builds its header,
	 * settings and rows through the overrides below.
	 */
	public final class ForumToolsCardList extends CardWithList {
		private List<ListObject> items;

		public ForumToolsCardList(Context context) {
			super(context);
		}

		@Override
		protected final CardHeader initCardHeader() {
			// Create header card
			ForumToolsHeaderCard headerCard = new ForumToolsHeaderCard(mContext);
			headerCard.title = getString(R.string.forum);
			return headerCard;
		}

		@Override
		protected final void initCard() {
			setSwipeable(false);
		}

		@Override
		protected final List<ListObject> initChildren() {
			// The People row needs a loaded config, a visible member list, and either guest member
			// lists enabled ("1") or a signed-in user. Statistics is always added, so a guest
			// whose config has guestMemberListEnabled "0" sees Statistics alone.
			items = new ArrayList<ListObject>();

			// people
			if (account.config != null && !account.isMemberListHidden()
					&& ((account.config.guestMemberListEnabled != null && account.config.guestMemberListEnabled.equals("1")) || account.isSignedIn())) {
				ForumToolsItem row = new ForumToolsItem(this);
				row.label = getString(R.string.people);
				row.action = "PEOPLE";
				row.iconRes = R.drawable.ic_group_grey600_48dp;
				items.add(row);
			}

			// statistics
			ForumToolsItem row = new ForumToolsItem(this);
			row.label = getString(R.string.statistics);
			row.action = "STATISTICS";
			row.iconRes = R.drawable.ic_view_list_grey600_18dp;
			items.add(row);

			return items;
		}

		@Override
		public final View setupChildView(ListObject card, View view) {
			// Binds one row: label, secondary value and icon, with the icon tinted a fixed blue at
			// alpha 200 of 255.
			TextView mTitleView = (TextView) view.findViewById(R.id.row_label);
			TextView mSecondaryView = (TextView) view.findViewById(R.id.row_value);
			ImageView mIconImageView = (ImageView) view.findViewById(R.id.icon);

			ForumToolsItem row = (ForumToolsItem) card;
			mTitleView.setText(row.label);
			mSecondaryView.setText(row.value);
			mIconImageView.setImageResource(row.iconRes);
			mIconImageView.setColorFilter(Color.argb(200, 60, 178, 239));

			return view;
		}

		@Override
		public final int getChildLayoutId() {
			// The row layout follows the same DARK/light theme test as the fragment layout.
			if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			} else {
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}

		/**
		 * A row whose action string picks the activity to open on tap. The listener is set in the
		 * constructor, so every row gets it.
		 */
		public final class ForumToolsItem extends DefaultListObject {
			public String action;
			public int iconRes;
			public String label;
			public String value;

			public ForumToolsItem(Card card) {
				super(card);

				setOnItemClickListener(new OnItemClickListener() {
					@Override
					public final void onItemClick(ListObject card) {
						ForumToolsItem item = (ForumToolsItem) card;
						// An action matching neither string does nothing.
						if (item.action.equals("STATISTICS")) {
							Intent intent = new Intent(appContext, ForumStatisticsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (item.action.equals("PEOPLE")) {
							Intent intent = new Intent(appContext, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						}
					}
				});
			}
		}

		/**
		 * Header for the tools card. The icon is hidden when imageUrl is empty, otherwise it is
		 * loaded through Fresco, and the title colour follows the theme.
		 */
		public final class ForumToolsHeaderCard extends CardHeader {
			public String imageUrl;

			public ForumToolsHeaderCard(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public final void setupInnerViewElements(View view) {
				if (view != null) {

					SimpleDraweeView mImage = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
					if (mImage != null) {

						if (TextUtils.isEmpty(imageUrl)) {
							mImage.setVisibility(View.GONE);

						} else {
							try {
								// Passing the old controller lets Fresco reuse it when the header
								// is rebound; with auto-play off, animated images do not start by
								// themselves.
								mImage.setController(Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build()).setAutoPlayAnimations(false)
										.setOldController(mImage.getController()).build());
							} catch (Exception ex) {
								ExceptionLogger.log(ex);
							}
						}
					}

					TextView mTitle = (TextView) view.findViewById(R.id.card_header_title);
					if (mTitle != null) {
						mTitle.setText(title);
						if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
							mTitle.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
						} else {
							mTitle.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
						}
					}
				}
			}
		}
	}

	/**
	 * Card listing the account actions; its rows depend on sign-in state and on the forum config.
	 */
	public final class ForumAccountCardList extends CardWithList {
		private List<ListObject> items;

		public ForumAccountCardList(Context context) {
			super(context);
		}

		@Override
		protected final CardHeader initCardHeader() {

			// Create header card
			ForumAccountHeaderCard headerCard = new ForumAccountHeaderCard(mContext);
			// A signed-in user with a non-empty name gets that name and the avatar URL. Otherwise
			// the generic account title is used with no URL, which makes the header show the
			// default avatar.
			if (account.isSignedIn() && !TextUtils.isEmpty(account.user.userName)) {
				headerCard.title = account.user.userName;
				headerCard.imageUrl = account.user.avatarUrl;
			} else {
				headerCard.title = getString(R.string.account);
			}
			return headerCard;
		}

		@Override
		protected final void initCard() {
			setSwipeable(false);
		}

		@Override
		protected final List<ListObject> initChildren() {
			// Rows are added in fixed order: sign in, sign up, messages, conversations, profile,
			// sign out. Example: a guest on a forum with signUpEnabled "1" sees Sign in and Sign
			// up. A signed-in user with messages on and conversations off sees Messages, Profile
			// and Sign out.
			items = new ArrayList<ListObject>();
			// Sign in
			if (!account.isSignedIn()) {
				ForumAccountItem row = new ForumAccountItem(this);
				row.label = getString(R.string.sign_in);
				row.action = "SIGNIN";
				row.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(row);
			}

			// Sign up
			if (!account.isSignedIn() && account.config != null && account.config.signUpEnabled != null && account.config.signUpEnabled.equals("1")) {
				ForumAccountItem row = new ForumAccountItem(this);
				row.label = getString(R.string.sign_up);
				row.action = "SIGNUP";
				row.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(row);
			}

			// Message
			if (account.isSignedIn() && account.isMessageEnabled()) {
				ForumAccountItem row = new ForumAccountItem(this);
				row.label = getString(R.string.messages);
				row.action = "MESSAGE";
				row.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(row);
			}

			// Conversation
			if (account.isSignedIn() && account.isConversationEnabled()) {
				ForumAccountItem row = new ForumAccountItem(this);
				row.label = getString(R.string.conversations);
				row.action = "CONVERSATION";
				row.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(row);
			}

			// Profile
			if (account.isSignedIn()) {
				ForumAccountItem row = new ForumAccountItem(this);
				row.label = getString(R.string.profile);
				row.action = "PROFILE";
				row.iconRes = R.drawable.ic_account_circle_grey600_48dp;
				items.add(row);
			}

			// Sign out
			if (account.isSignedIn()) {
				ForumAccountItem row = new ForumAccountItem(this);
				row.label = getString(R.string.sign_out);
				row.action = "SIGNOUT";
				row.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(row);
			}

			return items;
		}

		@Override
		public final View setupChildView(ListObject card, View view) {
			TextView mTitleView = (TextView) view.findViewById(R.id.row_label);
			TextView mSecondaryView = (TextView) view.findViewById(R.id.row_value);
			ImageView mIconImageView = (ImageView) view.findViewById(R.id.icon);

			// Same binding and tint as the tools rows.
			ForumAccountItem row = (ForumAccountItem) card;
			mTitleView.setText(row.label);
			mSecondaryView.setText(row.value);
			mIconImageView.setImageResource(row.iconRes);
			mIconImageView.setColorFilter(Color.argb(200, 60, 178, 239));

			return view;
		}

		@Override
		public final int getChildLayoutId() {
			if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			} else {
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}

		/**
		 * An account row; its listener compares the action string against each known action and
		 * starts the matching activity with the module id.
		 */
		public final class ForumAccountItem extends DefaultListObject {
			public String action;
			public int iconRes;
			public String label;
			public String value;

			public ForumAccountItem(Card card) {
				super(card);

				setOnItemClickListener(new OnItemClickListener() {
					@Override
					public final void onItemClick(ListObject card) {
						ForumAccountItem item = (ForumAccountItem) card;
						if (item.action.equals("MESSAGE")) {
							Intent intent = new Intent(appContext, ForumMessageActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (item.action.equals("CONVERSATION")) {
							Intent intent = new Intent(appContext, ForumConversationActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (item.action.equals("SETTINGS")) {
							Intent intent = new Intent(appContext, ForumSettingsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (item.action.equals("PEOPLE")) {
							Intent intent = new Intent(appContext, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (item.action.equals("PROFILE")) {
							// Sign-in state is checked again at tap time, since it can change
							// after the card was built. The profile activity gets the user's name
							// and id.
							if (account.isSignedIn()) {
								Intent intent = new Intent(appContext, ForumProfileActivity.class);
								intent.putExtra("ARG_MODULE_ID", moduleId);
								intent.putExtra("ARG_USER_NAME", account.user.userName);
								intent.putExtra("ARG_USER_ID", account.user.userId);
								appContext.startActivity(intent);
							}
						} else if (item.action.equals("SIGNIN")) {
							// Sign in and sign up are started for result by the host activity,
							// with request codes 3 and 7.
							Intent intent = new Intent(appContext, ForumSignInActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivityForResult(intent, 3);
						} else if (item.action.equals("SIGNUP")) {
							Intent intent = new Intent(appContext, ForumSignUpActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivityForResult(intent, 7);
						} else if (item.action.equals("SIGNOUT")) {
							// Asks for confirmation first. "No" closes the dialog and changes
							// nothing.
							new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert).setMessage(getString(R.string.sign_out_prompt))
									.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

										@Override
										public final void onClick(DialogInterface dialog, int which) {
											// Sign out
											account.user = null;
											// Clearing the stored name and password, along with
											// the user set to null just before, keeps a later load
											// task from logging back in with them.
											appContext.preferences.setForumUserName(account, null);
											appContext.preferences.setForumPassword(account, null);

											// Account's signout logic
											SignOutTask task = new SignOutTask();
											// The server sign-out runs in the background, and the
											// MainActivity notification that follows does not wait
											// for it to finish.
											task.execute(new Void[] {});

											// the fragment may be hosted outside MainActivity
											if (getActivity() instanceof MainActivity) {
												((MainActivity) getActivity()).onSignOut();
											}
										}
									}).setNegativeButton(getString(R.string.no), null).show();

						}
					}
				});
			}
		}

		/**
		 * Header for the account card. With no avatar URL it shows the theme's default avatar
		 * resource; otherwise it loads the URL through Fresco.
		 */
		public final class ForumAccountHeaderCard extends CardHeader {
			public String imageUrl;

			public ForumAccountHeaderCard(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public final void setupInnerViewElements(View view) {
				if (view != null) {

					SimpleDraweeView mImage = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
					if (mImage != null) {

						try {
							// An empty URL covers guests and users without an avatar; DARK themes
							// get the dark default image and the rest get the light one.
							if (TextUtils.isEmpty(imageUrl)) {
								if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
									mImage.setController(Fresco.newDraweeControllerBuilder()
											.setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_dark).build()).setAutoPlayAnimations(false)
											.setOldController(mImage.getController()).build());
								} else {
									mImage.setController(Fresco.newDraweeControllerBuilder()
											.setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light).build()).setAutoPlayAnimations(false)
											.setOldController(mImage.getController()).build());
								}
							} else {
								mImage.setController(Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build()).setAutoPlayAnimations(false)
										.setOldController(mImage.getController()).build());
							}
						} catch (Exception ex) {
							ExceptionLogger.log(ex);
						}
					}

					TextView mTitle = (TextView) view.findViewById(R.id.card_header_title);
					if (mTitle != null) {
						// The title is the user name or the generic account label set in
						// initCardHeader, coloured for the current theme.
						mTitle.setText(title);

						if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
							mTitle.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
						} else {
							mTitle.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
						}
					}
				}
			}
		}
	}
}
