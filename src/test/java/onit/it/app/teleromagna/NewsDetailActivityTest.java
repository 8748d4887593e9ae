/*
 * Exercises the news detail screens: the pager opened from a home list, single news opened by id,
 * header fragments chosen by video type, the hand-off to full screen on rotation, detail replies
 * that fail or arrive late, and the image gallery. openFromHome taps a home row and follows the
 * start to NewsDetailActivity. shownPage and header poll the fragment managers until the page for
 * the pager's current item has its title and its header fragment is attached. Tests that switch to
 * landscape set the qualifiers back to portrait before they end.
 */
package onit.it.app.teleromagna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import onit.it.app.teleromagna.fragments.ExoFragment;
import onit.it.app.teleromagna.fragments.ImageFragment;
import onit.it.app.teleromagna.fragments.NewsDetailFragment;
import onit.it.app.teleromagna.fragments.StreamingFragment;
import onit.it.app.teleromagna.gallery.GalleryImagesActivity;
import onit.it.app.teleromagna.models.BannerPreRoll;
import onit.it.app.teleromagna.singletons.NewsSingleton;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

    @Before
    public void setUp() {
        // Prepares the backend before each test, as HomeActivityTest does.
        Device.backend();
    }

    /**
     * Opens a home section and lays out its list so the row's holder exists. It then taps the row
     * and returns the NewsDetailActivity that the tap started. The row is an adapter position, so
     * banner rows count toward it.
     */
    private static NewsDetailActivity openFromHome(int section, int row) {
        HomeActivity home = HomeActivityTest.openSection(section);
        RecyclerView list = home.findViewById(R.id.listView);
        Device.layOut(list);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        return Device.follow(home, NewsDetailActivity.class);
    }

    /**
     * Returns the NewsDetailFragment whose EXTRA_NEWS_INDEX argument equals the pager's current
     * item, once its view exists and its title is filled. The manager also holds the pages beside
     * it, so the index check picks the one on screen. If several match, the last in the manager's
     * list wins.
     */
    private static NewsDetailFragment shownPage(NewsDetailActivity activity) {
        ViewPager pager = activity.findViewById(R.id.news_detail_pager);
        Fragment[] page = new Fragment[1];
        Device.waitUntil(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // The getView null check comes first, so text() is reached only for fragments that
                // have a view.
                if (fragment.getView() != null && fragment.getArguments().getInt(NewsDetailFragment.EXTRA_NEWS_INDEX) == pager.getCurrentItem()
                        && text(fragment, R.id.textViewTitleNews).length() > 0) page[0] = fragment;
            }
            return page[0] != null;
        });
        return (NewsDetailFragment) page[0];
    }

    /**
     * Reads a TextView's text from the fragment's view; the fragment must already have a view.
     */
    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /**
     * Waits until the page's child fragment manager holds a fragment in streamingContainer and
     * returns it. That fragment is the header, and its class shows how the news's video is
     * handled.
     */
    private static Fragment header(Fragment page) {
        Fragment[] header = new Fragment[1];
        Device.waitUntil(() -> (header[0] = page.getChildFragmentManager().findFragmentById(R.id.streamingContainer)) != null);
        return header[0];
    }

    @Test
    public void pagerShowsTheTappedNewsAndSwipesThroughTheQuery() {
        // Row 1 of section 7 must open the pager on item 1 of that query's three news.
        NewsDetailActivity activity = openFromHome(7, 1);
        ViewPager pager = activity.findViewById(R.id.news_detail_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
        NewsDetailFragment page = shownPage(activity);
        assertEquals("Elezioni comunali, le liste presentate", text(page, R.id.textViewTitleNews));
        // The date is shown as day-month-year with hours and minutes, and the view count carries
        // its label.
        assertEquals("16-12-2026 14:42", text(page, R.id.textViewDateNews));
        assertEquals("222 visualizzazioni", text(page, R.id.textViewViewsNews));
        assertTrue(text(page, R.id.textViewArticle).contains("Il servizio completo della redazione di Teleromagna."));
        // The header of this news must be an image.
        assertTrue(header(page) instanceof ImageFragment);

        // the related news of the same topic, and a tap opens one on its own
        RecyclerView related = page.getView().findViewById(R.id.listViewOtherNews);
        // The related list fills on its own, so wait for its three rows before laying it out.
        Device.waitUntil(() -> related.getAdapter().getItemCount() == 3);
        Device.layOut(related);
        related.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a related news must start SingleNewsDetailActivity for id 101.
        Intent single = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleNewsDetailActivity.class.getName(), single.getComponent().getClassName());
        assertEquals("101", single.getStringExtra(NewsDetailActivity.EXTRA_NEWS_ID));

        page.getView().findViewById(R.id.layoutButtonsShare).performClick();
        // The share button starts a chooser, and the share intent sits inside it as EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://app.tv-network.example/news24/106", share.getStringExtra(Intent.EXTRA_TEXT));

        TextView article = page.getView().findViewById(R.id.textViewArticle);
        float size = article.getTextSize();
        // Twenty plusFont presses must add exactly 30 to the text size, and a single minusFont
        // must then take 2 away.
        for (int i = 0; i < 20; i++) shadowOf(activity).clickMenuItem(R.id.plusFont);
        assertEquals(size + 30, article.getTextSize(), 0.01);
        shadowOf(activity).clickMenuItem(R.id.minusFont);
        assertEquals(size + 28, article.getTextSize(), 0.01);

        // the Vimeo news on the page beside it was never shown, so it has no player for full screen
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt(NewsDetailFragment.EXTRA_NEWS_INDEX) == 0)
                assertNull(((NewsDetailFragment) fragment).startFullScreen());
        }

        // Moving to item 2 must show the third news of the query.
        pager.setCurrentItem(2);
        assertEquals("Sindaci a confronto sulla sanita", text(shownPage(activity), R.id.textViewTitleNews));

        // another screen loads another query meanwhile, and the pages stay
        NewsSingleton.getInstance().loadNews("?categoryID=&provinceID=79", activity);
        // Waits until the singleton has switched to the other query, then lays the pager out
        // again. Its count must still be 3, so the pages keep the query they were opened with.
        Device.waitUntil(() -> NewsSingleton.getInstance().isCurrentQuery("?categoryID=&provinceID=79"));
        Device.layOut(pager);
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void aQueryWithoutNewsIgnoresLandscapeAndResults() {
        // This query is expected to bring no news. The test then checks that a rotation and a
        // result reaching the screen start nothing and throw nothing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra(NewsDetailActivity.EXTRA_QUERY, "?categoryID=99&provinceID=");
        ActivityController<NewsDetailActivity> controller = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup();
        Device.waitUntil(() -> NewsSingleton.getInstance().isCurrentQuery("?categoryID=99&provinceID="));
        // Switches to landscape and delivers the configuration change; with no news shown, no
        // full-screen player may be started for a result.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(controller.get().getResources().getConfiguration()));
        assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
        // A result with code 11 arriving on an empty screen must be absorbed without an exception.
        controller.get().onActivityResult(0, 11, new Intent());
        // Puts the qualifiers back to portrait.
        RuntimeEnvironment.setQualifiers("+port");
    }

    /**
     * Builds SingleNewsDetailActivity for a news id and returns its detail fragment once the
     * fragment's title is filled.
     */
    private static Fragment openSingle(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleNewsDetailActivity.class)
                .putExtra(NewsDetailActivity.EXTRA_NEWS_ID, id);
        SingleNewsDetailActivity activity = Robolectric.buildActivity(SingleNewsDetailActivity.class, intent).setup().get();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.single_news_detail_container);
        Device.waitUntil(() -> text(page, R.id.textViewTitleNews).length() > 0);
        return page;
    }

    @Test
    public void aDetailThatFailsOrComesAfterLeavingChangesNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleNewsDetailActivity.class)
                .putExtra(NewsDetailActivity.EXTRA_NEWS_ID, "105");
        // the backend answers only once the screen is gone
        synchronized (Device.backend()) {
            // The whole lifecycle runs inside the synchronized block, so the reply for 105 can
            // only come after destroy. The test passes only if that late reply throws nothing.
            Robolectric.buildActivity(SingleNewsDetailActivity.class, intent).setup().pause().stop().destroy();
        }
        // a news the backend doesn't know
        SingleNewsDetailActivity missing = Robolectric.buildActivity(SingleNewsDetailActivity.class,
                new Intent(intent).putExtra(NewsDetailActivity.EXTRA_NEWS_ID, "999")).setup().get();
        // Waits for the request for 999 and then half a second more, so the failed reply has been
        // handled before the empty title is checked.
        Device.waitUntil(() -> Device.backend().requests.toString().contains("item_json?id=999"));
        long settled = System.currentTimeMillis() + 500;
        Device.waitUntil(() -> System.currentTimeMillis() > settled);
        Fragment page = missing.getSupportFragmentManager().findFragmentById(R.id.single_news_detail_container);
        assertEquals("", text(page, R.id.textViewTitleNews));
    }

    @Test
    public void anImageHeaderBuiltAgainKeepsItsPicture() {
        // A bare FragmentActivity hosts the ImageFragment, so the image header is tested on its
        // own.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        ImageFragment image = new ImageFragment();
        image.setImageURL("https://app.tv-network.example/img/news5.png");
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, image).commitNow();
        // Recreating the host rebuilds the fragment. The rebuilt view must still load a drawable,
        // which needs the URL set before recreation to carry over.
        host.recreate();
        // Index 0 is the rebuilt fragment, the only one the host added.
        ImageView view = host.get().getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.imageViewPreviewNews);
        Device.waitUntil(() -> view.getDrawable() != null);
    }

    @Test
    public void singleNewsShowsItsHeaderByVideoType() {
        // Each of the three ids must produce a different header class; header() waits for each one
        // to attach before its class is checked.
        Fragment youtube = openSingle("104");
        assertEquals("Il Cesena vince il derby di Romagna", text(youtube, R.id.textViewTitleNews));
        assertTrue(header(youtube) instanceof YouTubePlayerSupportFragment);
        assertTrue(header(openSingle("103")) instanceof StreamingFragment);
        assertTrue(header(openSingle("105")) instanceof ImageFragment);
    }

    @Test
    public void landscapeOnAVimeoNewsOpensFullScreenAndTheResultComesBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleNewsDetailActivity.class)
                .putExtra(NewsDetailActivity.EXTRA_NEWS_ID, "101");
        ActivityController<SingleNewsDetailActivity> controller = Robolectric.buildActivity(SingleNewsDetailActivity.class, intent).setup();
        SingleNewsDetailActivity activity = controller.get();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.single_news_detail_container);
        Device.waitUntil(() -> text(page, R.id.textViewTitleNews).equals("Consiglio regionale, approvato il bilancio"));
        // This news must get an ExoFragment header.
        assertTrue(header(page) instanceof ExoFragment);

        RuntimeEnvironment.setQualifiers("+land");
        // Rotating to landscape must start FullScreenPlayer for a result with request code 0,
        // video type extra 2 and the news's pre-roll banner, whose id is 8.
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        ShadowActivity.IntentForResult full = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FullScreenPlayer.class.getName(), full.intent.getComponent().getClassName());
        assertEquals(0, full.requestCode);
        assertEquals(2, full.intent.getIntExtra(FullScreenPlayer.VIDEO_TYPE_EXTRA, -1));
        BannerPreRoll banner = (BannerPreRoll) full.intent.getSerializableExtra(FullScreenPlayer.BANNER_PRE_ROLL_EXTRA);
        assertEquals(8, banner.getBannerId());

        RuntimeEnvironment.setQualifiers("+port");
        // The activity returns to portrait and is paused before the result arrives, then resumed,
        // as when coming back from the player.
        controller.pause();
        // The result carries a video time of 4000, started true and no ad. After resume the header
        // must again be an ExoFragment that reports itself started.
        Intent back = new Intent().putExtra(FullScreenPlayer.VIDEO_TIME_EXTRA, 4000L)
                .putExtra(FullScreenPlayer.VIDEO_STARTED, true).putExtra(FullScreenPlayer.SHOW_AD, false);
        shadowOf(activity).receiveResult(full.intent, 11, back);
        controller.resume();
        Device.waitUntil(() -> header(page) instanceof ExoFragment && ((ExoFragment) header(page)).getIsStarted());
    }

    @Test
    public void galleryOpensAtTheTappedImageWithItsCounter() {
        Fragment page = openSingle("104");
        // News 104 must show its gallery strip.
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.llGallery).getVisibility());

        RecyclerView thumbnails = page.getView().findViewById(R.id.rvGalleryImages);
        Device.layOut(thumbnails);
        // Tapping the thumbnail at position 1 must open the gallery with all three images and the
        // counter at 2 / 3, so the counter is one-based.
        thumbnails.findViewHolderForAdapterPosition(1).itemView.performClick();
        GalleryImagesActivity gallery = Device.follow(page.getActivity(), GalleryImagesActivity.class);
        assertEquals(3, gallery.getIntent().getStringArrayListExtra("news_images_gallery").size());
        TextView counter = gallery.findViewById(R.id.tvSelectedImage);
        Device.waitUntil(() -> counter.getText().toString().equals("2 / 3"));
        // The close button must finish the gallery.
        gallery.findViewById(R.id.ivClose).performClick();
        assertTrue(gallery.isFinishing());
    }
}
