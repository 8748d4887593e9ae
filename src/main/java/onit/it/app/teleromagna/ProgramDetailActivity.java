/*
 * Shows one program's details: a grid whose first cell is a header with title, description and
 * preview image, then the episodes, under a video area in streamingContainer. onCreate fills the
 * grid from an empty program and starts a background download by the id of the program in the
 * launching intent. onDownloadProgramDetailsFinished swaps in the real data and sets up a player
 * for the program's own video. Tapping an episode sets the selectedPuntata fields, which
 * showVideo, startFullScreen and onActivityResult all read. Turning to landscape opens full screen
 * according to the video type, and onActivityResult restores the inline player on return.
 */
package onit.it.app.teleromagna;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import onit.it.app.teleromagna.adapters.HeaderAdapter;
import onit.it.app.teleromagna.asynctask.DownloadProgramDetailsAsyncTask;
import onit.it.app.teleromagna.fragments.StreamingFragment;
import onit.it.app.teleromagna.fragments.WebViewFragment;
import onit.it.app.teleromagna.models.Program;
import onit.it.app.teleromagna.models.VideoType;
import onit.it.app.teleromagna.models.interfaces.IEpisode;
import onit.it.app.teleromagna.models.interfaces.IProgram;

public class ProgramDetailActivity extends AppCompatActivity  {

    /**
     * Key passed to initialize in setYouTubeLayout.
     */
    private static final String YOUTUBE_KEY = "YOUTUBE_API_KEY_PLACEHOLDER";

    private RecyclerView rView;

    private IProgram program;

    /**
     * Intent extra key under which ProgramsListActivity puts the chosen Program; both classes
     * declare the same value.
     */
    private static final String PROGRAM_NAME = "program_name";

    /**
     * Address, preview and type of the video now chosen. They are null until details arrive, then
     * set from the program, and from an episode on each tap.
     */
    private String selectedPuntataAddress;
    private String selectedPuntataImage;

    private VideoType selectedPuntataType;

    /**
     * Set only in onInitializationSuccess; startFullScreen checks it for null because
     * initialization finishes later.
     */
    private YouTubePlayer youTubePlayer;

    private HeaderAdapter headerAdapter;

    /**
     * Starts as the fragment declared in the layout; showVideo may replace it with a new instance,
     * and later calls go to whichever is current.
     */
    private StreamingFragment streamingFragment;

    private WebViewFragment webViewFragment;

    private TextView textViewEpisode;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_program_detail_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarTeleromagna);
        setSupportActionBar(toolbar);

        //"NON" mostriamo il titolo nella toolbar
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        streamingFragment = (StreamingFragment) getSupportFragmentManager().findFragmentById(R.id.streamingFragment);

        textViewEpisode = (TextView) findViewById(R.id.textViewEpisode);

        /*programma vuoto di default, finché non arrivano i dettagli*/
        program = new Program("", "", "");

        rView = (RecyclerView)findViewById(R.id.recycler_view_detail);
        rView.setHasFixedSize(true);

        progressBar = (ProgressBar) findViewById(R.id.progressBarEpisodes);

        /* la prima cella (header) occupa 2 colonne, le puntate 1 colonna */
        final GridLayoutManager gLayout = new GridLayoutManager(this, 2);

        // With two columns, position 0 (the header) takes both and each episode takes one, so
        // positions 1 and 2 share the first row under the header.
        gLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (position)
                {
                    case 0:
                        return 2;
                    default:
                        return 1;
                }
            }
        });
        rView.setLayoutManager(gLayout);

        // Built from the empty program so the grid shows at once; onDownloadProgramDetailsFinished
        // later pushes the real values into this same adapter.
        headerAdapter = new HeaderAdapter( program.getEpisodes(), program.getTitle(),
                program.getDescription(), program.getUrlPreviewProgram(), this);

        rView.setAdapter(headerAdapter);

        // The program tapped in the list; only its title and id are used here, and the full
        // details come from the download.
        Program tmpProgram = (Program) getIntent().getSerializableExtra(PROGRAM_NAME);

        textViewEpisode.setText(tmpProgram.getTitle());

        DownloadProgramDetailsAsyncTask downloadProgramDetailsAsyncTask = new DownloadProgramDetailsAsyncTask(this);
        // Fetches the details by program id in the background; onDownloadProgramDetailsFinished is
        // the method that applies a downloaded IProgram.
        downloadProgramDetailsAsyncTask.execute(tmpProgram.getId());

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Reads the orientation from the activity's current resources; only a turn to landscape
        // acts, and turning back to portrait does nothing here.
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            startFullScreen();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The integrated full screen returns VIDEO_TIME_EXTRA, which resumes the inline player at
        // that position, and RESULT_IS_IN_PLAY also restarts playback.
        if (requestCode == FullScreenPlayer.REQUEST_FULL_SCREEN_INTEGRATED) {

            // A missing extra gives 0, so the inline player then starts from the beginning.
            int time = data.getIntExtra(FullScreenPlayer.VIDEO_TIME_EXTRA, 0);

            streamingFragment.setImagePreviewAndChangeVideo(selectedPuntataAddress,  selectedPuntataImage, time);

            streamingFragment.putController();

            if (resultCode == FullScreenPlayer.RESULT_IS_IN_PLAY) {
                streamingFragment.start();
            }

        } else if(requestCode == FullScreenPlayer.REQUEST_FULL_SCREEN_VIMEO) {
            // The inline web view was stopped before leaving for the Vimeo full screen, so a new
            // WebViewFragment is built for the same address.
            webViewFragment = new WebViewFragment();
            webViewFragment.setURL(selectedPuntataAddress);

            webViewFragment.setVideoType(VideoType.VIMEO);

            getSupportFragmentManager().beginTransaction().replace(R.id.streamingContainer, webViewFragment).commit();
        }
    }


    /**
     * The full-screen path follows selectedPuntataType. YouTube goes full screen only once
     * youTubePlayer is initialized, and any other type does nothing here.
     */
    private void startFullScreen() {

        if (selectedPuntataType == VideoType.YOUTUBE) {
            if (youTubePlayer != null)
                youTubePlayer.setFullscreen(true);
        }
        else if (selectedPuntataType == VideoType.VIMEO) {
            webViewFragment.stopVideo();

            Intent fullScreenPlayer = new Intent(this, FullScreenPlayer.class);
            fullScreenPlayer.putExtra(FullScreenPlayer.VIDEO_URI_EXTRA, selectedPuntataAddress);
            // The request code routes the result back to the matching branch of
            // onActivityResult.
            fullScreenPlayer.putExtra(FullScreenPlayer.VIDEO_TYPE_EXTRA, FullScreenPlayer.TYPE_WEB);

            startActivityForResult(fullScreenPlayer, FullScreenPlayer.REQUEST_FULL_SCREEN_VIMEO);

        }
        else if (selectedPuntataType == VideoType.INTEGRATED) {
            Intent fullScreenPlayer = new Intent(this, FullScreenPlayer.class);
            fullScreenPlayer.putExtra(FullScreenPlayer.VIDEO_URI_EXTRA, selectedPuntataAddress);
            fullScreenPlayer.putExtra(FullScreenPlayer.IMAGE_URI_EXTRA, selectedPuntataImage);
            fullScreenPlayer.putExtra(FullScreenPlayer.VIDEO_TYPE_EXTRA, FullScreenPlayer.TYPE_STREAMING);

            // Hands over the inline position so full screen continues from it; VIDEO_TIME_EXTRA in
            // the result carries the new position back.
            fullScreenPlayer.putExtra(FullScreenPlayer.VIDEO_TIME_EXTRA, streamingFragment.getVideoTime());

            fullScreenPlayer.putExtra(FullScreenPlayer.IS_VIDEO_CONTROLLED_EXTRA, true);

            streamingFragment.fullScreenActivated();

            startActivityForResult(fullScreenPlayer, FullScreenPlayer.REQUEST_FULL_SCREEN_INTEGRATED);
        }
    }

    public void onDownloadProgramDetailsFinished(IProgram program)
    {
        // A failed download leaves the placeholder program on screen.
        if (program == null) {
            progressBar.setVisibility(View.GONE);
            return;
        }
        // Replaces the empty program; the tap listener below reads the parameter, which is this
        // same object.
        this.program = program;

        // The tap listener is added only once data has arrived, so taps on the empty grid do
        // nothing. Position 0 is the header, so position p maps to episode p - 1: tapping position
        // 3 selects episode index 2.
        rView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position != 0) {
                    IEpisode selectedEpisode = program.getEpisodes().get(position - 1);

                    selectedPuntataAddress = selectedEpisode.getUrlVideo();
                    selectedPuntataImage = selectedEpisode.getUrlPreview();
                    selectedPuntataType = selectedEpisode.getVideoType();

                    textViewEpisode.setText(selectedEpisode.getTitle());

                    showVideo(selectedPuntataType);
                }
            }
        }));

        progressBar.setVisibility(View.GONE);

        // Pushes the downloaded values into the adapter built in onCreate and redraws all rows.
        headerAdapter.setEpisodes(program.getEpisodes());
        headerAdapter.setTitleHeader(program.getTitle());
        headerAdapter.setDescriptionHeader(program.getDescription());
        headerAdapter.setUrlImageHeader(program.getUrlPreviewProgram());

        headerAdapter.notifyDataSetChanged();

        // Until an episode is tapped, the selected video is the program's own video and preview.
        selectedPuntataAddress = program.getUrlVideo();
        selectedPuntataImage = program.getUrlPreviewProgram();

        selectedPuntataType = program.getVideoType();

        // Picks the player for the program's own video; an integrated video is loaded paused at
        // time 0 into the current streaming fragment.
        if (this.program.getVideoType() == VideoType.YOUTUBE) {
            setYouTubeLayout();
        }
        else if (this.program.getVideoType() == VideoType.VIMEO) {
            setVimeoVideoLayout();
        }
        else if (this.program.getVideoType() == VideoType.INTEGRATED) {
            streamingFragment.setImagePreviewAndChangeVideo(selectedPuntataAddress, selectedPuntataImage, 0);

            streamingFragment.putController();
        } else {

            // Any other type, null included, shows only the preview and locks portrait, so
            // rotation does not reach startFullScreen.
            streamingFragment.setOnlyImage();

            streamingFragment.setImage(this.program.getUrlPreviewProgram());

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Runs on each episode tap. Any type besides YouTube and Vimeo, null included, gets a new
     * StreamingFragment, which also becomes the field that startFullScreen and onActivityResult
     * use.
     */
    private void showVideo(VideoType type) {
        if (type == VideoType.YOUTUBE) {
            setYouTubeLayout();
        }
        else if (type == VideoType.VIMEO) {
            setVimeoVideoLayout();
        }
        else {
            streamingFragment = new StreamingFragment();
            // Setup waits for the ready callback because commit runs the transaction later; unlike
            // the first load, the episode starts playing at once.
            streamingFragment.setOnReadyEvent(new StreamingFragment.IOnFragmentReadyListener() {
                @Override
                public void onReady(StreamingFragment fragment) {
                    fragment.setImagePreviewAndChangeVideo(selectedPuntataAddress, selectedPuntataImage, 0);
                    fragment.putController();
                    fragment.start();
                }
            });
            getSupportFragmentManager().beginTransaction().replace(R.id.streamingContainer, streamingFragment).commit();
        }
    }

    private void setYouTubeLayout() {
        YouTubePlayerSupportFragment youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();

        youTubePlayerFragment.initialize(YOUTUBE_KEY, new YouTubePlayer.OnInitializedListener() {

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean b) {
                // Kept for startFullScreen. The video is cued, not played, and the player stays
                // inline.
                youTubePlayer = player;
                player.cueVideo(getYouTubeID());
                player.setFullscreen(false);
                player.pause();
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.streamingContainer, youTubePlayerFragment).commit();


    }

    /**
     * Takes the text after v= up to the first &, ? or #, so watch?v=abc&t=10 gives abc. With no
     * v=, it takes the last path segment, so a path /embed/abc gives abc. A null address gives
     * null.
     */
    private String getYouTubeID() {
        if (selectedPuntataAddress != null) {
            String[] tmp = selectedPuntataAddress.split("v=");
            if (tmp.length > 1) {
                return tmp[1].split("[&?#]")[0];
            }
            Uri uri = Uri.parse(selectedPuntataAddress);
            tmp = uri.getPath().split("/");
            return tmp[tmp.length-1];
        }
        return null;
    }

    /**
     * Shows the selected address in a new WebViewFragment replacing the container content;
     * onActivityResult builds the same after a Vimeo full screen.
     */
    private void setVimeoVideoLayout() {
        //webview
        webViewFragment = new WebViewFragment();
        webViewFragment.setURL(selectedPuntataAddress);
        webViewFragment.setVideoType(VideoType.VIMEO);

        getSupportFragmentManager().beginTransaction().replace(R.id.streamingContainer, webViewFragment).commit();
    }
}
