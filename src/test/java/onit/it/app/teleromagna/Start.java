/*
 * Runs the app the way a device would, outside any assertion: start() resolves the launcher
 * activity from the manifest and builds it. follow then keeps building each activity the current
 * one starts, until the main looper stays quiet. The section property is applied only when the
 * settled screen is a CustomNavigationDrawerActivity, and follow runs again after it. print walks
 * the visible view tree for text, and the decor view is drawn into a bitmap, which shows real
 * pixels only because the class sets the native graphics mode.
 */
package onit.it.app.teleromagna;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a device would (README: the start command). It launches the manifest's
 * launcher activity with the backend stand-in running, follows every activity it starts, prints
 * the screen it settles on and writes its picture to target/screen.png. -Dsection=N then picks
 * drawer section N from Home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Device.backend();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // The launcher intent is made explicit for the resolved component, so the activity
        // receives the intent a launcher would send it.
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // The class is loaded by name from the resolve result, so whichever activity the manifest
        // marks as the launcher is started.
        Activity screen = follow(Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get());

        String section = System.getProperty("section");
        // Integer.parseInt throws NumberFormatException when the property is not a whole number,
        // which fails the run.
        if (section != null && screen instanceof CustomNavigationDrawerActivity) {
            ((CustomNavigationDrawerActivity) screen).actionOnClick(Integer.parseInt(section));
            screen = follow(screen);
        }

        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. With the qualifiers above (411 by 731
        // dp at xxhdpi, three pixels per dp), that is about 1233 by 2193 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the encoder ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
    }

    /** Starts each activity the current one asks for, until two seconds pass with none. */
    private static Activity follow(Activity current) {
        // Each round moves the main looper 50 ms forward in simulated time and sleeps 20 ms of
        // real time, giving background threads time to post their results. Forty quiet rounds make
        // the two seconds, and every activity that starts resets the count to zero.
        for (int quiet = 0; quiet < 40; quiet++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
            Intent next = shadowOf(current).getNextStartedActivity();
            // Intents without a component, such as implicit ones, are still removed from the queue
            // and are then skipped.
            if (next != null && next.getComponent() != null) {
                try {
                    System.out.println("Started: " + next.getComponent().getShortClassName());
                    current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                    quiet = 0;
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return current;
    }

    private static void print(View view) {
        // A hidden view is skipped together with its whole subtree, even when its children are
        // visible themselves.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons extend TextView, so their labels are printed too. The walk is depth first, in
        // child order, which gives roughly the reading order of the screen.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
