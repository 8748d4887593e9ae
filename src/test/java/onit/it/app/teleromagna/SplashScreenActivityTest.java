package onit.it.app.teleromagna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import onit.it.app.teleromagna.models.DataStore;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void launcherStoresProgrammesAndChannelsThenHomeListsTheNews() {
        Device.backend();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        HomeActivity home = Device.follow(splash, HomeActivity.class);

        assertTrue(splash.isFinishing());
        assertEquals(6, DataStore.getInstance().getPrograms().size());
        assertEquals("TR24", DataStore.getInstance().getChannelFromName("TR24").getName());
        RecyclerView list = home.findViewById(R.id.listView);
        Device.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // 16 news and the five list banners
        assertEquals(20, list.getAdapter().getItemCount());
    }
}
