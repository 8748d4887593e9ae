/*
 * Shows the news items of one cached list as swipeable pages, one NewsDetailFragment per item,
 * opened from the list screen with that list's query and a chosen news id. If the news singleton's
 * current query differs from this query, onCreate requests the list and onNewsLoaded refreshes the
 * pager, jumps to the chosen news and unregisters. Otherwise the jump happens at once. The pager
 * adapter keeps the live fragments by position and marks which one is shown. Menu actions,
 * activity results and orientation changes are all sent to the fragment on screen.
 */
package onit.it.app.teleromagna;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import onit.it.app.teleromagna.fragments.NewsDetailFragment;
import onit.it.app.teleromagna.models.interfaces.INews;
import onit.it.app.teleromagna.singletons.NewsSingleton;

public class NewsDetailActivity extends AppCompatActivity implements NewsSingleton.DownloadNewsListListener {
    public static final String EXTRA_NEWS_ID = "NewsDetailActivity.EXTRA_NEWS_ID";
    public static final String EXTRA_QUERY = "NewsDetailActivity.EXTRA_QUERY";

    private NewsDetailPagerAdapter mPagerAdapter;
    private ViewPager mPager;

    private String newsId;
    private String currentQuery;

    private class NewsDetailPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

        /**
         * Only pages that currently exist are kept here. destroyItem removes them, so a lookup for
         * a page that was scrolled far away returns null.
         */
        SparseArray<NewsDetailFragment> registeredFragments = new SparseArray<>();

        /**
         * Position of the page on screen. It is updated only through setSelected.
         */
        int currentPosition = 0;

        /**
         * Pages known for currentQuery, kept when another screen loads another query into the
         * cache; a page built then loads this query again.
         */
        int count = 0;

        NewsDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is built from its position and currentQuery alone.
            return NewsDetailFragment.getNew(position, currentQuery);
        }

        @Override
        public int getCount() {
            // The count comes from the singleton cache, so it is 0 until the list for
            // currentQuery is loaded.
            List<INews> list = NewsSingleton.getInstance().getNewsList(currentQuery);
            if (list != null)
                count = list.size();
            return count;
        }

        /**
         * The old page is marked hidden before the new one is marked shown. Either may be missing
         * when its fragment does not exist, and is then skipped.
         */
        void setSelected(int position) {
            NewsDetailFragment fragment;

            fragment = registeredFragments.get(currentPosition);
            if (fragment != null)
                fragment.toggleShown(false);
            currentPosition = position;
            fragment = registeredFragments.get(currentPosition);
            if (fragment != null)
                fragment.toggleShown(true);
        }

        NewsDetailFragment getCurrentFragment() {
            return registeredFragments.get(currentPosition);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            NewsDetailFragment fragment = (NewsDetailFragment) super.instantiateItem(container, position);
            // The first fragment created while none are registered is marked shown here, since
            // setSelected has not run for it.
            if (registeredFragments.size() == 0)
                fragment.toggleShown(true);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed before the fragment is destroyed, so later lookups do not reach it.
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public void onPageSelected(int position) {
            setSelected(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("FRAGMENT", "NewsDetailActivity:onCreate");

        setContentView(R.layout.activity_news_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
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

        Intent startingIntent = getIntent();
        currentQuery = startingIntent.getStringExtra(EXTRA_QUERY);
        newsId = startingIntent.getStringExtra(EXTRA_NEWS_ID);

        mPager = (ViewPager) findViewById(R.id.news_detail_pager);

        mPagerAdapter = new NewsDetailPagerAdapter(getSupportFragmentManager());
        // The adapter also receives page changes, which feed setSelected.
        mPager.addOnPageChangeListener(mPagerAdapter);
        mPager.setAdapter(mPagerAdapter);

        // The list is loaded only when the singleton holds a list for another query. Otherwise the
        // pages can jump straight to the chosen news.
        if (!NewsSingleton.getInstance().isCurrentQuery(currentQuery)) {
            NewsSingleton.getInstance().addNewsListener(this);
            NewsSingleton.getInstance().loadNews(currentQuery, this);
        } else if (newsId != null)
            mPager.setCurrentItem(NewsSingleton.getInstance().findNewsIndex(newsId));
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("FRAGMENT", "NewsDetailActivity:onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("FRAGMENT", "NewsDetailActivity:onStop");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().
                inflate(R.menu.menu_detail_news_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id is forwarded to the page on screen, then the default handling still runs.
        NewsDetailFragment fragment = mPagerAdapter.getCurrentFragment();
        if (fragment != null)
            fragment.onOptionsItemSelected(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results go only to the fragment currently on screen, when there is one.
        NewsDetailFragment fragment = mPagerAdapter.getCurrentFragment();
        if (fragment != null)
            fragment.onActiveFragmentActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mPagerAdapter != null && mPagerAdapter.getCurrentFragment() != null) {
            // The orientation is read from the current resources. Landscape starts full screen,
            // and portrait stops it. Before the pages are loaded there is nothing to show.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                NewsDetailFragment.StartFullScreenData data = mPagerAdapter.getCurrentFragment().startFullScreen();
                // A null result means the fragment has nothing to show full screen. Its result
                // returns through onActivityResult to the current page.
                if (data != null)
                    startActivityForResult(data.intent, data.requestNumber);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mPagerAdapter.getCurrentFragment().stopFullScreen();
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onNewsLoaded(List<INews> list, String query) {
        // Makes the pager read getCount again, now that the list is cached.
        mPagerAdapter.notifyDataSetChanged();
        if (newsId != null)
            mPager.setCurrentItem(NewsSingleton.getInstance().findNewsIndex(newsId));
        // Unregistered after the first list, so later loads by other screens do not move this
        // pager.
        NewsSingleton.getInstance().removeNewsListener(this);
    }
}
