package onit.it.app.teleromagna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.Backend;

/**
 * The device's part in the tests: starts the backend stand-in, lets the main loop and the
 * background downloads run, and starts the activities the app asks for.
 */
public class Device {

    /**
     * Starts the backend stand-in once, and lets every MediaPlayer stream play: a minute long,
     * ready 100 ms after it is prepared.
     */
    public static Backend backend() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 100));
        try {
            return Backend.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app from its launcher screen and returns the Home it opens. */
    public static HomeActivity launch() {
        backend();
        return follow(Robolectric.buildActivity(SplashScreenActivity.class).setup().get(), HomeActivity.class);
    }

    /** Picks a drawer section from Home and returns the screen it opens. */
    public static <T extends Activity> T open(int section, Class<T> screen) {
        HomeActivity home = launch();
        home.drawer.setSelection(section, true);
        return follow(home, screen);
    }

    /** Runs the main loop, 50 ms of clock at a time, until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Measures and lays out the view on a 1080x1920 screen, as a drawn frame would. */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Waits for the activity to start another one, checks its class and starts it. */
    public static <T extends Activity> T follow(Activity from, Class<T> next) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertEquals(next.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(next, started[0]).setup().get();
    }
}
