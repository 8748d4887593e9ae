/*
 * Drives HomeActivity under Robolectric against the test backend and checks section lists,
 * banners, a news id passed at launch, search, drawer navigation, the double back press and the
 * notifications reminder. openSection builds the activity for a SECTION extra and blocks until its
 * list has rows. shownNews then reads back only the news, skipping the banner positions. The
 * banner tests count banner requests in the backend's request log, then wait a fixed half second
 * so that callbacks arriving after the last request have run before anything is asserted.
 * waitForStart polls for the next started intent and consumes it.
 */
package onit.it.app.teleromagna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import onit.it.app.teleromagna.adapters.NewsWithBannerAdapter;
import onit.it.app.teleromagna.models.interfaces.INews;
import onit.it.app.teleromagna.utils.BannerPageInfo;
import onit.it.app.teleromagna.utils.SharedPreferencesNotifications;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() {
        // Called before each test so the backend is in place before any HomeActivity is built;
        // later assertions read its requests log.
        Device.backend();
    }

    /**
     * Builds and sets up a HomeActivity for the given SECTION extra, then waits until its list
     * adapter reports at least one row, so callers can read the list without polling. The count
     * includes banner rows, so a list holding only a banner also ends the wait.
     */
    static HomeActivity openSection(int section) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("SECTION", section);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        RecyclerView list = home.findViewById(R.id.listView);
        Device.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        return home;
    }

    /**
     * Walks every adapter position in order and keeps only the non-null results of
     * getNewsItemFromPosition, which is null on banner rows. For 14 news in full banner mode this
     * walks 18 positions and returns the 14 news.
     */
    static List<INews> shownNews(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.listView);
        NewsWithBannerAdapter adapter = (NewsWithBannerAdapter) list.getAdapter();
        List<INews> news = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getNewsItemFromPosition(i) != null) news.add(adapter.getNewsItemFromPosition(i));
        }
        return news;
    }

    @Test
    public void topicAndProvinceSectionsListOnlyTheirNewsWithTheirBanners() {
        // Section 7 must show only Politica news, three of them with the test data.
        HomeActivity politica = openSection(7);
        for (INews news : shownNews(politica)) assertEquals("Politica", news.getCategory());
        assertEquals(3, shownNews(politica).size());

        HomeActivity cesena = openSection(13);
        assertEquals(3, shownNews(cesena).size());
        // Opening section 13 must have sent the list request with an empty categoryID and
        // provinceID=79.
        assertTrue(Device.backend().requests.toString().contains("/news24/list_json?categoryID=&provinceID=79"));

        // the sport section gets its own first banner, and tapping it opens the banner's link
        HomeActivity sport = openSection(10);
        RecyclerView list = sport.findViewById(R.id.listView);
        // The RecyclerView needs a layout pass before findViewHolderForAdapterPosition can return
        // a holder.
        Device.layOut(list);
        // Position 3 must hold the first banner row, after three news rows.
        View banner = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.item_banner_image);
        banner.performClick();
        // The click must start an activity whose data is the banner's link.
        assertEquals("https://sponsor.example/sport", shadowOf(sport).getNextStartedActivity().getDataString());
    }

    @Test
    public void fullScreenBannerShowsAtMostOnceAWeek() {
        HomeActivity first = openSection(1);
        RelativeLayout banner = first.findViewById(R.id.lBanner);
        // The full-screen banner appears asynchronously, so poll for it before reading the time it
        // recorded.
        Device.waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        // Showing the banner stores a show time under banner_full_showed_time; 0 is the default
        // read when nothing was stored.
        long shown = first.getSharedPreferences("Banner_Full_Showed_Time", Context.MODE_PRIVATE).getLong("banner_full_showed_time", 0);
        assertTrue(shown > 0);

        // Remembers how many banner requests were made so far, so that the loads of the second
        // home can be counted on their own.
        int loads = bannerLoads();
        HomeActivity second = openSection(1);
        // Waits for two more banner list requests from the second home before judging its banner.
        Device.waitUntil(() -> bannerLoads() >= loads + 2);
        // The half-second pause lets any callback after the last request finish, so a banner shown
        // late would still be caught.
        long settled = System.currentTimeMillis() + 500;
        Device.waitUntil(() -> System.currentTimeMillis() > settled);
        // Within the week the second home must keep the banner gone.
        assertEquals(View.GONE, second.<View>findViewById(R.id.lBanner).getVisibility());
    }

    @Test
    public void aClosedHomeShowsNoMoreBanners() {
        // The controller is kept so this home can be driven through pause, stop and destroy after
        // its banner has shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("SECTION", 1);
        ActivityController<HomeActivity> closed = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        RelativeLayout banner = closed.get().findViewById(R.id.lBanner);
        Device.waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        closed.pause().stop().destroy();

        Context context = RuntimeEnvironment.getApplication();
        // Clearing the stored show time lifts the weekly limit, so any show time written from now
        // on could come only from a home that still reacts to banner loads.
        context.getSharedPreferences("Banner_Full_Showed_Time", Context.MODE_PRIVATE).edit().clear().commit();
        int loads = bannerLoads();
        // Starts a new banner load through the shared BannerPageInfo instance while no home is
        // open.
        BannerPageInfo.getBannerPageInfo().loadNewBanners(context);
        Device.waitUntil(() -> bannerLoads() > loads);
        long settled = System.currentTimeMillis() + 500;
        Device.waitUntil(() -> System.currentTimeMillis() > settled);
        // A show time of 0 means the destroyed home did not show a banner from the new load.
        assertEquals(0, context.getSharedPreferences("Banner_Full_Showed_Time", Context.MODE_PRIVATE).getLong("banner_full_showed_time", 0));
    }

    @Test
    public void aNewsIdFromTheLaunchOpensOnlyOnce() {
        // The launch intent carries both a section and a news id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("SECTION", 7)
                .putExtra(NewsDetailActivity.EXTRA_NEWS_ID, "106");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // The news id must open SingleNewsDetailActivity with the same id.
        Intent single = waitForStart(home);
        assertEquals(SingleNewsDetailActivity.class.getName(), single.getComponent().getClassName());
        assertEquals("106", single.getStringExtra(NewsDetailActivity.EXTRA_NEWS_ID));

        Toolbar toolbar = home.findViewById(R.id.toolbarTeleromagna);
        android.view.MenuItem item = toolbar.getMenu().findItem(R.id.menu_item_cerca);
        // A search reloads the list; this checks that the reload does not open the launch news a
        // second time.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery("ravenna", true);
        Device.waitUntil(() -> shownNews(home).size() == 2);
        // The single-news start was consumed above, so null means nothing else was started.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void searchListsMatchingNewsAndClosingItRestoresTheSection() {
        HomeActivity home = openSection(7);
        Toolbar toolbar = home.findViewById(R.id.toolbarTeleromagna);
        android.view.MenuItem item = toolbar.getMenu().findItem(R.id.menu_item_cerca);
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();
        // Submitting the query ravenna must list the two news whose titles contain Ravenna.
        search.setQuery("ravenna", true);
        Device.waitUntil(() -> shownNews(home).size() == 2);
        for (INews news : shownNews(home)) assertTrue(news.getTitle().contains("Ravenna"));

        // The SearchView's close button ends the search.
        search.findViewById(R.id.search_close_btn).performClick();
        // Waiting on both the count and the first category tells the restored Politica list apart
        // from any other three-row list.
        Device.waitUntil(() -> shownNews(home).size() == 3 && shownNews(home).get(0).getCategory().equals("Politica"));
    }

    @Test
    public void drawerReachesEveryScreenAndBackTwiceCloses() {
        // Each pair is a drawer identifier and the activity it must start. The started intent must
        // carry the same identifier as SECTION, and the home must finish.
        Object[][] targets = {{3, StreamingActivity.class}, {4, ProgramsListActivity.class}, {5, ScheduleActivity.class},
                {301, RadioActivity.class}, {8, HomeActivity.class}, {21, HomeActivity.class}};
        for (Object[] target : targets) {
            // A fresh home is needed for each target, because every selection in the loop finishes
            // the home that made it.
            HomeActivity home = openSection(1);
            home.drawer.setSelection((int) target[0], true);
            Intent next = waitForStart(home);
            assertEquals(((Class<?>) target[1]).getName(), next.getComponent().getClassName());
            assertEquals(target[0], next.getIntExtra("SECTION", 0));
            assertTrue(home.isFinishing());
        }

        HomeActivity home = openSection(1);
        home.drawer.setSelection(20, true);
        // Settings is started for a result with request code 0, and the home stays open.
        Device.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(0, settings.requestCode);
        // Drops the settings start from the plain started-activity queue, so that waitForStart
        // below returns the link intent.
        shadowOf(home).getNextStartedActivity();
        assertFalse(home.isFinishing());

        // Identifier 22 must open a web link with ACTION_VIEW.
        home.drawer.setSelection(22, true);
        Intent link = waitForStart(home);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://regionaltv.example/it/chi-siamo", link.getDataString());

        // the section already shown starts nothing
        home.actionOnClick(1);
        assertNull(shadowOf(home).getNextStartedActivity());

        // The first back press only shows the toast and keeps the home; the second finishes it.
        home.onBackPressed();
        assertEquals("Premi un'altra volta per chiudere", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void reminderOffersTheSettings() {
        HomeActivity home = openSection(1);
        // The reminder is looked up by its fragment tag; setting up a first home must already have
        // shown it.
        DialogFragment reminder = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Notifications Settings Remember");
        AlertDialog dialog = (AlertDialog) reminder.getDialog();
        assertEquals(home.getString(R.string.settings_remember_dialog_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button must start SettingsActivity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // once notifications were turned on, the reminder waits a month
        SharedPreferencesNotifications.setActiveNotification(home, 2, true);
        // Once an active notification is stored, a new home must not add the reminder fragment.
        HomeActivity again = openSection(1);
        assertNull(again.getSupportFragmentManager().findFragmentByTag("Notifications Settings Remember"));
    }

    /**
     * Counts occurrences of /banner/list_json in the text of the request log. Splitting with limit
     * -1 keeps trailing empty pieces, so n occurrences give n+1 pieces even when the log ends with
     * the path. For example, "a/banner/list_jsonb/banner/list_json" splits into three pieces,
     * giving 2.
     */
    private static int bannerLoads() {
        return Device.backend().requests.toString().split("/banner/list_json", -1).length - 1;
    }

    /**
     * Polls until the activity has started something and returns that intent. The one-element
     * array lets the lambda store its result, since a lambda may capture only effectively final
     * locals. The intent is consumed, so the next call waits for a later start.
     */
    static Intent waitForStart(android.app.Activity activity) {
        Intent[] next = new Intent[1];
        Device.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
