/*
 * Plays a live channel in StreamingFragment; three buttons each pair a channel name with a preview
 * drawable. loadChannel looks the channel up by name in the DataStore singleton and switches and
 * starts the stream. It then sets up the survey ("gioca") button from the channel's survey and the
 * tweet button from its time-limited tags. Turning to landscape opens FullScreenPlayer for a
 * result, and a RESULT_IS_IN_PLAY answer reloads the remembered channel. lastChanel and
 * lastPreview carry the choice across that round trip and across pause and resume.
 */
package onit.it.app.teleromagna;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.util.Date;

import onit.it.app.teleromagna.fragments.StreamingFragment;
import onit.it.app.teleromagna.models.DataStore;
import onit.it.app.teleromagna.models.Survey;
import onit.it.app.teleromagna.models.Tag;
import onit.it.app.teleromagna.models.interfaces.IChannel;

public class StreamingActivity extends CustomNavigationDrawerActivity{

	/**
	 * Passed as the video type to both StreamingFragment and FullScreenPlayer.
	 */
	public static final int TYPE_STREAMING = 0;

	/**
	 * Request code for FullScreenPlayer, matched again in onActivityResult.
	 */
	public static final int REQUEST_FULL_SCREEN = 0;
	
	public static final String TELEROMAGNA_NAME = "Teleromagna";
	public static final String MIA_NAME = "TR24";
	public static final String NEWS_NAME = "TR MIA";
	public static final String LIFE_STYLE_NAME = "Life style";
	public static final String SPORT_NAME = "Nettuno TV";

	public static final String SURVEY = "survey";
	
	private StreamingFragment streamingFragment;
	
	/**
	 * Stream URL and preview drawable last handed to the fragment; startFullScreen forwards them
	 * as extras to the player.
	 */
	private String selectedVideo;
	private int selectedImageResourceId;
	
	/**
	 * Last channel name and preview given to loadChannel. onResume and onActivityResult rebuild
	 * the view from these, so loadChannel must run before either, as onCreate ensures.
	 */
	private int lastPreview;
	private String lastChanel;
	
	private ImageButton giocaButton;
	private Button twittaButton;
	
	/**
	 * Current channel read by refreshGiocaButton and getActiveTag, so it must be set before they
	 * run.
	 */
	private IChannel channel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setLayout(R.layout.layout_streaming_activity);
		super.onCreate(savedInstanceState);
		setSection(getIntent().getIntExtra(EXTRA_SECTION,0),false);
		streamingFragment = (StreamingFragment) getSupportFragmentManager().findFragmentById(R.id.streamingFragment);
	
		giocaButton  = (ImageButton) findViewById(R.id.gioca);
		ImageButton teleromagnaButton = (ImageButton) findViewById(R.id.teleromagna_channel);
		ImageButton newsButton = (ImageButton) findViewById(R.id.news_channel);
		ImageButton miaButton = (ImageButton) findViewById(R.id.mia_channel);
		
		twittaButton = (Button) findViewById(R.id.twitta);
		
		teleromagnaButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadChannel(TELEROMAGNA_NAME, R.drawable.canale_teleromagna_preview);
			}
		});
		
		// The pairings are used as they stand: the news button loads the NEWS_NAME channel with
		// the mia preview, and the mia button loads MIA_NAME with the news preview.
		newsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadChannel(NEWS_NAME, R.drawable.canale_mia_preview);
			}
		});
		
		miaButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadChannel(MIA_NAME, R.drawable.canale_news_preview);
			}
		});
		
		// Teleromagna is the default channel; this call also sets lastChanel before the first
		// onResume reads it.
		loadChannel(TELEROMAGNA_NAME, R.drawable.canale_teleromagna_preview);
	}
	
	private void loadChannel(String channelName, int preview) {
		lastPreview = preview;
		lastChanel = channelName;
		// The result is used without a null check, so channelName must match a channel known to
		// DataStore.
		channel = DataStore.getInstance().getChannelFromName(channelName);
		switchStreaming(channel.getUrlStreaming(), preview);

        refreshGiocaButton();

        // The tag is read here only to decide whether tweeting is allowed. The click handler reads
        // it again, so a tag whose window ends in between produces just "@Teleromagna " with an
        // empty name.
        final String activeTag = getActiveTag();
        if (activeTag != null && !activeTag.isEmpty()){
            twittaButton.setEnabled(true);
            twittaButton.setAlpha(1);

            twittaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TwitterSession session = Twitter.getSessionManager()
                            .getActiveSession();

                    // Tweeting needs an active Twitter session. Without one, a long toast tells
                    // the user to sign in to Twitter from the app settings.
                    if (session != null) {
                        TweetComposer.Builder builder = new TweetComposer.Builder(StreamingActivity.this)
                                .text("@Teleromagna "+getActiveTag());
                        builder.show();
                    }else{
                        Toast toast = Toast.makeText(StreamingActivity.this, "Per poter Twittare \u00e8 necessario accedere a Twitter attraverso le impostazione dell'App!", Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            });

        }else{
            twittaButton.setEnabled(false);
            twittaButton.setAlpha(0.3f);
        }
	}

	/**
	 * A channel without a survey disables the button and dims it to 30%. Otherwise a click opens
	 * SurveyRegisterActivity with the survey captured at this call.
	 */
	public void refreshGiocaButton() {
        final Survey survey = channel.getSurvey();
        if (survey == null){
            giocaButton.setEnabled(false);
            giocaButton.setAlpha(0.3f);
        }else {
            giocaButton.setEnabled(true);
            giocaButton.setAlpha(1f);
            giocaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SurveyRegisterActivity.startSurvey(StreamingActivity.this, survey);
                }
            });
        }
	}

	private void switchStreaming(String streaming, int preview){
		selectedVideo = streaming;
		selectedImageResourceId = preview;
		
		// Sets URL and preview first, then start() begins playback; onResume performs only the
		// first step.
		streamingFragment.setImagePreviewAndChangeVideo(streaming, preview, TYPE_STREAMING);
	    streamingFragment.start();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The orientation is read from the current resources rather than from newConfig, and only
		// landscape opens the player; super runs afterwards.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			startFullScreen();
		}
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_IS_IN_PLAY from the full-screen player reloads and restarts the last channel.
		if (requestCode == REQUEST_FULL_SCREEN && resultCode == FullScreenPlayer.RESULT_IS_IN_PLAY) {
			loadChannel(lastChanel, lastPreview);
		}
	}
	
	private void startFullScreen() {
		Intent intent = new Intent(this, FullScreenPlayer.class);
		intent.putExtra(FullScreenPlayer.VIDEO_URI_EXTRA, selectedVideo);
		intent.putExtra(FullScreenPlayer.IMAGE_ID_EXTRA, selectedImageResourceId);
		intent.putExtra(FullScreenPlayer.VIDEO_TYPE_EXTRA, TYPE_STREAMING);
	    // The fragment is told that full screen is active before the player activity is started.
	    streamingFragment.fullScreenActivated();
		startActivityForResult(intent, REQUEST_FULL_SCREEN);
	}

    /**
     * Returns the name of the first tag, in channel order, whose window strictly contains the
     * current time. A tag from 20:00 to 21:00 matches at 20:30, but not at exactly 20:00 or 21:00.
     * With no match it returns an empty string, not null.
     */
    private String getActiveTag(){
        Date now = new Date();
        for (Tag tag: channel.getTags()) {
            if (now.getTime() < tag.getEndDate().getTime() && now.getTime() > tag.getStartdate().getTime()) {
                return tag.getName();
            }
        }
        return "";
    }

	@Override
	protected void onPause() {
		super.onPause();
		streamingFragment.pause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reading the channel picks up any change in DataStore since it was last loaded. The
		// stream is set but not started here, and the tweet button keeps its earlier state.
		channel = DataStore.getInstance().getChannelFromName(lastChanel);
		streamingFragment.setImagePreviewAndChangeVideo(channel.getUrlStreaming(), lastPreview, TYPE_STREAMING);
        refreshGiocaButton();
	}

}
