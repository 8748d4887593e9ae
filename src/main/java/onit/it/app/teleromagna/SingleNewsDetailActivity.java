package onit.it.app.teleromagna;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import onit.it.app.teleromagna.fragments.NewsDetailFragment;

/**
 * Shows one news item in a NewsDetailFragment and passes menu actions, activity results and
 * orientation changes on to it.
 */
public class SingleNewsDetailActivity extends AppCompatActivity {
    /**
     * Callers must put the news id under this exact key.
     */
    public static final String EXTRA_NEWS_ID = "NewsDetailActivity.EXTRA_NEWS_ID";

    private String newsId;
    private NewsDetailFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("FRAGMENT", "SingleNewsDetailActivity:onCreate");
        setContentView(R.layout.activity_single_news_detail);

        // Find the toolbar view inside the activity layout
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        // Make sure the toolbar exists in the activity and is not null
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // If the extra is missing, newsId is null and is passed on unchanged.
        newsId = this.getIntent().getStringExtra(EXTRA_NEWS_ID);
        mFragment = NewsDetailFragment.getNew(newsId);
        mFragment.toggleShown(true);

        // Each onCreate builds a new fragment and replaces whatever the container holds.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.single_news_detail_container, mFragment).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("FRAGMENT", "SingleNewsDetailActivity:onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("FRAGMENT", "SingleNewsDetailActivity:onStop");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_detail_news_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id is forwarded, but the value returned is still the superclass result.
        if (mFragment != null)
            mFragment.onOptionsItemSelected(item.getItemId());

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent listData) {
        super.onActivityResult(requestCode, resultCode, listData);
        // mFragment is set in onCreate, so results such as the one from the full-screen activity
        // always reach it.
        mFragment.onActiveFragmentActivityResult(requestCode, resultCode, listData);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reads the current resources configuration rather than newConfig. Landscape asks the
        // fragment for a full-screen intent and starts it only when one is returned. Other
        // orientations besides portrait change nothing.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            NewsDetailFragment.StartFullScreenData data = mFragment.startFullScreen();
            if (data != null) {
                startActivityForResult(data.intent, data.requestNumber);
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mFragment.stopFullScreen();
        }
        super.onConfigurationChanged(newConfig);
    }
}
