/*
 * Shows a preview image with a play icon over a VideoView. The image and video URLs come from the
 * fragment arguments under IMG_URL_PREVIEW and VIDEO_URL. Tapping the root view toggles playback.
 * When the video is not playing, a tap hides the preview, shows the VideoView, seeks to the saved
 * position and starts it. When it is playing, a tap saves the position, shows the preview again
 * and pauses. A MediaController anchored to the VideoView adds playback controls.
 */
package onit.it.app.teleromagna.fragments;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import onit.it.app.teleromagna.R;

public class VideoFragment extends Fragment implements MediaPlayer.OnPreparedListener, View.OnClickListener {
    private VideoView videoView;
    private ImageView image;
    private ImageView imagePlay;
    private String imageURL;
    private String videoURL;
    /**
     * Set in onAttach, which runs before onCreate and onCreateView. It is used for inflating and
     * for Picasso.
     */
    private Context context;
    /**
     * Where the last pause left the video. Hiding the VideoView releases its player, so playback
     * goes on from here.
     */
    private int pausedPosition;
    public static final String IMG_URL_PREVIEW = "IMG_PREVIEW_SURVEY";
    public static final String VIDEO_URL = "VIDEO_URL_SURVEY";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be supplied before the fragment is added, because both URLs are read
        // here.
        imageURL = getArguments().getString(IMG_URL_PREVIEW);
        videoURL = getArguments().getString(VIDEO_URL);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = LayoutInflater.from(context).inflate(R.layout.fragment_video, container, false);

        videoView = rootView.findViewById(R.id.videoViewFragment);
        image = rootView.findViewById(R.id.imageViewPreviewFragment);
        imagePlay = rootView.findViewById(R.id.imageViewPlayFragment);
        // Loading is skipped when the URL is null, empty or the text "null", which leaves the
        // layout's own image in place.
        if (imageURL != null && !imageURL.equals("") && !imageURL.equals("null"))
            Picasso.with(context).load(imageURL).into(image);

        videoView.setVideoURI(Uri.parse(videoURL));
        videoView.setOnPreparedListener(this);

        MediaController mediaController = new MediaController(context);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        rootView.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
    }

    @Override
    public void onClick(View view) {
        if (!videoView.isPlaying()) {
            image.setVisibility(View.GONE);
            imagePlay.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            // The first tap resumes from 0, the start of the video. After a pause at 12000 ms, the
            // next tap resumes at 12 s.
            videoView.seekTo(pausedPosition);
            videoView.start();
        } else {
            // The position is read while the view is still visible and playing.
            pausedPosition = videoView.getCurrentPosition();
            image.setVisibility(View.VISIBLE);
            imagePlay.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            videoView.pause();
        }
    }

}
