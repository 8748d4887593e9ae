/*
 * Checks rules that hold below the screen level. It covers JSON parsing of news, images, channels
 * and programmes from partly bad input, and the video type codes. It also covers where
 * NewsWithBannerAdapter puts banner rows, which row NewsAdapter draws as the big card, and how
 * HomeActivity and NewsSingleton handle queries. The news helpers build Sport news with only the
 * id, title, colour and sticky flag set; in a generated list only the first news is sticky.
 */
package onit.it.app.teleromagna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import onit.it.app.teleromagna.adapters.NewsAdapter;
import onit.it.app.teleromagna.adapters.NewsWithBannerAdapter;
import onit.it.app.teleromagna.models.News;
import onit.it.app.teleromagna.models.NewsImage;
import onit.it.app.teleromagna.models.VideoType;
import onit.it.app.teleromagna.models.interfaces.IChannel;
import onit.it.app.teleromagna.models.interfaces.INews;
import onit.it.app.teleromagna.models.interfaces.IProgram;
import onit.it.app.teleromagna.singletons.NewsSingleton;
import onit.it.app.teleromagna.utils.BannerPageInfo;
import onit.it.app.teleromagna.utils.JSONUtils;

@RunWith(RobolectricTestRunner.class)
public class NewsRulesTest {

    /**
     * Channel JSON with the survey value left as %s, so each check can insert null or a survey
     * object.
     */
    private static final String CHANNEL = "{\"id\":\"1\",\"name\":\"Teleromagna\",\"videoUrl\":\"v\",\"thumbnailUrl\":\"t\",\"color\":\"#000000\","
            + "\"logoUrl\":\"l\",\"showProgramming\":true,\"tags\":[],\"survey\":%s}";

    /**
     * Builds a Sport news titled "Titolo " plus the id, with the given sticky flag; every other
     * text field is empty.
     */
    private static INews news(String id, boolean sticky) {
        return new News(id, "Titolo " + id, "", "", "", "", "", "", "Sport", "#C0CA33", sticky, "", 0, null);
    }

    /**
     * Makes count news with ids 0 to count-1, and only the first is sticky. For example, news(3)
     * gives ids 0, 1 and 2, with 0 sticky.
     */
    private static List<INews> news(int count) {
        List<INews> list = new ArrayList<>();
        for (int i = 0; i < count; i++) list.add(news(String.valueOf(i), i == 0));
        return list;
    }

    @Test
    public void jsonParsersKeepWhatTheyCanOfBadData() {
        // a list stops at the first element that is not an object
        List<INews> list = JSONUtils.parseNews("[{\"id\":\"1\",\"title\":\"a\",\"videoType\":\"VM\"},7,{\"id\":\"3\"}]");
        // Of the three elements only the first is kept; the object after the 7 is lost as well.
        assertEquals(1, list.size());
        assertEquals(VideoType.VIMEO, list.get(0).getVideoType());
        // Text that is not JSON must give an empty list rather than an exception.
        assertTrue(JSONUtils.parseNews("not json").isEmpty());
        // a list item takes the images it is given
        ArrayList<NewsImage> images = JSONUtils.parseNewsImages("[{\"imageUrl\":\"i\",\"previewImageUrl\":\"p\"}]");
        list.get(0).setImages(images);
        assertEquals(images, list.get(0).getImages());

        // one bad channel empties the whole channel list; a "null" survey is no survey
        assertTrue(JSONUtils.parseChannels("[" + String.format(CHANNEL, "null") + ",{\"id\":\"2\"}]").isEmpty());
        List<IChannel> channels = JSONUtils.parseChannels("[" + String.format(CHANNEL, "null") + "]");
        assertNull(channels.get(0).getSurvey());
        // A full survey object must be parsed down to the text of its answers.
        channels = JSONUtils.parseChannels("[" + String.format(CHANNEL, "{\"id\":\"5\",\"question\":\"q\",\"thumbnailUrl\":\"t\","
                + "\"videoType\":\"Y\",\"videoUrl\":\"u\",\"answers\":[{\"id\":\"51\",\"text\":\"Si\"}]}") + "]");
        assertEquals("Si", channels.get(0).getSurvey().getAnswerList().get(0).getText());

        // programme details: a malformed episode is skipped, missing episodes leave none
        String program = "{\"id\":\"1\",\"title\":\"P\",\"thumbnailUrl\":\"t\",\"description\":\"d\",\"videoUrl\":\"u\",\"videoType\":\"I\"";
        String episode = "{\"id\":\"11\",\"title\":\"E\",\"description\":\"d\",\"thumbnailUrl\":\"t\",\"videoUrl\":\"u\",\"videoType\":\"Y\"}";
        // The second episode has only an id, so it is skipped and one episode remains.
        IProgram details = JSONUtils.getProgramDetails(program + ",\"episodes\":[" + episode + ",{\"id\":\"12\"}]}");
        assertEquals(1, details.getEpisodes().size());
        assertEquals(VideoType.YOUTUBE, details.getEpisodes().get(0).getVideoType());
        // Without an episodes key, the programme still parses, with an empty episode list.
        details = JSONUtils.getProgramDetails(program + "}");
        assertEquals(VideoType.INTEGRATED, details.getVideoType());
        assertTrue(details.getEpisodes().isEmpty());
        // A programme missing its other fields gives null, while the list parsers above give empty
        // lists.
        assertNull(JSONUtils.getProgramDetails("{\"id\":\"1\"}"));
    }

    @Test
    public void videoTypeCodes() {
        assertEquals(VideoType.VIMEO, VideoType.getVideoTypeFromString("VM"));
        assertEquals(VideoType.YOUTUBE, VideoType.getVideoTypeFromString("Y"));
        assertEquals(VideoType.INTEGRATED, VideoType.getVideoTypeFromString("I"));
        // Codes match case by case, so lowercase vm is unknown and gives null.
        assertNull(VideoType.getVideoTypeFromString("vm"));
    }

    @Test
    public void bannerRowsFollowTheNewsInFullAndBottomMode() {
        Context context = RuntimeEnvironment.getApplication();
        NewsWithBannerAdapter full = new NewsWithBannerAdapter(context, new ArrayList<>(), true, NewsWithBannerAdapter.BANNER_MODE_FULL,
                BannerPageInfo.getBannerPageInfo());
        full.setItems(news(14));
        // Fourteen news make 18 rows, so four banner rows are added. Position 3 is a banner and
        // position 4 holds news 3, so the first banner follows three news. The last banner is at
        // 16, just before news 13 at 17.
        assertEquals(18, full.getItemCount());
        assertEquals(1, full.getItemViewType(0));
        assertNull(full.getNewsItemFromPosition(3));
        assertEquals("3", full.getNewsItemFromPosition(4).getID());
        assertEquals(2, full.getItemViewType(16));
        assertEquals("13", full.getNewsItemFromPosition(17).getID());
        // In full mode an empty list leaves no rows at all, not even banners.
        full.setItems(Collections.emptyList());
        assertEquals(0, full.getItemCount());

        NewsWithBannerAdapter bottom = new NewsWithBannerAdapter(context, new ArrayList<>(), false, NewsWithBannerAdapter.BANNER_MODE_SIGNLE_BOTTOM,
                BannerPageInfo.getBannerPageInfo());
        bottom.setItems(news(2));
        // Two news plus one bottom banner make 3 rows, and the banner at position 2 has view type
        // 31.
        assertEquals(3, bottom.getItemCount());
        assertEquals(0, bottom.getItemViewType(0));
        assertEquals(31, bottom.getItemViewType(2));
        bottom.setItems(Collections.emptyList());
        // With no news the bottom banner row remains, so the count is 1.
        assertEquals(1, bottom.getItemCount());
    }

    @Test
    public void listAdapterShowsStickyNewsInTheBigCard() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        // With the flag true, the sticky first news is drawn as a vertical LinearLayout and the
        // other rows as horizontal ones.
        NewsAdapter adapter = new NewsAdapter(context, news(2), true, 0, BannerPageInfo.getBannerPageInfo());
        assertEquals(2, adapter.getCount());
        android.view.View big = adapter.getView(0, null, parent);
        android.view.View small = adapter.getView(1, null, parent);
        assertEquals(android.widget.LinearLayout.VERTICAL, ((android.widget.LinearLayout) big).getOrientation());
        assertEquals(android.widget.LinearLayout.HORIZONTAL, ((android.widget.LinearLayout) small).getOrientation());
        assertEquals("Titolo 1", ((android.widget.TextView) small.findViewById(R.id.textNews)).getText().toString());
        NewsAdapter noBig = new NewsAdapter(context, news(1), false, 0, BannerPageInfo.getBannerPageInfo());
        // With the flag false, even the sticky news gets a horizontal row.
        assertEquals(android.widget.LinearLayout.HORIZONTAL, ((android.widget.LinearLayout) noBig.getView(0, null, parent)).getOrientation());
    }

    @Test
    public void homeDropsTheReplyOfAnOlderQueryAndTheCacheFindsNewsById() {
        Device.backend();
        HomeActivity home = HomeActivityTest.openSection(7);
        // A reply tagged with a query that is not the current one must be dropped, leaving the
        // three news of section 7.
        home.onNewsLoaded(Arrays.asList(news("900", false)), "?query=vecchia");
        assertEquals(3, HomeActivityTest.shownNews(home).size());

        NewsSingleton cache = NewsSingleton.getInstance();
        // Loading section 7 must leave ?categoryID=1&provinceID= as the singleton's current query.
        assertTrue(cache.isCurrentQuery("?categoryID=1&provinceID="));
        // A query that was never loaded has no cached list.
        assertNull(cache.getNewsList("?categoryID=2&provinceID="));
        // findNewsIndex gives an id's position in the current list, so 113 is at index 2. An
        // unknown id gives 0, the same value as the first position.
        assertEquals(2, cache.findNewsIndex("113"));
        assertEquals(0, cache.findNewsIndex("999"));
        assertNotNull(cache.getNews(1));
    }
}
