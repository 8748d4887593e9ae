/*
 * Shows one survey and sends the chosen answer. onCreate reads the Survey and the competitor id
 * and e-mail from the starting intent. It fills containerSurvey with an image, an integrated video
 * or a YouTube player, depending on the survey's video type, and adds one radio button per answer
 * in list order. The confirm button maps the checked button back to its Answer and starts
 * SurveyAsyncTask with the competitor, survey and answer ids; onVoteSent closes the screen.
 * changeCompetitorUser goes back to SurveyRegisterActivity with the same survey so a different
 * player can be chosen.
 */
package onit.it.app.teleromagna;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.util.List;

import onit.it.app.teleromagna.asynctask.SurveyAsyncTask;
import onit.it.app.teleromagna.fragments.NewImageFragment;
import onit.it.app.teleromagna.fragments.VideoFragment;
import onit.it.app.teleromagna.models.Answer;
import onit.it.app.teleromagna.models.Survey;
import onit.it.app.teleromagna.models.VideoType;

public class SurveyActivity extends AppCompatActivity {

    /**
     * Intent extra key for the survey. The extra must be present, since onCreate reads the
     * survey's question, answers and media without a null check.
     */
    public static final String EXTRA_KEY_SURVEY = "SurveyActivity.EXTRA_KEY_SURVEY";

    public static final String EXTRA_COMPETITOR_ID = "SurveyActivity.EXTRA_COMPETITOR_ID";

    public static final String EXTRA_COMPETITOR_EMAIL = "SurveyActivity.EXTRA_COMPETITOR_EMAIL";


    private Survey mSurvey;

    private RadioGroup radioGroup;

    private String mCompetitorId;

    /**
     * Answers in the same order as the radio buttons, so a button's position in the group indexes
     * this list.
     */
    private List<Answer> list;

    /**
     * Key handed to the YouTube player fragment when it is initialised.
     */
    private static final String YOUTUBE_KEY = "YOUTUBE_API_KEY_PLACEHOLDER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_survey_activity);

        Toolbar mTopToolbar = findViewById(R.id.toolbarTeleromagna);
        setSupportActionBar(mTopToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Intent intent = getIntent();
        mSurvey = (Survey) intent.getSerializableExtra(EXTRA_KEY_SURVEY);
        mCompetitorId = intent.getStringExtra(EXTRA_COMPETITOR_ID);
        String competitorEmail = intent.getStringExtra(EXTRA_COMPETITOR_EMAIL);
        TextView playas = findViewById(R.id.survey_playas);
        // The e-mail is placed into the survey_playas format string; a missing extra is formatted
        // as the text "null".
        playas.setText(String.format(getString(R.string.survey_playas), competitorEmail));

        setFragment();

        TextView textView = findViewById(R.id.textViewSondaggio);

        textView.setText(mSurvey.getQuestion());
        list = mSurvey.getAnswerList();

        radioGroup = (RadioGroup) findViewById(R.id.radioGroupSondaggio);

        // One button per answer, appended in list order; the confirm handler depends on that
        // order.
        for (Answer answ : list) {
            RadioButton rb = new RadioButton(this);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT);
            rb.setLayoutParams(params);
            rb.setText(answ.getText());
            radioGroup.addView(rb);
        }

        final ImageButton confirmButton = (ImageButton) findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int selectedId=radioGroup.getCheckedRadioButtonId();
                // -1 is RadioGroup's value for no checked button. The user is asked to pick an
                // answer first, and the button stays active.
                if(selectedId == -1){
                    Toast toast = Toast.makeText(SurveyActivity.this, "Seleziona prima una risposta!", Toast.LENGTH_LONG);
                    toast.show();
                }else {
                    // The checked button's position in the group selects the answer, which holds
                    // only while the group contains just these buttons. For example, checking the
                    // third answer gives index 2 and sends the id of list.get(2).
                    int index = radioGroup.indexOfChild(findViewById(selectedId));
                    String idsQuesito = list.get(index).getId();
                    Log.e("COMPETITOR ID SURVEY", mCompetitorId);
                    SurveyAsyncTask surveyAsyncTask = new SurveyAsyncTask(SurveyActivity.this, mCompetitorId, mSurvey.getId(),  idsQuesito);
                    surveyAsyncTask.execute();
                    // Dimming the button and removing its listener lets the vote be sent only once
                    // from this screen.
                    confirmButton.setAlpha(0.3f);
                    confirmButton.setOnClickListener(null);
                }
            }
        });
    }

    public void onVoteSent() {
        finish();
    }

    private void setFragment() {
        String string = mSurvey.getThumbnailUrl();
        VideoType videoType = mSurvey.getVideoType();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        Log.e("VIDEO TYPE", ""+videoType);

        // With no video type, the thumbnail URL is shown as an image; INTEGRATED passes it as the
        // preview of the video; YOUTUBE builds a player instead. Any other value places no
        // fragment.
        if (videoType == null) {
            // TAKE THE IMAGE
            NewImageFragment imageFragment = new NewImageFragment();
            Bundle args = new Bundle();
            args.putString(NewImageFragment.IMG_URL, string);
            imageFragment.setArguments(args);
            transaction.replace(R.id.containerSurvey, imageFragment).commit();
        } else if(videoType == VideoType.INTEGRATED){

            // REPLACE THE FRAGMENT WITH THE INTEGRATED VIDEO
            VideoFragment imageFragment = new VideoFragment();
            Bundle args = new Bundle();
            args.putString(VideoFragment.IMG_URL_PREVIEW, string);
            args.putString(VideoFragment.VIDEO_URL, mSurvey.getVideoURL());
            imageFragment.setArguments(args);
            transaction.replace(R.id.containerSurvey, imageFragment).commit();

        } else if ( videoType == VideoType.YOUTUBE){
            setYouTubeLayout();
        }
    }

    private void setYouTubeLayout(){
        YouTubePlayerSupportFragment youtubeFragment = YouTubePlayerSupportFragment.newInstance();
        youtubeFragment.initialize(YOUTUBE_KEY, new YouTubePlayer.OnInitializedListener() {

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider arg0, YouTubePlayer youtubePlayer, boolean b) {
                // cueVideo loads the video without playing it; initialisation failures are
                // ignored.
                youtubePlayer.cueVideo(getYouTubeID());
                youtubePlayer.setFullscreen(false);
                youtubePlayer.pause();
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider arg0, YouTubeInitializationResult arg1) {
            }
        });

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.containerSurvey, youtubeFragment).commit();
    }

    /**
     * Takes the text after "v=" (checked first) or after "embed/", cut at the first &, ? or #. For
     * example, "watch?v=abc123&t=10" gives "abc123" and "embed/xyz?rel=0" gives "xyz". Any other
     * URL is returned whole as the id.
     */
    private String getYouTubeID(){
        String ID = "";

        String videoURL = mSurvey.getVideoURL();
        if (videoURL.contains("v=")){
            String[] parts = videoURL.split("v=");
            ID = parts[1].split("[&?#]")[0];
        }else if (videoURL.contains("embed/")){
            String[] parts = videoURL.split("embed/");
            ID = parts[1].split("[&?#]")[0];
        } else {
            ID = mSurvey.getVideoURL();
        }

        return ID;
    }

    public void openRulesLink(View view) {
        // Opens the rules URL from resources with ACTION_VIEW; the view argument is not read.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_game_rules)));
        startActivity(browserIntent);
    }

    /**
     * Restarts registration with the same survey and the change-competitor flag, and finishes this
     * screen so it is not left beneath the new one.
     */
    public void changeCompetitorUser(View view) {
        Intent intent = new Intent(this, SurveyRegisterActivity.class);
        intent.putExtra(SurveyRegisterActivity.EXTRA_KEY_SURVEY, mSurvey);
        intent.putExtra(SurveyRegisterActivity.EXTRA_KEY_CHANGE_COMPETITOR, true);
        startActivity(intent);
        finish();
    }
}
