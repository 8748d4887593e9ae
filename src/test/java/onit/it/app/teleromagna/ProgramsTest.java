/*
 * UI tests of the programme grid and the programme detail screen. They cover opening a programme
 * from the grid, loading its episodes, picking the player fragment by the tapped episode, and
 * going full screen in landscape before resuming at the time FullScreenPlayer returns. The tap
 * helper synthesizes real touch events on list rows, and the detail helper opens a detail screen
 * and waits until its episodes have loaded.
 */
package onit.it.app.teleromagna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import onit.it.app.teleromagna.fragments.StreamingFragment;
import onit.it.app.teleromagna.models.Program;

@RunWith(RobolectricTestRunner.class)
public class ProgramsTest {

    /** A finger tap on the row at this adapter position. */
    static void tap(RecyclerView list, int position) {
        // Layout must run first, or the view holder for the position does not exist and has no
        // bounds.
        Device.layOut(list);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Computes the centre of the row in the list's own coordinates, since getLeft and getTop
        // are relative to the parent list.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point, with no movement in between, reach the
        // list's touch handling as a tap rather than a scroll.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void gridListsTheStoredProgrammesAndATapOpensOne() {
        ProgramsListActivity programs = Device.open(4, ProgramsListActivity.class);
        RecyclerView grid = programs.findViewById(R.id.recycler_view);
        // The grid lists six programmes, and the one at position 1 is named Sport Romagna.
        assertEquals(6, grid.getAdapter().getItemCount());
        Device.layOut(grid);
        assertEquals("Sport Romagna", text(grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.program_name)));
        tap(grid, 1);
        Intent detail = shadowOf(programs).getNextStartedActivity();
        assertEquals(ProgramDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The extra keyed "program_name" carries the whole Program object, not only a name. The
        // tapped row's programme has id 2.
        assertEquals("2", ((Program) detail.getSerializableExtra("program_name")).getId());
    }

    /**
     * Opens a detail screen for a Program with the given id and title, checks that the title shows
     * at once, and waits until the episode list holds five items. It returns the controller so
     * callers can drive configuration changes.
     */
    private static ActivityController<ProgramDetailActivity> detail(String id, String title) {
        Device.backend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramDetailActivity.class)
                .putExtra("program_name", new Program(title, "", id));
        ActivityController<ProgramDetailActivity> controller = Robolectric.buildActivity(ProgramDetailActivity.class, intent).setup();
        assertEquals(title, text(controller.get().findViewById(R.id.textViewEpisode)));
        RecyclerView episodes = controller.get().findViewById(R.id.recycler_view_detail);
        Device.waitUntil(() -> episodes.getAdapter().getItemCount() == 5);
        return controller;
    }

    @Test
    public void detailShowsHeaderAndEpisodesAndPlaysTheChosenEpisodeByType() {
        ProgramDetailActivity activity = detail("1", "Buongiorno Romagna").get();
        RecyclerView episodes = activity.findViewById(R.id.recycler_view_detail);
        Device.layOut(episodes);
        // Position 0 holds the header with the programme description, and the episodes follow it.
        View header = episodes.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Buongiorno Romagna, ogni settimana su Teleromagna.", text(header.findViewById(R.id.descriptionEpisode)));
        assertEquals("Buongiorno Romagna - puntata 2", text(episodes.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.episodeName)));
        // Once the episodes have arrived, the loading bar is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBarEpisodes).getVisibility());

        // Tapping an episode puts its name in the title. Episode 2 loads a YouTube fragment, while
        // episode 3 loads a StreamingFragment that starts playing.
        tap(episodes, 2);
        assertEquals("Buongiorno Romagna - puntata 2", text(activity.findViewById(R.id.textViewEpisode)));
        Device.waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.streamingContainer) instanceof YouTubePlayerSupportFragment);

        tap(episodes, 3);
        Device.waitUntil(() -> {
            Fragment player = activity.getSupportFragmentManager().findFragmentById(R.id.streamingContainer);
            return player instanceof StreamingFragment && ((StreamingFragment) player).isInPlay();
        });
    }

    @Test
    public void landscapeBeforeTheYouTubePlayerAndAFailedDownloadKeepTheScreen() {
        // the YouTube player never gets ready here, so there is nothing to show full screen
        ActivityController<ProgramDetailActivity> controller = detail("3", "E' Tv Romagna");
        // Setting the qualifier alone does not reach the activity. configurationChange delivers
        // the new configuration, and portrait is restored afterwards for the rest of the test.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(controller.get().getResources().getConfiguration()));
        assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
        RuntimeEnvironment.setQualifiers("+port");

        // The test expects the progress bar to hide and the title to stay when the episode
        // download for this id fails.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramDetailActivity.class)
                .putExtra("program_name", new Program("Archivio", "", "99"));
        ProgramDetailActivity missing = Robolectric.buildActivity(ProgramDetailActivity.class, intent).setup().get();
        View progress = missing.findViewById(R.id.progressBarEpisodes);
        Device.waitUntil(() -> progress.getVisibility() == View.GONE);
        assertEquals("Archivio", text(missing.findViewById(R.id.textViewEpisode)));
    }

    @Test
    public void landscapeOnAnIntegratedVideoOpensFullScreenAndResumesAtTheReturnedTime() {
        ActivityController<ProgramDetailActivity> controller = detail("5", "Tg Teleromagna");
        ProgramDetailActivity activity = controller.get();
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        // Rotating on an integrated video starts FullScreenPlayer for a result with request code 1
        // and passes the video's address in VIDEO_URI_EXTRA.
        ShadowActivity.IntentForResult full = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, full.requestCode);
        assertEquals("https://app.tv-network.example/video/program5.m3u8", full.intent.getStringExtra(FullScreenPlayer.VIDEO_URI_EXTRA));

        RuntimeEnvironment.setQualifiers("+port");
        // The time returned in VIDEO_TIME_EXTRA, 5000, makes the portrait player resume and play
        // on from that point.
        shadowOf(activity).receiveResult(full.intent, 11, new Intent().putExtra(FullScreenPlayer.VIDEO_TIME_EXTRA, 5000));
        StreamingFragment player = (StreamingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.streamingFragment);
        assertTrue(player.isInPlay());
        Device.waitUntil(() -> player.getVideoTime() >= 5000);
    }
}
