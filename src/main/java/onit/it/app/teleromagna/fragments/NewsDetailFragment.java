/*
 * Shows one news item: a media header (YouTube player, Vimeo video in an ExoFragment, integrated
 * stream, or a still image), then the title, date, view count, HTML body, an image gallery and a
 * list of related news. onCreateView finds the news in one of three ways, and each way ends in
 * init, which fills the views. setFragmentToLayout picks the header by VideoType and puts it into
 * streamingContainer, but only while the host marks the page visible through toggleShown. The host
 * also calls startFullScreen, starts the returned intent and passes the result back to
 * onActiveFragmentActivityResult. That method stores playback position and ad state, which the
 * next header build uses again.
 */
package onit.it.app.teleromagna.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import onit.it.app.teleromagna.FullScreenPlayer;
import onit.it.app.teleromagna.R;
import onit.it.app.teleromagna.SingleNewsDetailActivity;
import onit.it.app.teleromagna.adapters.NewsDetailGalleryImagesAdapter;
import onit.it.app.teleromagna.adapters.NewsWithBannerAdapter;
import onit.it.app.teleromagna.asynctask.DownloadNewsDetailAsyncTask;
import onit.it.app.teleromagna.gallery.GalleryImagesActivity;
import onit.it.app.teleromagna.models.NewsImage;
import onit.it.app.teleromagna.models.VideoType;
import onit.it.app.teleromagna.models.interfaces.INews;
import onit.it.app.teleromagna.singletons.NewsSingleton;
import onit.it.app.teleromagna.utils.BannerPageInfo;
import onit.it.app.teleromagna.utils.Callback;

/**
 * Acts as the singleton's listener for list loads and as the gallery adapter's click listener, so
 * it must be registered with both to receive their events.
 */
public class NewsDetailFragment extends Fragment implements NewsSingleton.DownloadNewsListListener, NewsDetailGalleryImagesAdapter.NewsDetailGalleryImageListener {

    /**
     * getNew(String) sets only EXTRA_NEWS_ID. getNew(int, String) sets EXTRA_NEWS_INDEX and
     * EXTRA_QUERY, and onCreateView picks its load path from which keys are present.
     */
    public static final String EXTRA_NEWS_ID = "NewsDetailActivity.EXTRA_CURRENT_NEWS_ID", EXTRA_QUERY = "NewsDetailActivity.EXTRA_QUERY",
            EXTRA_NEWS_INDEX = "NewsDetailActivity.EXTRA_NEWS_INDEX";
    private TextView date;
    private TextView views;
    private TextView article;
    private TextView title;
    private GridLayoutManager layoutManager;
    private View altreNotizieTitle;
    private RecyclerView newsListView;
    /**
     * Stays null until a load path fills it. setFragmentToLayout and releaseVideo return early
     * while it is null, but init, startFullScreen, stopFullScreen and the gallery click read it
     * without a check.
     */
    private INews currentNews;
    /**
     * Created again on each init, then only appended to by setNewsRelated.
     */
    private List<INews> listOfNews;
    private NewsWithBannerAdapter adapter;
    private YouTubePlayer youTubePlayer;
    private boolean isYoutubeInitializing;
    private ExoFragment vimeoFragment;
    /**
     * videoStartTime (int) is used for the integrated stream and vimeoStartTime (long) for Vimeo.
     * Both stay 0 until a full-screen activity returns a position, and the next header build
     * starts from it.
     */
    private int videoStartTime = 0;
    private long vimeoStartTime = 0;
    /**
     * These hold Vimeo pre-roll state returned from full screen. They are passed to the next
     * ExoFragment so the ad neither restarts nor shows again.
     */
    private boolean showAd = false;
    private boolean videoStarted = false;
    private int adCountDown = 0;
    private int adTimerCountDown = 0;
    private View shareLayout;
    private RecyclerView rvGalleryImages;
    private LinearLayout llGallery;
    private NewsDetailGalleryImagesAdapter newsDetailGalleryImagesAdapter;
    private String currentNewsQuery;
    private int currentNewsIndex;
    /**
     * Text sizes in pixels, read in init before any font step and used as the base that every step
     * adds to.
     */
    private float standardTextSize, standardTitleSize;
    /**
     * Number of font steps above the base. It stays between 0 and 15.
     */
    private int clickOnChangeCharacters;
    private boolean isInPlay; //for set the play if some event interrupt the integrated video playing
    /**
     * Starts false, so a fragment that was created but never shown through toggleShown(true)
     * builds no player or header.
     */
    private boolean isVisible = false;
    private StreamingFragment integratedStreamingFragment;

    public NewsDetailFragment() {
    }

    /**
     * Factory for the direct-ID path. Index and query are left unset, so the index reads as -1.
     */
    public static NewsDetailFragment getNew(String newsID) {
        NewsDetailFragment fragment = new NewsDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_NEWS_ID, newsID);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Factory for the list path. The query picks the singleton's list and newsIndex picks the
     * entry in it.
     */
    public static NewsDetailFragment getNew(int newsIndex, String query) {
        NewsDetailFragment fragment = new NewsDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_NEWS_INDEX, newsIndex);
        bundle.putString(EXTRA_QUERY, query);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assumes the fragment was created by one of the getNew factories. Without arguments this
        // line would throw.
        Bundle args = getArguments();
        String newsID = args.getString(EXTRA_NEWS_ID);
        currentNewsQuery = args.getString(EXTRA_QUERY);
        // -1 tells the fragment it was built by getNew(String).
        currentNewsIndex = args.getInt(EXTRA_NEWS_INDEX, -1);

        View v = inflater.inflate(R.layout.fragment_news_detail, container, false);
        altreNotizieTitle = v.findViewById(R.id.news_detail_altrenotizie_title);
        newsListView = (RecyclerView) v.findViewById(R.id.listViewOtherNews);
        // Turned off so the related-news list does not scroll by itself and moves with the page.
        newsListView.setNestedScrollingEnabled(false);
        newsListView.setFocusable(false);
        shareLayout = v.findViewById(R.id.layoutButtonsShare);
        rvGalleryImages = v.findViewById(R.id.rvGalleryImages);
        // The gallery shows thumbnails in three columns.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        llGallery = v.findViewById(R.id.llGallery);
        rvGalleryImages.setLayoutManager(layoutManager);

        title = (TextView) v.findViewById(R.id.textViewTitleNews);
        date = (TextView) v.findViewById(R.id.textViewDateNews);
        views = (TextView) v.findViewById(R.id.textViewViewsNews);
        article = (TextView) v.findViewById(R.id.textViewArticle);

        // There are three ways to get the news. With an explicit ID it downloads the detail
        // directly. If the query is not the singleton's current one, it registers as a listener
        // and waits for onNewsLoaded. If the query is already current, it takes the list entry
        // now. A download that fails, or ends after the user left the page, changes nothing.
        if(newsID != null) {
            new DownloadNewsDetailAsyncTask(new Callback<INews>() {
                @Override
                public void callback(INews news) {
                    if (news == null || !isAdded())
                        return;
                    currentNews = news;
                    setFragmentToLayout();
                    init();
                }
            }, newsID).execute();

        } else if (!NewsSingleton.getInstance().isCurrentQuery(currentNewsQuery)) {
            //Registro come listener del singleton e avvio il download dei dati
            NewsSingleton.getInstance().addNewsListener(this);
            // The result does not come back here. It arrives later through onNewsLoaded, which
            // checks the query and calls init.
            NewsSingleton.getInstance().loadNews(currentNewsQuery, getContext());
        } else {
            // The list entry is assigned before the detail download, so onResume or toggleShown
            // can already build the media header from it. The body and related list wait until the
            // full detail has arrived.
            currentNews = NewsSingleton.getInstance().getNews(currentNewsIndex);
            new DownloadNewsDetailAsyncTask(new Callback<INews>() {
                @Override
                public void callback(INews news) {
                    if (news == null || !isAdded())
                        return;
                    currentNews = news;
                    // init also calls setFragmentToLayout itself, so the header is rebuilt with
                    // the detailed news.
                    init();
                }
            }, currentNews.getID()).execute();
        }

        return v;
    }

    @Override
    public void onStart() {
        Log.d("FRAGMENT", "On Start " + currentNewsIndex);
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.d("FRAGMENT", "On Resume " + currentNewsIndex);
        super.onResume();
        // The header is rebuilt on every resume. Activity results arrive before onResume, so a
        // position stored by onActiveFragmentActivityResult after full screen is used by the newly
        // built player.
        setFragmentToLayout();
    }

    @Override
    public void onStop() {
        Log.d("FRAGMENT", "On Stop " + currentNewsIndex);
        super.onStop();
        // Stopping the fragment frees or pauses the current player. The next onResume builds a new
        // one.
        releaseVideo();
    }

    @Override
    public void onPause() {
        Log.d("FRAGMENT", "On Stop " + currentNewsIndex);
        super.onPause();
    }

    /**
     * The host forwards activity results here. The request codes match
     * StartFullScreenData.requestNumber. RESULT_IS_IN_PLAY sets isInPlay so playback restarts
     * when the header is rebuilt. data must not be null.
     */
    public void onActiveFragmentActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the position and the in-play flag come back for the integrated stream. The position
        // is an int here.
        if(requestCode == FullScreenPlayer.REQUEST_FULL_SCREEN_INTEGRATED) { //Integrated player
            videoStartTime = data.getIntExtra(FullScreenPlayer.VIDEO_TIME_EXTRA, 0);
            if (resultCode == FullScreenPlayer.RESULT_IS_IN_PLAY) {
                isInPlay = true;
            }

        } else if (requestCode == FullScreenPlayer.REQUEST_FULL_SCREEN_VIMEO){ //Vimeo player
            // For Vimeo the position is a long, and the ad state comes back as well so the
            // pre-roll continues where full screen left it.
            vimeoStartTime = data.getLongExtra(FullScreenPlayer.VIDEO_TIME_EXTRA, 0);
            showAd = data.getBooleanExtra(FullScreenPlayer.SHOW_AD, false);
            adCountDown = data.getIntExtra(FullScreenPlayer.AD_COUNTDOWN, 0);
            adTimerCountDown = data.getIntExtra(FullScreenPlayer.AD_TIMER_COUNTDOWN, 0);
            videoStarted = data.getBooleanExtra(FullScreenPlayer.VIDEO_STARTED, false);
            if (resultCode == FullScreenPlayer.RESULT_IS_IN_PLAY) {
                isInPlay = true;
            }
        }
    }

    /**
     * shows or hides the fragment, releasing the video when it is hidden
     */
    public void toggleShown(boolean isShown) {
        // Has to be set before setFragmentToLayout, which returns early while isVisible is false.
        isVisible = isShown;
        setFragmentToLayout();

        if (!isShown) {
            releaseVideo();
        }
    }

    /**
     * Fills every non-header view from currentNews. It needs currentNews to be non-null and the
     * views from onCreateView to exist. Each call builds a new related list and a new adapter.
     */
    private void init() {
        setFragmentToLayout();

        listOfNews = new ArrayList<>();


        BannerPageInfo bannerPageInfo=BannerPageInfo.getBannerPageInfo();
        adapter = new NewsWithBannerAdapter(getContext(),listOfNews,false, NewsWithBannerAdapter.BANNER_MODE_SIGNLE_BOTTOM,bannerPageInfo);

        // Tapping a related item opens it in SingleNewsDetailActivity by its ID.
        adapter.setOnNewsItemClickListener(new NewsWithBannerAdapter.OnNewsItemClickListener() {
            @Override
            public void newsItemClick(INews news) {
                Intent i = new Intent(getActivity(), SingleNewsDetailActivity.class);
                i.putExtra(SingleNewsDetailActivity.EXTRA_NEWS_ID,news.getID());
                startActivity(i);
            }
        });


        newsListView.setLayoutManager(new LinearLayoutManager(getContext()));
        newsListView.setAdapter(adapter);

        // The URL is read when the user taps, so it follows any later change to currentNews. It is
        // sent as plain text through the system chooser.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, currentNews.getNewsURL());
                sendIntent.setType("text/plain");

                startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.send_to)));
            }
        });
        // The gallery stays hidden unless the news has at least one image.
        llGallery.setVisibility(View.GONE);




        if (currentNews.getImages() != null && currentNews.getImages().size() > 0) {

            llGallery.setVisibility(View.VISIBLE);

            rvGalleryImages.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }


            });
            // Passing this fragment as the listener routes thumbnail taps to onClickGalleryImage.
            newsDetailGalleryImagesAdapter = new NewsDetailGalleryImagesAdapter(currentNews.getImages(), getActivity(), this);
            rvGalleryImages.setAdapter(newsDetailGalleryImagesAdapter);

            rvGalleryImages.setHasFixedSize(true);
            rvGalleryImages.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        }

        // getTextSize returns pixels, which is why the font steps later use COMPLEX_UNIT_PX with
        // these values.
        standardTextSize = article.getTextSize();
        standardTitleSize = title.getTextSize();

        title.setText(currentNews.getTitle());
        date.setText(getString(R.string.date_time_format, currentNews.getPublishDateString(), currentNews.getPublishTimeString()));
        views.setText(getString(R.string.views_number, currentNews.getViews()));
        // From API 24 (N) fromHtml needs a mode flag. Older devices use the one-argument form.
        article.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(currentNews.getHTML(), Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(currentNews.getHTML()));

        // Uses the related list already present in the detail if there is one. Otherwise it
        // downloads the detail by ID, and setNewsRelated ignores a null result.
        if(currentNews.getListNews() != null && currentNews.getListNews().size() > 0) {
            setNewsRelated(currentNews);
        } else {
            new DownloadNewsDetailAsyncTask(new Callback<INews>() {
                @Override
                public void callback(INews news) {
                    setNewsRelated(news);
                }
            }, currentNews.getID()).execute();
        }
    }

    /**
     * Null input is ignored. Each call appends news.getListNews(), when there is one, to the current
     * list without removing duplicates. The article text is replaced with this news's HTML.
     */
    public void setNewsRelated(INews news) {

        if(news == null) {
            return;
        }

        if (news.getListNews() != null)
            listOfNews.addAll(news.getListNews());


        Spanned spanned=Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(news.getHTML(), Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(news.getHTML());

        article.setText(spanned);

        // The adapter always gets the whole accumulated list, not only the new items.
        adapter.setItems(listOfNews);

        // The "other news" title follows only this call's news. A call with no related items hides
        // it even when earlier calls added items.
        if (news.getListNews() != null && news.getListNews().size() > 0) {
            altreNotizieTitle.setVisibility(View.VISIBLE);
        } else {
            altreNotizieTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until currentNews is set, and does nothing for an image-only header. YouTube
     * and Vimeo release their player, while the integrated stream is only paused.
     */
    private void releaseVideo() {

        if (currentNews == null) {
            return;
        }
        VideoType videoType = currentNews.getVideoType();

        if (videoType == VideoType.YOUTUBE) {

            if (youTubePlayer != null) {
                youTubePlayer.release();
            }
        } else if (videoType == VideoType.VIMEO) {
            if (vimeoFragment != null) {
                Log.d("VIMEO", "Vimeo video stopped");
                vimeoFragment.releaseResources();
            }

        } else if (videoType == VideoType.INTEGRATED) {
            if (integratedStreamingFragment != null) {
                integratedStreamingFragment.pause();
            }
        }
    }

    /**
     * check the type of video, to determinate the container view
     */
    private void setFragmentToLayout() {
        //if current news is null or the fragment is not shown, avoid to display the layout
        if (currentNews == null || !isVisible) {
            return;
        }
        Log.d("VIMEO", "Set Fragment to layout");
        // A null type means image only. Any other type builds no header.
        VideoType videoType = currentNews.getVideoType();

        if (videoType == VideoType.YOUTUBE) {
            setYouTubeLayout();
        } else if (videoType == VideoType.VIMEO) {
            setVimeoVideoLayout();
        } else if (videoType == VideoType.INTEGRATED) {
            setIntegratedVideoLayout();
        } else if (videoType == null) { //in it has not video but has an image
            setImageLayout();
        }
    }

    /**
     * in it has not video but has an image
     */
    private void setImageLayout() {
        // Each call creates a new ImageFragment and replaces whatever streamingContainer held.
        ImageFragment imageFragment = new ImageFragment();
        imageFragment.setImageURL(currentNews.getThumbURL());
        getChildFragmentManager().beginTransaction().replace(R.id.streamingContainer, imageFragment).commit();
    }

    /**
     * set the vimeo fragment
     */
    private void setVimeoVideoLayout() {
        Log.d("VIMEO", "Vimeo video creation");
        // A new ExoFragment is created on every call and takes back the saved position and ad
        // state. With no saved values it starts from zero.
        vimeoFragment = new ExoFragment();
        if (currentNews.getBannerPreRoll() != null) {
            vimeoFragment.setBanner(currentNews.getBannerPreRoll());
            // A saved countdown of 0 falls back to the banner's values: with adCountDown 0 it uses
            // getCloseAfter(), and with a saved 3 it keeps 3. The same applies to the timer and
            // getDuration().
            vimeoFragment.setAdCountDown(adCountDown > 0 ? adCountDown : currentNews.getBannerPreRoll().getCloseAfter());
            vimeoFragment.setAdTimerCountDown(adTimerCountDown > 0 ? adTimerCountDown : currentNews.getBannerPreRoll().getDuration());

        }
        vimeoFragment.setImageUrl(currentNews.getThumbURL());
        vimeoFragment.setShowAd(showAd);
        vimeoFragment.setCurrentVideoTime(vimeoStartTime);
        vimeoFragment.setVideoUrl(currentNews.getVideoURL());
        vimeoFragment.setIsStarted(videoStarted);

        getChildFragmentManager().beginTransaction().replace(R.id.streamingContainer, vimeoFragment).commit();
        Log.d("VIMEO", "Vimeo video created");
    }

    private void setIntegratedVideoLayout() {
        // Starts at videoStartTime, which is 0 unless a full-screen return stored a position.
        integratedStreamingFragment = new StreamingFragment();
        integratedStreamingFragment.prepareImagePreviewAndVideo(currentNews.getVideoURL(), currentNews.getThumbURL(), videoStartTime);

        getChildFragmentManager().beginTransaction().replace(R.id.streamingContainer, integratedStreamingFragment).commit();

        // isInPlay is only set by a full-screen return with RESULT_IS_IN_PLAY. Playback starts
        // once the new fragment reports ready.
        if(isInPlay) {
            integratedStreamingFragment.setOnReadyEvent(new StreamingFragment.IOnFragmentReadyListener() {
                @Override
                public void onReady(StreamingFragment fragment) {
                    integratedStreamingFragment.start();
                }
            });
        }
    }

    /**
     * set the youtube player fragment
     */
    private void setYouTubeLayout() {
        // Guards against starting a second YouTube initialization while one is pending, since
        // onResume, toggleShown and init can all land here. The flag is reset when the
        // initialization succeeds or fails.
        if (isYoutubeInitializing) {
            return;
        }
        isYoutubeInitializing = true;
        // initialize runs asynchronously. The player is only available later, in
        // onInitializationSuccess.
        final YouTubePlayerSupportFragment frag = YouTubePlayerSupportFragment.newInstance();
        frag.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean b) {

                // If the page was hidden before initialization finished, the player is not kept
                // and no video is cued.
                if (isVisible) {
                    youTubePlayer = player;
                    youTubePlayer.setManageAudioFocus(false);
                    // cueVideo loads the video without starting playback.
                    youTubePlayer.cueVideo(getYouTubeID());
                    youTubePlayer.setManageAudioFocus(true);
                }

                isYoutubeInitializing = false;

            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                isYoutubeInitializing = false;
            }
        });

        // The fragment is put into streamingContainer right away, while its initialization is
        // still pending.
        getChildFragmentManager().beginTransaction().replace(R.id.streamingContainer, frag).commit();
    }

    /**
     * Extracts the YouTube ID. "watch?v=abc" gives "abc" and "embed/abc" gives "abc". Text after
     * the ID is dropped, so "watch?v=abc&t=5" gives "abc". Without a marker the whole URL is used
     * as the ID.
     */
    private String getYouTubeID() {
        if (currentNews.getVideoURL().contains("v=")) {
            // split("v=")[1] is the text after the first "v=", and the second split cuts it at the
            // first &, ? or #.
            return currentNews.getVideoURL().split("v=")[1].split("[&?#]")[0];
        } else if (currentNews.getVideoURL().contains("embed/")) {
            return currentNews.getVideoURL().split("embed/")[1].split("[&?#]")[0];
        } else {
            return currentNews.getVideoURL();
        }
    }

    /**
     * when we query the news listener is triggered from the singleton
     */
    @Override
    public void onNewsLoaded(List<INews> list, String query) {
        // Results for other queries are ignored. The null check means only the first matching load
        // calls init, and only while the fragment is still on its page.
        if (Objects.equals(query, currentNewsQuery)) {
            if (currentNews == null && isAdded()) {
                // On this path the detail is not downloaded first. init downloads the detail only
                // to get the related list when the entry has none.
                currentNews = NewsSingleton.getInstance().getNews(currentNewsIndex);
                init();
            }
        }
    }

    /**
     * increases or decreases the font size of the article and the title
     */
    public void onOptionsItemSelected(int id) {

        // Each step adds 2px to the base. With a 42px base, three plus steps give 48px, and at the
        // cap of 15 the size is 72px. Sizes are set again even when the counter is already at its
        // limit.
        if (id == R.id.plusFont) {
            if (clickOnChangeCharacters < 15) {
                ++clickOnChangeCharacters;
            }
            article.setTextSize(TypedValue.COMPLEX_UNIT_PX, standardTextSize + clickOnChangeCharacters * 2);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, standardTitleSize + clickOnChangeCharacters * 2);
        }
        if (id == R.id.minusFont) {
            if (clickOnChangeCharacters > 0) {
                --clickOnChangeCharacters;
            }
            article.setTextSize(TypedValue.COMPLEX_UNIT_PX, standardTextSize + clickOnChangeCharacters * 2);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, standardTitleSize + clickOnChangeCharacters * 2);
        }
    }

    /**
     * Returns the intent and request code for the host to start. YouTube switches to full screen
     * in place and returns null, as does news without a video or a Vimeo header not built yet.
     */
    public StartFullScreenData startFullScreen() {
        // YouTube switches to full screen inside its own player, and the method then goes on to
        // return null.
        if (currentNews.getVideoType() == VideoType.YOUTUBE) {
            if (youTubePlayer != null) {
                youTubePlayer.setFullscreen(true);

            }
        } else if (currentNews.getVideoType() == VideoType.VIMEO && vimeoFragment != null) {
            // The position is read before stopVideo so full screen resumes from where the inline
            // video stopped.
            long currentTime = vimeoFragment.getCurrentVideoTime();
            if (vimeoFragment != null) {
                vimeoFragment.stopVideo();
            }
            Intent intent = new Intent(getContext(), FullScreenPlayer.class);
            Bundle bundle = new Bundle();
            // The pre-roll banner goes into the intent as a Serializable extra in a bundle, next
            // to the ad counters, so full screen continues the same ad.
            bundle.putSerializable(FullScreenPlayer.BANNER_PRE_ROLL_EXTRA, currentNews.getBannerPreRoll());
            intent.putExtras(bundle);
            intent.putExtra(FullScreenPlayer.VIDEO_TIME_EXTRA, currentTime);
            intent.putExtra(FullScreenPlayer.VIDEO_URI_EXTRA, currentNews.getVideoURL());
            intent.putExtra(FullScreenPlayer.VIDEO_STARTED, vimeoFragment.getIsStarted());
            intent.putExtra(FullScreenPlayer.IMAGE_URI_EXTRA, currentNews.getThumbURL());
            intent.putExtra(FullScreenPlayer.SHOW_AD, vimeoFragment.getShowAd());
            intent.putExtra(FullScreenPlayer.AD_COUNTDOWN, vimeoFragment.getAdCountDown());
            intent.putExtra(FullScreenPlayer.AD_TIMER_COUNTDOWN, vimeoFragment.getAdtimerCountDown());
            intent.putExtra(FullScreenPlayer.VIDEO_STARTED, vimeoFragment.getIsStarted());

            intent.putExtra(FullScreenPlayer.VIDEO_TYPE_EXTRA, FullScreenPlayer.TYPE_VIMEO);

            return new StartFullScreenData(intent,FullScreenPlayer.REQUEST_FULL_SCREEN_VIMEO);
        } else if (currentNews.getVideoType() == VideoType.INTEGRATED) {
            Intent intent = new Intent(getContext(), FullScreenPlayer.class);
            intent.putExtra(FullScreenPlayer.VIDEO_URI_EXTRA, currentNews.getVideoURL());
            intent.putExtra(FullScreenPlayer.IMAGE_URI_EXTRA, currentNews.getThumbURL());
            intent.putExtra(FullScreenPlayer.VIDEO_TYPE_EXTRA, FullScreenPlayer.TYPE_STREAMING);

            // Without a built streaming fragment the intent carries no time extra.
            if(integratedStreamingFragment != null) {
                intent.putExtra(FullScreenPlayer.VIDEO_TIME_EXTRA, integratedStreamingFragment.getVideoTime());
                integratedStreamingFragment.fullScreenActivated();
            }
            // The host must pass this request code back with the result so
            // onActiveFragmentActivityResult can tell the players apart.
            return new StartFullScreenData(intent,FullScreenPlayer.REQUEST_FULL_SCREEN_INTEGRATED);
        }

        return null;
    }

    /**
     * Only YouTube full screen is ended here. Vimeo and integrated full screen end when their
     * activity returns.
     */
    public void stopFullScreen() {
        if (currentNews.getVideoType() == VideoType.YOUTUBE) {
            if (youTubePlayer != null) {
                youTubePlayer.setFullscreen(false);
            }
        }
    }

    @Override
    public void onClickGalleryImage(String urlImageClicked) {
        ArrayList<String> images = new ArrayList<>();
        // Stays 1 when no image matches the clicked URL. If the same URL appears more than once,
        // the last match wins.
        int selectedPicturePosition = 1;
        int i = 0;

        // The list keeps the order of getImages, so the selected index points into it.
        for (NewsImage imageByURL : currentNews.getImages()) {
            images.add(imageByURL.getImageurl());
            if (imageByURL.getImageurl().equals(urlImageClicked)) {
                selectedPicturePosition = i;
            }
            i++;
        }

        if (images.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("news_images_gallery", images);
            bundle.putInt("news_images_gallery_selected", selectedPicturePosition);
            Intent intent = new Intent(getActivity(), GalleryImagesActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Tells the host what to launch: the intent to start and the request code to pass back to
     * onActiveFragmentActivityResult. Only startFullScreen creates it, because the constructor is
     * package-private. It is an inner class, so each instance keeps a reference to its fragment.
     */
    public class StartFullScreenData{
        public Intent intent;
        public int requestNumber;

        StartFullScreenData(Intent i,int requestNumber){
            intent =i;
            this.requestNumber=requestNumber;
        }
    }
}
