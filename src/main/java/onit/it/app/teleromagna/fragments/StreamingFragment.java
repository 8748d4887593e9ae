/*
 * Plays a video URL through a MediaPlayer drawn on a SurfaceView, showing a preview image and a
 * play icon while stopped. A video is loaded either directly through setImagePreviewAndChangeVideo
 * once the views exist, or deferred with prepareImagePreviewAndVideo, which runs the load from
 * onCreateView. loadVideo builds a fresh player and prepares it asynchronously. onPrepared marks
 * the player playable and starts it if play was already requested. start requests audio focus and
 * pause abandons it, and any focus loss pauses playback. Surface callbacks track whether a surface
 * exists, so the display is attached by whichever comes last: player creation or surface creation.
 */
package onit.it.app.teleromagna.fragments;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import java.io.IOException;

import onit.it.app.teleromagna.R;
import onit.it.app.teleromagna.utils.Callback;
import onit.it.app.teleromagna.utils.Logs;
import onit.it.app.teleromagna.utils.MyMediaController;

public class StreamingFragment extends Fragment implements View.OnClickListener,
        MediaPlayer.OnPreparedListener, AudioManager.OnAudioFocusChangeListener, SurfaceHolder.Callback, View.OnTouchListener {
    /**
     * Replaced on every loadVideo and released in onDestroy. It is null until the first load.
     */
    private MediaPlayer mediaPlayer;
    private SurfaceView videoView;
    private ProgressBar progressBar;
    private ImageView playImage;
    private ImageView previewImage;
    private SurfaceHolder holder;
    /**
     * Kept by surfaceCreated and surfaceDestroyed, because setDisplay needs a live surface.
     */
    private boolean surfaceCreated;

    /**
     * True from onPrepared until the next loadVideo or fullScreenActivated. start() only starts
     * the player while this is true.
     */
    private boolean isPlayable;
    /**
     * Play was requested. This can be true while the player is still preparing, and then
     * onPrepared calls start() again.
     */
    private boolean isInPlay;
    private boolean onlyImage;
    private boolean hasController;

    /**
     * Position in milliseconds to seek to once the player is prepared. A value of 0 or less means
     * no seek.
     */
    private int startPosition;

    private MediaController controller;

    /**
     * One-shot hook set by prepareImagePreviewAndVideo and run once the views below are found.
     */
    private Callback<Void> onCreatedCallback;

    private IOnFragmentReadyListener onReadyListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_streaming, container, false);

        videoView = view.findViewById(R.id.videoView);
        progressBar = view.findViewById(R.id.progressBar);
        playImage = view.findViewById(R.id.playIcon);
        previewImage = view.findViewById(R.id.previewImage);

        hasController = false;
        isInPlay = false;
        isPlayable = false;
        onlyImage = false;

        holder = videoView.getHolder();
        holder.setKeepScreenOn(true);
        holder.addCallback(this);

        view.setOnClickListener(this);

        // Runs after the view lookups, so the deferred load can already use previewImage.
        if (onCreatedCallback != null)
            onCreatedCallback.callback(null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listener is told after onCreateView has returned, so every view field is set by
        // then.
        if (onReadyListener != null)
            onReadyListener.onReady(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen goes through pause(), which also gives up audio focus and the
        // keep-screen-on flag.
        pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    //Evento di click sulla view
    @Override
    public void onClick(View view) {
        if (onlyImage) return;
        if (isInPlay)
            if (!hasController)
                pause();
            else {
                //Niente da fare, lascio il controller gestire il play e il pause
            }
        else
            start();
    }

    //Mette in pausa il video
    public void pause() {
        // Returns when not playing, so repeated calls, such as onPause followed by a focus loss,
        // do the teardown only once.
        if (!isInPlay) return;

        isInPlay = false;
        // Hiding the SurfaceView destroys its surface, which clears surfaceCreated. Showing it
        // again triggers surfaceCreated, which reattaches the player.
        videoView.setVisibility(View.GONE);
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.pause();
        // Null checks are needed because pause() can also run from the audio focus callback or
        // onPause, when the fragment may have no activity.
        if (getActivity() != null)
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // start() asks for the focus again.
        if (getContext() != null)
            ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
        progressBar.setVisibility(View.GONE);
        previewImage.setVisibility(View.VISIBLE);
        playImage.setVisibility(View.VISIBLE);
    }

    public void start() {
        // The flag is set before the playable check, so onPrepared can finish a start requested
        // during preparation.
        isInPlay = true;
        previewImage.setVisibility(View.GONE);
        playImage.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        // The player is not prepared yet: show the spinner and wait for onPrepared.
        if (!isPlayable) {
            progressBar.setVisibility(View.VISIBLE);
            return;
        }
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Passing this as the listener routes later focus changes to onAudioFocusChange.
        if (audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Toast.makeText(getContext(), "Impossibile riprodurre video in questo momento", Toast.LENGTH_SHORT).show();
            return;
        }
        progressBar.setVisibility(View.GONE);
        mediaPlayer.start();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public boolean isInPlay() {
        return isInPlay;
    }

    //Aggiunge il controller MediaController all'activity
    public void putController() {
        // The controller drives the player through a MyMediaController wrapper. loadVideo rewraps
        // it whenever the player is replaced, and onTouch shows the controller on taps.
        controller = new MediaController(getActivity(), false);
        controller.setAnchorView(videoView);
        controller.setMediaPlayer(new MyMediaController(mediaPlayer));
        videoView.setOnTouchListener(this);
        hasController = true;
    }

    public void prepareImagePreviewAndVideo(final String videoURL, final String thumbURL, final int position) {
        // Deferred until the next onCreateView. The callback clears itself, so the load runs once.
        onCreatedCallback = new Callback<Void>() {
            @Override
            public void callback(Void param) {
                setImagePreviewAndChangeVideo(videoURL, thumbURL, position);
                onCreatedCallback = null;
            }
        };
    }

    //Imposta l'immagine di preview e prepara il player con un video da un URL, riproducendolo ad una certa posizione
    public void setImagePreviewAndChangeVideo(String videoURL, int thumbResId, int position) {
        previewImage.setImageResource(thumbResId);
        loadVideo(videoURL, position);
    }

    //altra versione di sopra
    public void setImagePreviewAndChangeVideo(String videoURL, String thumbURL, int position) {
        // Picasso loads the thumbnail asynchronously into the preview, while the video is prepared
        // alongside it.
        Picasso.with(getContext()).load(thumbURL).into(previewImage);
        loadVideo(videoURL, position);
    }

    private void loadVideo(String videoURL, int position) {
        // Playback is blocked until the new player reports prepared.
        isPlayable = false;

        if (mediaPlayer != null) {
            // A player that never got a source or never prepared refuses stop(), but not release().
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                Logs.logStackTrace(e);
            }
            // The old player is released after stop(), so it stops holding resources before it is
            // replaced.
            mediaPlayer.release();
        }

        mediaPlayer = new MediaPlayer();
        // An attached controller follows the new player.
        if (controller != null)
            controller.setMediaPlayer(new MyMediaController(mediaPlayer));
        // Attaches at once if a surface already exists. Otherwise surfaceCreated attaches it
        // later.
        attachHolderToPlayer();

        mediaPlayer.setOnPreparedListener(this);
        startPosition = position;

        // With no URL, the new player stays without a source and never prepares, so isPlayable
        // stays false.
        if (videoURL == null) return;
        try {
            mediaPlayer.setDataSource(videoURL);
            // prepareAsync returns at once, and onPrepared fires when the stream is ready.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Toast.makeText(getContext(), "Errore di rete, impossibile riprodurre il video", Toast.LENGTH_SHORT).show();
            Logs.logStackTrace(e);
        }
    }

    public void setImage(String path) {
        Picasso.with(getContext()).load(path).into(previewImage);
    }

    //Set questo come solo immagine, disabilita click e icona play
    public void setOnlyImage() {
        onlyImage = true;
        playImage.setVisibility(View.GONE);
    }

    public void fullScreenActivated() {
        // start() then only shows the spinner, until a newly loaded player prepares.
        isPlayable = false;
    }

    //Ritorna la posizione in millisecondi da quando è partito il video
    public int getVideoTime() {
        // Needs a player created by loadVideo.
        return mediaPlayer.getCurrentPosition();
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        isPlayable = true;
        // For example, a startPosition of 30000 seeks to 30 s before playback begins.
        if (startPosition > 0)
            this.mediaPlayer.seekTo(startPosition);
        // Starts only if the user pressed play while the player was preparing.
        if (isInPlay)
            start();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            // Every kind of loss pauses, including the duckable one, instead of lowering the
            // volume.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                pause();
                break;
        }
    }

    public void setPlayIcon(int resId) {
        playImage.setImageResource(resId);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        surfaceCreated = true;
        // Covers the case where the player was created before the surface existed.
        attachHolderToPlayer();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        surfaceCreated = false;
    }


    private void attachHolderToPlayer() {
        // Both parts are needed: a player to draw with and a live surface to draw on.
        if (mediaPlayer != null && surfaceCreated)
            mediaPlayer.setDisplay(holder);
    }

    public void setOnReadyEvent(IOnFragmentReadyListener listener) {
        onReadyListener = listener;

    }

    public interface IOnFragmentReadyListener {
        void onReady(StreamingFragment fragment);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (hasController && controller != null) {
            controller.show();
        }
        // Returning false leaves the touch for the other handlers after the controller is shown.
        return false;
    }


}
