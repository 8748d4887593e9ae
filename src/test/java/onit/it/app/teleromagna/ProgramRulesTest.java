/*
 * Tests model and adapter rules that need no screen: the time placeholder of a schedule item, the
 * header-first layout of HeaderAdapter, serialization of a Program that holds a bitmap, and name
 * lookups in the shared DataStore.
 */
package onit.it.app.teleromagna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import onit.it.app.teleromagna.adapters.HeaderAdapter;
import onit.it.app.teleromagna.models.Channel;
import onit.it.app.teleromagna.models.DataStore;
import onit.it.app.teleromagna.models.Episode;
import onit.it.app.teleromagna.models.Program;
import onit.it.app.teleromagna.models.ScheduleItem;
import onit.it.app.teleromagna.models.interfaces.IChannel;
import onit.it.app.teleromagna.models.interfaces.IEpisode;

@RunWith(RobolectricTestRunner.class)
public class ProgramRulesTest {

    @Test
    public void scheduleItemWithoutTimeShowsPlaceholder() {
        // The literal string "null" as a time counts as missing and yields "--:--", while a real
        // time passes through unchanged.
        assertEquals("--:--", new ScheduleItem("1", "Tg", "null", "u").getTime());
        assertEquals("07:00", new ScheduleItem("1", "Tg", "07:00", "u").getTime());
    }

    @Test
    public void headerAdapterPutsTheHeaderFirstAndEpisodesAfter() {
        List<IEpisode> episodes = new ArrayList<>();
        episodes.add(new Episode("1", "E1", "d", "", "u", null));
        episodes.add(new Episode("2", "E2", "d", "", "u", null));
        // Two episodes give three items: the header at position 0 with view type 0, and each
        // episode after it with view type 1.
        HeaderAdapter adapter = new HeaderAdapter(episodes, "P", "d", "u", RuntimeEnvironment.getApplication());
        assertEquals(3, adapter.getItemCount());
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(2));
        // A null episode list gives no rows at all, not even the header, while an empty list still
        // gives the header alone.
        assertEquals(0, new HeaderAdapter(null, "", "", "", RuntimeEnvironment.getApplication()).getItemCount());
        assertEquals(1, new HeaderAdapter(new ArrayList<>(), "", "", "", RuntimeEnvironment.getApplication()).getItemCount());
    }

    @Test
    public void aProgramWithItsPictureStillPassesBetweenScreens() throws Exception {
        Program program = new Program("P", "u", "1");
        program.setBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Any exception from writeObject fails the test, so a Program must stay serializable with
        // a Bitmap set.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(program);
    }

    @Test
    public void dataStoreFindsChannelsByName() {
        // Both channels share the name TR24, so the lookup shows which match wins: the first one
        // in the list.
        IChannel first = new Channel("1", "TR24", "u", "p", "#000000", "l", null, new ArrayList<>(), true);
        IChannel second = new Channel("2", "TR24", "u", "p", "#000000", "l", null, new ArrayList<>(), true);
        // DataStore is a single shared instance, and the lookups below see the list set here.
        DataStore store = DataStore.getInstance();
        store.setChannelList(Arrays.asList(first, second));
        assertEquals(first, store.getChannelFromName("TR24"));
        assertEquals("1", store.getChannelId("TR24"));
        // Name matching is case-sensitive, and an unknown name gives null for both the channel and
        // its id.
        assertNull(store.getChannelFromName("tr24"));
        assertNull(store.getChannelId("Altro"));
    }
}
