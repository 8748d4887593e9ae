/*
 * Shows a news list for a category, a district or a free-text search, with banners placed in the
 * list and an occasional full-screen banner. onCreate wires the views and the full-screen banner
 * listener, builds the adapter, copies the device's OneSignal tags into the stored notification
 * settings, and loads the section named by the launching intent. Each load goes through loadUrl,
 * which records the request string, asks the banner and news singletons for that string, and
 * registers this activity as a news listener. onNewsLoaded accepts only the list for the last
 * recorded string, and setList shows it. Tapping an item passes that same string to
 * NewsDetailActivity so it can page through the same list.
 */
package onit.it.app.teleromagna;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import onit.it.app.teleromagna.adapters.NewsWithBannerAdapter;
import onit.it.app.teleromagna.fragments.SettingsRememberDialogFragment;
import onit.it.app.teleromagna.models.interfaces.INews;
import onit.it.app.teleromagna.singletons.NewsSingleton;
import onit.it.app.teleromagna.utils.BannerPageInfo;
import onit.it.app.teleromagna.utils.SharedPreferencesNotifications;

import org.json.JSONObject;

public class HomeActivity extends CustomNavigationDrawerActivity implements NewsSingleton.DownloadNewsListListener {

    /**
     * Query-parameter names used in the request strings built by loadWithParam and setFilter.
     */
    private final static String FILTER_PARAM = "query";
    private final static String DISTRICT_PARAM = "provinceID";
    private final static String CATEGORY_PARAM = "categoryID";

    /**
     * Category ids sent as categoryID. All but HOME_CATEGORY are also the keys under which that
     * category's notification switch is stored.
     */
    private final static int HOME_CATEGORY = 0;
    private final static int POLITICA_CATEGORY = 1;
    private final static int CRONACA_CATEGORY = 2;
    private final static int ATTUALITA_CATEGORY = 3;
    private final static int SPORT_CATEGORY = 4;
    private final static int ECONOMIA_CATEGORY = 5;

    /**
     * District ids sent as provinceID. All but ALTRO_DISTRICT are also notification keys, since no
     * OneSignal tag is read for it.
     */
    private final static int CESENA_DISTRICT = 79;
    private final static int FORLI_DISTRICT = 80;
    private final static int RAVENNA_DISTRICT = 81;
    private final static int RIMINI_DISTRICT = 82;
    private final static int BOLOGNA_DISTRICT = 83;
    private final static int ALTRO_DISTRICT = 84;
    private final static int FERRARA_DISTRICT = 85;

    private NewsWithBannerAdapter adapter;
    private RecyclerView listView;
    private List<INews> list;
    private ProgressBar progressBar;

    /**
     * The last category or district request. setFilter does not change it, so clearFilter can
     * return to the section shown before a search.
     */
    private String baseQuery;
    /**
     * The request string loaded most recently. Lists that arrive for any other string are dropped,
     * and this string is handed to the detail screen.
     */
    private String query;

    private SearchView mSearch;

    private RelativeLayout rlBannerFullscreen;
    private BannerPageInfo mBannerPageInfo;

    /**
     * Registered only between onResume and onPause, so current full banners are reported only
     * while Home is visible.
     */
    private final BannerPageInfo.OnBannerChangeListener mBannerShownListener = new BannerPageInfo.OnBannerChangeListener() {
        @Override
        public void bannerChange() {
            BannerPageInfo.getBannerPageInfo().reportCurrentBanners(BannerPageInfo.FullBanners, HomeActivity.this);
        }
    };

    /**
     * Shows the full-screen banner; removed in onDestroy so a closed Home gets no more changes.
     */
    private BannerPageInfo.OnBannerChangeListener mBannerFullscreenListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setLayout(R.layout.layout_home_activity);
        super.onCreate(savedInstanceState);

        progressBar = (ProgressBar) findViewById(R.id.progressBarHome);
        rlBannerFullscreen = (RelativeLayout) findViewById(R.id.lBanner);
        list = new ArrayList<>();

        listView = (RecyclerView) findViewById(R.id.listView);

        // Banners are requested once with no query before any list is loaded. The singleton is
        // then kept for adding and removing listeners.
        BannerPageInfo.getBannerPageInfo().loadNewBanners(HomeActivity.this);
        mBannerPageInfo = BannerPageInfo.getBannerPageInfo();

        mBannerPageInfo.addBannerChangeListener(mBannerFullscreenListener = new BannerPageInfo.OnBannerChangeListener() {
            @Override
            public void bannerChange() {
                SharedPreferences sharedPreferences = getSharedPreferences("Banner_Full_Showed_Time", Context.MODE_PRIVATE);
                if(sharedPreferences != null) {
                    // The default of 0 means the banner was never shown, so the first banner
                    // change shows it at once.
                    long lastTime = sharedPreferences.getLong("banner_full_showed_time", 0);
                    Calendar lastTimeDate = Calendar.getInstance();
                    lastTimeDate.setTimeInMillis(lastTime);
                    // The earliest next showing is one week after the stored time. For example, if
                    // it was last shown at time T, it is shown again only when the current time
                    // passes T plus seven days.
                    lastTimeDate.add(Calendar.WEEK_OF_YEAR,1);
                    long currentTime = new Date().getTime();
                    // the fullscreen banner is shown at most once a week
                    if (lastTime == 0 || currentTime > lastTimeDate.getTimeInMillis()) {
                        BannerPageInfo.BannerInfo banner = mBannerPageInfo.getBanner("appFullscreen");
                        if (banner != null) {
                            BannerPageInfo.showBanner(HomeActivity.this, banner, rlBannerFullscreen);

                            // The time is saved only when an "appFullscreen" banner was actually
                            // shown. A change without one leaves the week count untouched, so the
                            // next change tries again.
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putLong("banner_full_showed_time", currentTime);
                            editor.apply();
                        }
                    }
                }
            }
        });

        // The adapter starts over the empty list. Items arrive later through setList, once a load
        // completes.
        adapter = new NewsWithBannerAdapter(this, list, true, NewsWithBannerAdapter.BANNER_MODE_FULL, mBannerPageInfo);
        adapter.setOnNewsItemClickListener(new NewsWithBannerAdapter.OnNewsItemClickListener() {
            @Override
            public void newsItemClick(INews news) {
                // The spinner is hidden before leaving the screen. The current query goes with the
                // news id so the detail screen pages through the same cached list.
                showProgressBar(false);
                Intent intent = new Intent(HomeActivity.this, NewsDetailActivity.class);
                intent.putExtra(NewsDetailActivity.EXTRA_NEWS_ID, news.getID());
                intent.putExtra(NewsDetailActivity.EXTRA_QUERY, query);
                startActivity(intent);
            }
        });

        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        // Checks whether the settings reminder dialog is due and, if so, shows it through the
        // support fragment manager.
        SettingsRememberDialogFragment.checkAndCreateDialog(HomeActivity.this, getSupportFragmentManager());

        // Each known tag is mapped to a category or district key. A tag whose value equals "0"
        // turns that notification off, and any other value turns it on. Missing tags leave the
        // stored setting as it was. Any exception while reading skips the remaining tags.
        OneSignal.getTags(new OneSignal.GetTagsHandler() {
            @Override
            public void tagsAvailable(JSONObject tags) {
                if (tags != null)
                    try {
                        // "Qualsiasi" is stored under key 0.
                        if (tags.has("Qualsiasi"))
                            SharedPreferencesNotifications.setActiveNotification(HomeActivity.this, 0, !tags.get("Qualsiasi").equals("0"));

                        if (tags.has("Politica"))
                            SharedPreferencesNotifications.setActiveNotification(HomeActivity.this, POLITICA_CATEGORY, !tags.get("Politica").equals("0"));

                        if (tags.has("Cronaca"))
                            SharedPreferencesNotifications.setActiveNotification(HomeActivity.this, CRONACA_CATEGORY, !tags.get("Cronaca").equals("0"));

                        if (tags.has("Attualita"))
                            SharedPreferencesNotifications.setActiveNotification(HomeActivity.this, ATTUALITA_CATEGORY, !tags.get("Attualita").equals("0"));

                        if (tags.has("Sport"))
                            SharedPreferencesNotifications.setActiveNotification(HomeActivity.this, SPORT_CATEGORY, !tags.get("Sport").equals("0"));

                        if (tags.has("Economia"))
                            SharedPreferencesNotifications.setActiveNotification(HomeActivity.this, ECONOMIA_CATEGORY, !tags.get("Economia").equals("0"));

                        if (tags.has("Cesena"))
                            SharedPreferencesNotifications.setActiveNotification(HomeActivity.this, CESENA_DISTRICT, !tags.get("Cesena").equals("0"));

                        if (tags.has("Forli"))
                            SharedPreferencesNotifications.setActiveNotification(HomeActivity.this, FORLI_DISTRICT, !tags.get("Forli").equals("0"));

                        if (tags.has("Ravenna"))
                            SharedPreferencesNotifications.setActiveNotification(HomeActivity.this, RAVENNA_DISTRICT, !tags.get("Ravenna").equals("0"));

                        if (tags.has("Rimini"))
                            SharedPreferencesNotifications.setActiveNotification(HomeActivity.this, RIMINI_DISTRICT, !tags.get("Rimini").equals("0"));

                        if (tags.has("Bologna"))
                            SharedPreferencesNotifications.setActiveNotification(HomeActivity.this, BOLOGNA_DISTRICT, !tags.get("Bologna").equals("0"));

                        if (tags.has("Ferrara"))
                            SharedPreferencesNotifications.setActiveNotification(HomeActivity.this, FERRARA_DISTRICT, !tags.get("Ferrara").equals("0"));

                    } catch (Exception ignored) {

                    }
            }
        });

        // Without an EXTRA_SECTION extra, section 1 is used and the home category is loaded.
        loadNewsAndBanners(getIntent().getIntExtra(EXTRA_SECTION, 1));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared before inflating, so repeated calls do not add the search item
        // twice.
        menu.clear();
        getMenuInflater().inflate(R.menu.news_menu, menu);

        mSearch = (SearchView) menu.findItem(R.id.menu_item_cerca).getActionView();
        final MenuItem searchMenu = menu.findItem(R.id.menu_item_cerca);

        // Only a submitted query runs a search. Returning false from onQueryTextChange leaves
        // typing to the default behaviour, without loading anything.
        mSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                setFilter(query);
                // Clearing focus closes the keyboard once the search is sent.
                mSearch.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        // The close button empties the field, collapses the search view and reloads baseQuery,
        // which returns to the section shown before the search.
        ImageView closeButton = (ImageView) mSearch.findViewById(R.id.search_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText et = (EditText) findViewById(R.id.search_src_text);
                et.setText("");
                mSearch.setQuery("", false);
                mSearch.onActionViewCollapsed();
                clearFilter();
                mSearch.clearFocus();
                searchMenu.collapseActionView();
            }
        });
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so the listener is added once per visible period.
        mBannerPageInfo.addBannerChangeListener(mBannerShownListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        showProgressBar(false);
        BannerPageInfo.getBannerPageInfo().removeBannerChangeListener(mBannerShownListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        showProgressBar(false);
        mBannerPageInfo.removeBannerChangeListener(mBannerFullscreenListener);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. It leaves the screen only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else
            super.onBackPressed();
    }


    /**
     * Replaces the shown items and scrolls back to the top. If the launching intent carries a news
     * id, that news is opened after the first list arrives.
     */
    public void setList(List<INews> newList) {
        showProgressBar(false);
        list.clear();
        list.addAll(newList);
        adapter.setItems(newList);
        listView.smoothScrollToPosition(0);
        // getExtras() may be null when the intent has no extras. The resulting exception is
        // swallowed, so nothing is opened.
        try {
            if (getIntent().getExtras().containsKey(NewsDetailActivity.EXTRA_NEWS_ID)) {
                showProgressBar(false);
                Intent intent = new Intent(this, SingleNewsDetailActivity.class);
                intent.putExtra(NewsDetailActivity.EXTRA_NEWS_ID, getIntent().getStringExtra(NewsDetailActivity.EXTRA_NEWS_ID));
                startActivity(intent);
                // The extra is removed after the first use, so later lists from a search or a
                // section change do not reopen the same news.
                getIntent().removeExtra(NewsDetailActivity.EXTRA_NEWS_ID);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Maps drawer section numbers to request parameters. For example, section 13 loads provinceID
     * 79, and section 1 loads categoryID 0. Any other number loads nothing.
     */
    public void loadNewsAndBanners(int section) {
        showProgressBar(true);
        switch (section) {
            case 1:
                loadWithParam(CATEGORY_PARAM, HOME_CATEGORY);
                break;

            case 9:
                loadWithParam(CATEGORY_PARAM, ATTUALITA_CATEGORY);
                break;

            case 10:
                loadWithParam(CATEGORY_PARAM, SPORT_CATEGORY);
                break;

            case 8:
                loadWithParam(CATEGORY_PARAM, CRONACA_CATEGORY);
                break;

            case 7:
                loadWithParam(CATEGORY_PARAM, POLITICA_CATEGORY);
                break;

            case 11:
                loadWithParam(CATEGORY_PARAM, ECONOMIA_CATEGORY);
                break;

            case 13:
                loadWithParam(DISTRICT_PARAM, CESENA_DISTRICT);
                break;

            case 14:
                loadWithParam(DISTRICT_PARAM, FORLI_DISTRICT);
                break;

            case 15:
                loadWithParam(DISTRICT_PARAM, RAVENNA_DISTRICT);
                break;

            case 16:
                loadWithParam(DISTRICT_PARAM, RIMINI_DISTRICT);
                break;

            case 17:
                loadWithParam(DISTRICT_PARAM, BOLOGNA_DISTRICT);
                break;

            case 18:
                loadWithParam(DISTRICT_PARAM, ALTRO_DISTRICT);
                break;

            case 21:
                loadWithParam(DISTRICT_PARAM, FERRARA_DISTRICT);
                break;
        }
    }

    /**
     * A category request also carries an empty provinceID, and a district request an empty
     * categoryID, so both parameters are always present. For example, the Sport category gives
     * categoryID=4 with an empty provinceID. The result is stored in baseQuery so that clearFilter
     * can return to it.
     */
    private void loadWithParam(String paramName, int paramID) {
        Uri.Builder baseUrlBuilder = Uri.parse("").buildUpon();
        if (paramName.equals(DISTRICT_PARAM)) {
            baseUrlBuilder = baseUrlBuilder
                    .appendQueryParameter(CATEGORY_PARAM, "")
                    .appendQueryParameter(paramName, String.valueOf(paramID));
            Uri baseUrl = baseUrlBuilder.build();
            baseQuery = baseUrl.toString();
            loadUrl(baseQuery);
        } else if (paramName.equals(CATEGORY_PARAM)) {
            baseUrlBuilder = baseUrlBuilder
                    .appendQueryParameter(paramName, String.valueOf(paramID))
                    .appendQueryParameter(DISTRICT_PARAM, "");
            Uri baseUrl = baseUrlBuilder.build();
            baseQuery = baseUrl.toString();
            loadUrl(baseQuery);
        } else {
            // Any other parameter name is sent on its own.
            baseUrlBuilder = baseUrlBuilder.appendQueryParameter(paramName, String.valueOf(paramID));
            Uri baseUrl = baseUrlBuilder.build();
            baseQuery = baseUrl.toString();
            loadUrl(baseQuery);
        }
    }

    /**
     * A search request carries only the query parameter, so the section's category or district is
     * not part of it. baseQuery is left unchanged.
     */
    public void setFilter(String searchFilter) {
        Uri.Builder baseUrlBuilder = Uri.parse("").buildUpon()
                .appendQueryParameter(FILTER_PARAM, searchFilter);
        Uri baseUrl = baseUrlBuilder.build();
        loadUrl(baseUrl.toString());
    }

    public void clearFilter() {
        loadUrl(baseQuery);
    }

    /**
     * The string is recorded before loading starts, so onNewsLoaded can match it. Banners and news
     * are requested for the same string.
     */
    private void loadUrl(String query) {
        this.query = query;
        BannerPageInfo.getBannerPageInfo().loadNewBanners(query, HomeActivity.this);
        NewsSingleton.getInstance().addNewsListener(this);
        NewsSingleton.getInstance().loadNews(query, HomeActivity.this);
    }

    @Override
    public void onNewsLoaded(List<INews> items, String query) {
        // Drops lists for older requests. For example, if the user switches section before the
        // previous list arrives, that earlier list does not replace the new one.
        if (items != null && query != null && query.equals(this.query))
            setList(items);
    }

    public void showProgressBar(boolean state) {
        // GONE removes the bar from the layout instead of only hiding it.
        if (state)
            progressBar.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.GONE);
    }
}
