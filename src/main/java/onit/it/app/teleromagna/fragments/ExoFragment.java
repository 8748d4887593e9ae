/*
 * Plays a Vimeo video through ExoPlayer, optionally preceded by a pre-roll ad video from a
 * BannerPreRoll. onActivityCreated decides whether to show the ad, using the last showing time
 * kept in SharedPreferences. It then asks the Vimeo API for the HLS link and calls setPlayer.
 * setPlayer wires the overlay views, the ad timers and a fresh player. It runs again whenever the
 * ad ends, is skipped or times out, which is how playback switches from the ad to the main video.
 * The fields showAd, started, adCountDown, adTimerCountDown and currentVideoTime carry state
 * across those rebuilds and across onStop and onStart.
 */
package onit.it.app.teleromagna.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.vimeo.networking.Configuration;
import com.vimeo.networking.VimeoClient;
import com.vimeo.networking.callbacks.ModelCallback;
import com.vimeo.networking.model.Video;
import com.vimeo.networking.model.VideoFile;
import com.vimeo.networking.model.error.VimeoError;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import onit.it.app.teleromagna.R;
import onit.it.app.teleromagna.models.BannerPreRoll;
import onit.it.app.teleromagna.utils.HTTPUtils;
import onit.it.app.teleromagna.utils.Logs;

public class ExoFragment extends Fragment {

    public static final String TAG = ExoFragment.class.getSimpleName();
    private static final String VIMEO_ACCESS_TOKEN = "YOUR_VIMEO_ACCESS_TOKEN";

    /**
     * Replaced on every setPlayer call. onStop releases it but keeps the reference, and onStart
     * checks that reference to decide whether to rebuild.
     */
    private SimpleExoPlayer simpleExoPlayer;

    /**
     * Runs for 15 seconds after Play is pressed on the ad. If the ad has not become ready by then,
     * onFinish drops the ad and loads the main video.
     */
    private CountDownTimer forceStartTimer;
    /**
     * Counts adTimerCountDown down once a second and shows it as mm:ss over the ad.
     */
    private CountDownTimer elapsedTimer;
    /**
     * Counts adCountDown down once a second; when it finishes, the skip button appears.
     */
    private CountDownTimer countDownTimer;


    /**
     * Holds the Vimeo API address built by setVideoUrl until the Vimeo callback replaces it with
     * the HLS stream link.
     */
    private String videoUrl = "";
    /**
     * True once Play has been pressed; from then on every rebuilt player starts by itself through
     * setPlayWhenReady.
     */
    private boolean started = false;

    /**
     * Position in milliseconds for the next setPlayer to seek to. It is set by onStop and
     * setCurrentVideoTime and reset to 0 once applied.
     */
    private long currentVideoTime = 0;
    /**
     * Seconds left before the ad can be skipped; 0 shows the skip button at once.
     */
    private int adCountDown = 0;
    /**
     * Seconds of ad left for the elapsed timer; 0 or less makes setPlayer start from the banner's
     * full duration.
     */
    private int adTimerCountDown = 0;
    private boolean showAd = false;
    private String imageUrl = "";


    /**
     * The parent container passed to onCreateView; setPlayer looks up every view through it rather
     * than through the inflated layout.
     */
    private ViewGroup containerView;
    private BannerPreRoll banner;


    private Activity activity;


    public ExoFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        containerView = container;
        return inflater.inflate(R.layout.fragment_exo, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Returning here also skips the Vimeo request, so no player is built for a fragment
        // without an activity.
        if (getActivity() == null) {
            return;
        }
        activity = getActivity();

        // The stored time is checked only while showAd is false; a true value set through
        // setShowAd is kept as it is.
        if (activity != null && banner != null && !showAd) {

            SharedPreferences settings = activity.getSharedPreferences("Banner_Pre_Roll_Showed_Time", Context.MODE_PRIVATE);
            long millSeconds = settings.getLong("banner_pre_roll_showed_time", 0);

            if (millSeconds != 0) {
                // Seconds since the ad was last shown. Example: an ad shown 90 s ago with
                // getRepeatAfter() of 60 gives 90 > 60, so it plays again; at 60 s or less it does
                // not.
                int seconds = (int) ((new Date().getTime() - millSeconds) / 1000);
                if (seconds > banner.getRepeatAfter() || millSeconds == 0) {
                    showAd = true;
                }
            } else if (millSeconds == 0) {
                showAd = true;
            }
        }

        Configuration configuration = new Configuration.Builder(VIMEO_ACCESS_TOKEN)
                .enableCertPinning(false).build();

        VimeoClient.initialize(configuration);

        // The callback checks getContext before building the player, because it can arrive after
        // the fragment has been detached. Each HLS file found calls setPlayer, so with several
        // files the last link is the one that plays.
        VimeoClient.getInstance().fetchNetworkContent(videoUrl, new ModelCallback<Video>(Video.class) {
            @Override
            public void success(Video video) {
                for (VideoFile videoFile : video.files) {

                    if (videoFile.getQuality() == VideoFile.VideoQuality.HLS) {

                        Log.d("FRAGMENT", "Context " + getContext());
                        Log.d("FRAGMENT", "Activity " + activity);
                        if (getContext() != null) {

                            videoUrl = videoFile.getLink();
                            setPlayer();
                        }
                    }
                }
            }

            @Override
            public void failure(VimeoError error) {
                Log.e(TAG, "Error while retrieving Vimeo streaming url: " + error.getErrorMessage());
                error.printStackTrace();
            }
        });
    }

    /**
     * Rebuilds the whole player screen from the current fields. The player's source is the
     * banner's video while showAd is set and a banner exists; otherwise it is the main video.
     */
    private void setPlayer() {

        PlayerView playerView = containerView.findViewById(R.id.player_view);
        final TextView textViewTimer = containerView.findViewById(R.id.textview_timer);
        FrameLayout frameSkip = containerView.findViewById(R.id.frame_skip);
        TextView textViewSkip = containerView.findViewById(R.id.textview_skip);
        final TextView textViewCountDown = containerView.findViewById(R.id.textview_countdown);
        final FrameLayout framePlay = containerView.findViewById(R.id.frame_play);
        ImageView imageViewPlaceHolder = containerView.findViewById(R.id.image_view_placeholder);

        View viewLink = containerView.findViewById(R.id.view_link);
        // Player controls are hidden while the ad is playing.
        playerView.setUseController(!showAd);
        if (showAd) { // banner setted, viewLink is the element in top of video to handle click on image
            viewLink.setClickable(true);
            viewLink.setFocusable(true);
            viewLink.setVisibility(View.VISIBLE);
            viewLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (showAd && banner != null) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(banner.getUrl()));
                        startActivity(i);
                    }
                }
            });
        } else { // never show if ad is not required
            viewLink.setFocusable(false);
            viewLink.setClickable(false);
            viewLink.setOnClickListener(null);
            viewLink.setVisibility(View.GONE);
        }

        textViewTimer.setVisibility(showAd ? View.VISIBLE : View.GONE);  // timer field visible while the ad is shown
        frameSkip.setVisibility(showAd ? View.VISIBLE : View.GONE);  //elements for ad management
        // Example: a rebuild with adCountDown 0 shows the skip button at once; with 5 it stays
        // hidden until countDownTimer finishes.
        textViewSkip.setVisibility(adCountDown == 0 ? View.VISIBLE : View.GONE);  // button to skip the ad, visible when timer has finish
        textViewSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showAd) {
                    // The cancel is posted through a new Handler on the current looper, so it runs
                    // after this click handler has returned.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            forceStartTimer.cancel();
                        }
                    });

                    stopVideo();
                    adCountDown = 0;
                    currentVideoTime = 0;
                    showAd = false;
                    // Rebuilding with showAd false and position 0 loads the main video from its
                    // start; started is still true, so it plays at once.
                    setPlayer();
                }
            }
        });
        textViewCountDown.setVisibility(adCountDown > 0 ? View.VISIBLE : View.GONE); // timer enabled, disable when skip button is enabled
        textViewCountDown.setText(String.valueOf(adCountDown));

        // A new timer is made on each rebuild. It is started only from the Play click while an ad
        // is shown, and is cancelled when the ad becomes ready, is skipped or ends.
        forceStartTimer = new CountDownTimer(15 * 1000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                if (showAd) {
                    stopVideo();
                    adCountDown = 0;
                    currentVideoTime = 0;
                    showAd = false;
                    setPlayer();
                }
            }
        };

        // pulsante Play
        framePlay.setVisibility(started ? View.GONE : View.VISIBLE);
        framePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reports the showing to the server and stores its time, which onActivityCreated
                // compares with getRepeatAfter on a later visit.
                if (showAd && banner != null) {

                    new BannerReportShowTask(getString(R.string.url_post_report_banner_shown), banner)
                            .execute();

                    SharedPreferences settings = activity.getSharedPreferences("Banner_Pre_Roll_Showed_Time", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();

                    editor.putLong("banner_pre_roll_showed_time", new Date().getTime());
                    editor.apply();
                }

                started = true;
                framePlay.setVisibility(View.GONE);
                // The player this click uses is the one created further down in the same setPlayer
                // call.
                simpleExoPlayer.setPlayWhenReady(true);

                if (showAd && banner != null) {
                    forceStartTimer.start();
                }
            }
        });

        // The placeholder image loads only when setImageUrl supplied a non-empty URL.
        if (!imageUrl.isEmpty()) {

            Picasso.with(activity)
                    .load(imageUrl)
                    .into(imageViewPlaceHolder);

        }

        // The ad timers exist only when there is a banner, and the player listener starts them
        // only when showAd is also set.
        if (banner != null) {

            // onTick shows the value, then decrements it. Example: adCountDown 5 gives a 5000 ms
            // timer whose ticks show 5, 4, 3 and so on. onFinish then zeroes the field and swaps
            // the countdown for the skip button.
            countDownTimer = new CountDownTimer(adCountDown * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    textViewCountDown.setText(String.valueOf(adCountDown));
                    adCountDown--;
                }

                @Override
                public void onFinish() {
                    adCountDown = 0;
                    textViewCountDown.setVisibility(View.GONE);
                    textViewSkip.setVisibility(View.VISIBLE);
                }
            };

            // Resumes from the remaining adTimerCountDown when one is set, otherwise uses the
            // banner's full duration, which the timer then counts down.
            if (adTimerCountDown <= 0)
                adTimerCountDown = banner.getDuration();
            elapsedTimer = new CountDownTimer((adTimerCountDown > 0 ? adTimerCountDown : banner.getDuration()) * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    // Shows minutes and seconds within the hour. Example: 75 gives (75 % 3600) /
                    // 60 = 1 and 75 % 60 = 15, so the text is "01:15".
                    String sDuration = String.format(Locale.getDefault(), "%02d:%02d",
                            (adTimerCountDown % 3600) / 60, (adTimerCountDown % 60));
                    textViewTimer.setText(sDuration);
                    adTimerCountDown--;
                }

                @Override
                public void onFinish() { }
            };
        }

        // Initialize simpleExoPlayer, releasing the one it replaces.
        if (simpleExoPlayer != null)
            simpleExoPlayer.release();
        // A fresh player per call, so listeners added by an earlier call do not carry over.
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(
                new DefaultRenderersFactory(activity),
                new DefaultTrackSelector(),
                new DefaultLoadControl());

        simpleExoPlayer.addListener(new Player.DefaultEventListener() {
            // Held per player, so each rebuild can start the ad timers once again.
            private boolean adTimersStarted = false;

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The countdowns start once, the first time the ad is ready after Play has been
                // pressed. A countdown already at 0 just keeps the skip button shown.
                if (playbackState == Player.STATE_READY && banner != null && showAd && started && !adTimersStarted) {
                    adTimersStarted = true;
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            forceStartTimer.cancel();
                        }
                    });
                    countDownTimer.start();
                    elapsedTimer.start();
                }
                // An ad that plays to its end switches to the main video in the same way as a
                // skip, and also clears the remaining ad time.
                if (playbackState == Player.STATE_ENDED && showAd) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            forceStartTimer.cancel();
                        }
                    });
                    stopVideo();
                    showAd = false;
                    adCountDown = 0;
                    adTimerCountDown = 0;
                    currentVideoTime = 0;
                    setPlayer();

                }
            }
        });

        // Produces DataSource instances through which media data is loaded.
        DataSource.Factory dataSourceFactory =
                new DefaultDataSourceFactory(activity,
                        Util.getUserAgent(activity, getString(R.string.app_name)),
                        new DefaultBandwidthMeter());

        // This is the MediaSource representing the media to be played.
        MediaSource videoSource = new HlsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(showAd && banner != null ? banner.getVideoUrl() : videoUrl));

        // Prepare the simpleExoPlayer with the source.
        simpleExoPlayer.prepare(videoSource);

        // Resumes at the position saved by onStop or setCurrentVideoTime, then clears it so later
        // rebuilds, such as the switch from ad to main video, start at 0.
        if (currentVideoTime != 0) {
            simpleExoPlayer.seekTo(currentVideoTime);
            currentVideoTime = 0;
        }

        playerView.setPlayer(simpleExoPlayer);
        playerView.requestFocus();
        // Before Play is pressed the player is only prepared; after that each rebuild plays at
        // once.
        simpleExoPlayer.setPlayWhenReady(started);
    }

    public boolean getIsStarted() {
        return started;
    }

    public void setIsStarted(boolean status) {
        started = status;
    }

    /**
     * Stops playback but keeps the player, so it can still be released later.
     */
    public void stopVideo() {
        if (simpleExoPlayer != null) {
            simpleExoPlayer.stop();
        }
    }

    public void releaseResources() {
        Log.d("FRAGMENT", "ExoFragment: releaseResources");
        if (simpleExoPlayer != null) {
            simpleExoPlayer.release();
            // Released for good: onStart builds no new player.
            simpleExoPlayer = null;
        }
    }

    public void setVideoUrl(String videoUrl) {
        if (!videoUrl.isEmpty()) {
            this.videoUrl += "https://api.vimeo.com/videos/" + videoUrl.substring(videoUrl.lastIndexOf('/') + 1);
        }
    }

    /**
     * Must be set before onActivityCreated for the ad check to run; null means no pre-roll.
     */
    public void setBanner(BannerPreRoll banner) {
        this.banner = banner;
    }

    /**
     * A player released in onStop is built again, at the position where it stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (simpleExoPlayer != null)
            setPlayer();
    }

    @Override
    public void onStop() {
        // The position is saved so that the rebuild in onStart resumes from it.
        if (simpleExoPlayer != null) {
            currentVideoTime = simpleExoPlayer.getCurrentPosition();
            simpleExoPlayer.stop();
            simpleExoPlayer.release();
        }
        // The ad timers stop with the player; setPlayer builds them again.
        if (forceStartTimer != null)
            forceStartTimer.cancel();
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (elapsedTimer != null)
            elapsedTimer.cancel();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (simpleExoPlayer != null) {
            simpleExoPlayer.stop();
            simpleExoPlayer.release();
        }
        super.onDestroy();
    }


    /**
     * Returns the live position in milliseconds, or 0 when there is no player; it does not read
     * the saved currentVideoTime.
     */
    public long getCurrentVideoTime() {
        long value = 0;

        if (simpleExoPlayer != null) {
            value = simpleExoPlayer.getCurrentPosition();
        }

        return value;
    }

    /**
     * With a player, seeks and starts playback at once; without one, the value waits for the next
     * setPlayer.
     */
    public void setCurrentVideoTime(long currentVideoTime) {
        this.currentVideoTime = currentVideoTime;

        if (simpleExoPlayer != null) {
            simpleExoPlayer.seekTo(currentVideoTime);
            simpleExoPlayer.setPlayWhenReady(true);
        }
    }

    public boolean getShowAd() {
        return showAd;
    }

    /**
     * A true value set before onActivityCreated bypasses the stored-time check, so the ad is
     * shown.
     */
    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    public int getAdCountDown() {
        return adCountDown;
    }

    /**
     * Sets the length of the skip countdown for the next setPlayer. The timer decrements this
     * field itself, so the getter returns the seconds still left.
     */
    public void setAdCountDown(int adCountDown) {
        this.adCountDown = adCountDown;
    }

    public int getAdtimerCountDown() {
        return adTimerCountDown;
    }

    /**
     * A positive value makes setPlayer resume the elapsed timer from it instead of from the
     * banner's full duration.
     */
    public void setAdTimerCountDown(int adTimerCountDown) {
        this.adTimerCountDown = adTimerCountDown;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** ASYNC TASK CLASS **/

    private class BannerReportShowTask extends AsyncTask<Void, Void, Void> {
        private final String mUrl;
        private final BannerPreRoll mBanner;

        BannerReportShowTask(String url, BannerPreRoll banner) {
            mUrl = url; // url_post_report_banner_shown
            mBanner = banner;
        }

        @Override
        protected Void doInBackground(Void... params) {

            HttpURLConnection connection = null;
            InputStream inputStream = null;

            try {
                URL url = new URL(mUrl);

                connection = (HttpURLConnection) url.openConnection();

                // For https URLs, the socket factory comes from a TLS context that uses the
                // default key and trust managers.
                if (mUrl.startsWith("https")) {
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, null, new SecureRandom());
                    HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
                    SSLSocketFactory socketFactory = sslContext.getSocketFactory();
                    httpsConnection.setSSLSocketFactory(socketFactory);
                }

                // Both timeouts are 10 seconds; a timeout surfaces as an IOException that is only
                // logged.
                connection.setReadTimeout(10000); /* milliseconds */
                connection.setConnectTimeout(10000); /* milliseconds */
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type",
                        "application/json; charset=utf-8");
                connection.setDoOutput(true);

                // Without a banner, the POST is sent with no body.
                if (mBanner != null) {

                    /* Generate JSON */

                    Gson gson = HTTPUtils.getGson();
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("bannerId", banner.getBannerId());
                    jsonObject.addProperty("groupID", banner.getGroupId());

                    // The body is the whole banner as serialized by HTTPUtils' Gson.
                    String data = gson.toJson(mBanner);

                    // Must be set before getOutputStream, and the declared length has to match the
                    // bytes written.
                    connection.setFixedLengthStreamingMode(data.getBytes().length);

                    OutputStream outputStream = connection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                    writer.write(data);

                    writer.flush();
                    writer.close();

                    outputStream.close();

                }

                // Asking for the response completes the request, and the body is closed unread; an
                // error status throws IOException and is only logged.
                inputStream = connection.getInputStream();

                inputStream.close();

            } catch (NoSuchAlgorithmException | IOException | KeyManagementException e) {
                Logs.logStackTrace(e);
            }

            return null;
        }
    }
}
