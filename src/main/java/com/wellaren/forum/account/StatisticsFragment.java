/*
 * Shows a forum's statistics as a list card and loads them off the UI thread. onActivityCreated
 * reads the module id argument, looks up the forum, hides the card and the empty view, and starts
 * a StatsLoadTask. The refresh menu item and any activity result with request code 111 start
 * further loads. Each load fetches through forumManager, first loading the config if it is
 * missing. Back on the UI thread, each non-null count becomes a label/value row in a new
 * StatisticsCard; otherwise the empty view and any server message are shown. A theme
 * PrimaryBgColor of "DARK" selects the dark layouts and colors throughout.
 */
package com.wellaren.forum.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.data.LabelValue;
import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.model.forum.Forum;
import com.wellaren.remote.forum.ForumResult;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class StatisticsFragment extends Fragment {
    /**
     * Set in onCreate from the activity's application context; onCreateView, the menu, and the
     * card's theme checks all read it, so it must be set first.
     */
    protected ApplicationContext appContext;
    /**
     * Comes from the "ARG_MODULE_ID" argument; Bundle.getLong yields 0 when the key is absent.
     */
    protected long moduleId;
    private Forum module;
    /**
     * Holds the most recent load. The refresh item checks it so that taps during a running load do
     * not start a second one.
     */
    private StatsLoadTask loadTask;
    private CardViewNative statsCard;
    private TextView emptyView;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the refresh item does not appear.
        setHasOptionsMenu(true);
        this.appContext = (ApplicationContext) getActivity().getApplicationContext();
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        View contentView = null;

        // This is an exact, case-sensitive match; any other value, "dark" included, falls to the
        // light layout.
        if (this.appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
            contentView = inflater.inflate(R.layout.forum_statistics_dark, null);
        } else {
            contentView = inflater.inflate(R.layout.forum_statistics_light, null);
        }

        return contentView;
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        moduleId = getArguments().getLong(
                "ARG_MODULE_ID");
        module = appContext.forumManager.getForum(moduleId);

        // Views are found through the activity rather than getView(), so these ids must be unique
        // in the activity's whole view hierarchy.
        statsCard = (CardViewNative) getActivity().findViewById(
                R.id.card_statistics_stats);
        // Both stay hidden until the first load ends, so during the first fetch only the progress
        // bar can show.
        statsCard.setVisibility(View.GONE);
        emptyView = (TextView) getActivity().findViewById(
                R.id.empty);
        emptyView.setVisibility(View.GONE);

        loadTask = new StatsLoadTask();
        loadTask.execute(new Void[0]);
    }

    @Override
    public final void onCreateOptionsMenu(final Menu menu,
                                          final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forum_statistics_option_menu, menu);
        try {
            MenuItem actionMenu = menu.findItem(R.id.menu_refresh);
            // parseColor throws on a malformed color string, and findItem may return null. Either
            // failure is caught below and logged, and the item keeps the icon from the menu XML.
            int actionBarColor = Color.parseColor(appContext.themeManager.theme.ActionBarBgColor);
            // A white contrast color means the bar is dark, so the white icon is chosen; any other
            // result gets the black one.
            if (ColorHelper.getContrastColor(actionBarColor) == Color.WHITE) {
                actionMenu.setIcon(R.drawable.ic_refresh_white_24dp);
            } else {
                actionMenu.setIcon(R.drawable.ic_refresh_black_24dp);
            }
        } catch (final Exception ex) {
            ExceptionLogger.log(ex);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_refresh:
            // A new task starts only when there is none or the last one reached FINISHED; a tap
            // while one is pending or running does nothing.
            if ((loadTask == null)
                    || (loadTask.status == BackgroundTask.Status.FINISHED)) {
                loadTask = new StatsLoadTask();
                loadTask.execute(new Void[0]);
            }
            break;
        }

        // The refresh case still returns the superclass result instead of true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with this request code reloads, whatever the resultCode. Unlike the menu
        // path, this skips the running-task check.
        if (requestCode == 111) {
            loadTask = new StatsLoadTask();
            loadTask.execute(new Void[0]);
        }
    }

    /**
     * Runs from doInBackground. It returns null if loadConfig or getStatistics throws, and
     * onPostExecute treats null as a failed load.
     */
    private ForumResult<ForumStatistics> fetchStatistics() {
        ForumResult<ForumStatistics> modResult = null;

        try {
            // The config is loaded lazily, so only the first fetch for a forum without one pays
            // for it.
            if (module.config == null) {
                appContext.forumManager.loadConfig(moduleId);
            }
            modResult = appContext.forumManager.getStatistics(moduleId);
        } catch (final Exception ex) {
            ExceptionLogger.log(ex);
        }

        return modResult;
    }

    /**
     * A non-static inner class, so it reads and writes the fragment's fields directly. All view
     * work happens in onPreExecute and onPostExecute; doInBackground touches no views.
     */
    private final class StatsLoadTask extends BackgroundTask {
        @Override
        protected final void onPreExecute() {
            // getView() may be null or the bar absent. The exception is logged and the load goes
            // ahead without a visible spinner.
            try {
                ((ProgressBar) getView().findViewById(
                        R.id.progress))
                        .setVisibility(View.VISIBLE);
            } catch (final Exception ex) {
                ExceptionLogger.log(ex);
            }
        }

        @Override
        protected final Object doInBackground() {
            return fetchStatistics();
        }

        @Override
        protected final void onCancelled() {

        }

        @Override
        protected final void onPostExecute(final Object result) {
            // This unchecked cast holds because doInBackground only ever returns fetchStatistics'
            // result.
            ForumResult<ForumStatistics> res = (ForumResult<ForumStatistics>) result;

            // If the fragment was detached while loading, getString and getActivity would fail, so
            // it returns before touching any view, including the progress bar.
            if (!isAdded()) {
                return;
            }

            // A load fails when the result is null, unsuccessful, or carries no data. A toast
            // appears only for a non-empty message.
            if ((res == null) || !res.success || (res.data == null)) {
                statsCard.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                if ((res != null) && (res.message != null)
                        && (res.message.length() > 0)) {
                    String message = res.message;
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }
            } else {
                // This is the default-locale pattern with grouping, so 1234567 shows as
                // "1,234,567" in an English locale.
                DecimalFormat decim = new DecimalFormat();
                List<LabelValue> stats = new ArrayList<LabelValue>();
                // Rows keep a fixed order: threads, posts, members, active, online, guests. Null
                // counts are skipped, so data with only totalPosts and guestOnline yields two
                // rows.
                if (res.data.totalThreads != null) {
                    LabelValue s = new LabelValue();
                    s.label = getString(R.string.total_threads);
                    s.value = decim.format(res.data.totalThreads);
                    stats.add(s);
                }
                if (res.data.totalPosts != null) {
                    LabelValue s = new LabelValue();
                    s.label = getString(R.string.total_posts);
                    s.value = decim.format(res.data.totalPosts);
                    stats.add(s);
                }
                if (res.data.totalMembers != null) {
                    LabelValue s = new LabelValue();
                    s.label = getString(R.string.total_members);
                    s.value = decim.format(res.data.totalMembers);
                    stats.add(s);
                }
                if (res.data.activeMembers != null) {
                    LabelValue s = new LabelValue();
                    s.label = getString(R.string.active_members);
                    s.value = decim.format(res.data.activeMembers);
                    stats.add(s);
                }
                if (res.data.totalOnline != null) {
                    LabelValue s = new LabelValue();
                    s.label = getString(R.string.total_online);
                    s.value = decim.format(res.data.totalOnline);
                    stats.add(s);
                }
                if (res.data.guestOnline != null) {
                    LabelValue s = new LabelValue();
                    s.label = getString(R.string.guest_online);
                    s.value = decim.format(res.data.guestOnline);
                    stats.add(s);
                }

                // A successful result with all six counts null ends here too: the empty view
                // shows, but no toast.
                if (stats.size() > 0) {
                    StatisticsCard card = new StatisticsCard(appContext);
                    // rows must be set before the row list is built; initChildren() iterates it
                    // with no null check.
                    card.rows = stats;
                    card.init();
                    // The first load installs the card. Later reloads hand the new card to the
                    // already populated view through replaceCard().
                    if (statsCard.getCard() == null) {
                        statsCard.setCard(card);
                    } else {
                        statsCard.replaceCard(card);
                    }
                    statsCard.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    statsCard.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
            // The fade runs on both the success and failure paths, and only when the view still
            // exists.
            try {
                if (getView() != null) {
                    ProgressBar view = (ProgressBar) getView().findViewById(
                            R.id.progress);
                    Animation animation = AnimationUtils.loadAnimation(getActivity(),
                            R.anim.fade_out_fast);
                    // The fade alone would leave the bar in layout after the animation; the
                    // listener sets it to GONE when the animation ends.
                    animation.setAnimationListener(new ProgressHideListener(view));
                    view.startAnimation(animation);
                }
            } catch (final Exception ex) {
                ExceptionLogger.log(ex);
            }
        }
    }

    /**
     * Holds the bar it was built with and hides it when the animation ends; the start and repeat
     * callbacks do nothing.
     */
    final class ProgressHideListener implements Animation.AnimationListener {
        private ProgressBar bar;

        public ProgressHideListener(ProgressBar pBar) {
            bar = pBar;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            bar.setVisibility(View.GONE);
        }
    }

    /**
     * Its init() builds the header, card settings and rows from the hooks below. Its inner classes
     * read the fragment's appContext for theme colors.
     */
    public final class StatisticsCard extends CardWithList {
        public final class HeaderCard extends CardHeader {

            /**
             * When this is null or empty, setupInnerViewElements hides the header icon instead of
             * loading an image.
             */
            public String imageUrl;

            public HeaderCard(Context context) {
                super(context, R.layout.forum_statistics_cardwithlist_header_info);
            }

            @Override
            public final void setupInnerViewElements(View view) {

                // Each lookup is null-checked, so a header layout without the icon or title view
                // still binds.
                if (view != null) {
                    SimpleDraweeView cardIco = (SimpleDraweeView) view
                            .findViewById(R.id.card_header_ico);
                    if (cardIco != null) {
                        if (TextUtils.isEmpty(this.imageUrl)) {
                            cardIco.setVisibility(View.GONE);
                        } else {
                            try {
                                // Passing the old controller lets Fresco reuse it when the header
                                // is rebound. Autoplay is off, so animated images show without
                                // playing. A URI or builder failure is logged, and the icon keeps
                                // whatever it showed before.
                                cardIco.setController(Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(
                                                Uri.parse(imageUrl))
                                                .build())
                                        .setAutoPlayAnimations(false)
                                        .setOldController(cardIco.getController())
                                        .build());
                            } catch (final Exception ex) {
                                ExceptionLogger.log(ex);
                            }
                        }
                    }

                    TextView cardTitle = (TextView) view
                            .findViewById(R.id.card_header_title);
                    if (cardTitle != null) {
                        cardTitle.setText(this.title);

                        // Set Title
                        if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                            cardTitle.setTextColor(appContext.getResources().getColor(
                                    R.color.theme_dark_title));
                        } else {
                            cardTitle.setTextColor(appContext.getResources().getColor(
                                    R.color.theme_light_title));
                        }
                    }

                }
            }

        }

        /**
         * Package-private so onPostExecute can assign it before init(); initChildren copies one
         * RowItem per entry.
         */
        List<LabelValue> rows;
        /**
         * This list is rebuilt from rows on every initChildren call.
         */
        private List<ListObject> cards;

        public StatisticsCard(Context context) {
            super(context);
        }

        @Override
        protected final CardHeader initCardHeader() {
            HeaderCard header = new HeaderCard(this.mContext);
            header.title = getString(
                    R.string.statistics);
            return header;
        }

        @Override
        protected final void initCard() {
            // Swiping is turned off so the card cannot be dismissed by a gesture.
            setSwipeable(false);
        }

        @Override
        protected final List<ListObject> initChildren() {
            cards = new ArrayList<ListObject>();
            for (LabelValue item : rows) {
                RowItem row = new RowItem(this);
                row.label = item.label;
                row.value = item.value;
                // Every row gets the same icon; the tint is applied at bind time in
                // setupChildView.
                row.iconRes = R.drawable.ic_view_list_grey600_18dp;
                cards.add(row);
            }
            return cards;
        }

        @Override
        public final int getChildLayoutId() {
            // This follows the same DARK check as the fragment's layout, so the rows match the
            // surrounding theme.
            int resId = 0;
            if (appContext.themeManager.theme.PrimaryBgColor
                    .equals("DARK")) {
                resId = R.layout.forum_statistics_cardwithlist_item_dark;
            } else {
                resId = R.layout.forum_statistics_cardwithlist_item_light;
            }
            return resId;
        }

        @Override
        public final View setupChildView(ListObject item, View view) {
            TextView label = (TextView) view.findViewById(R.id.row_label);
            TextView value = (TextView) view.findViewById(R.id.row_value);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);

            RowItem row = (RowItem) item;
            label.setText(row.label);
            // Values longer than 20 characters are cut to their first 19 plus "...". A
            // 25-character value shows as 22 characters, while a 20-character value shows whole.
            if (row.value.length() > 20) {
                value.setText(row.value.substring(0, 19) + "...");
            } else {
                value.setText(row.value);
            }
            icon.setImageResource(row.iconRes);
            // The same fixed ARGB tint is set on every bind, so a recycled row view ends with the
            // same color.
            icon.setColorFilter(Color.argb(200, 60, 178, 239));

            return view;
        }

        public final class RowItem extends DefaultListObject {
            public String label;
            public String value;
            public int iconRes;

            public RowItem(Card parentCard) {
                super(parentCard);
                // A tap toasts the full stored value, which shows the text that setupChildView may
                // have cut short.
                setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(ListObject card) {
                        RowItem row = (RowItem) card;
                        // The application context is used, so the toast does not depend on the
                        // activity.
                        Toast.makeText(appContext, row.value, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }
}
