/*
 * Shows a full-screen, swipeable gallery of the image URLs passed in the launching intent, one
 * pager page per URL through GalleryImageAdapter. onCreate binds the views, reads the URL list and
 * the starting index from the extras, then wires the pager, the close button and a tap handler. A
 * tap without dragging fades the indicator overlay out or back in, and a shared flag stops a new
 * fade from starting while one is still running. Every scroll rewrites the counter text as current
 * position over total count.
 */
package onit.it.app.teleromagna.gallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import onit.it.app.teleromagna.R;

/**
 * Classe che gestisce una pagina con una galleria di immagini
 */
public class GalleryImagesActivity extends AppCompatActivity {

    /**
     * Adapter per la visualizzazione delle immagine, ogni immagine e' in un layout
     */
    private GalleryImageAdapter galleryPagerAdapter;

    /**
     * pulsante per la chiusura della pagina
     */
    private ImageView ivClose;

    /**
     * indicazione del numero di immagini
     */
    private TextView tvSelectedImage;

    /**
     * pager delle immagini
     */
    private ViewPager vpPagerGallery;

    /**
     * layout dell'indicatore
     */
    private RelativeLayout rlIndicator;

    /**
     * layout principale
     */
    private RelativeLayout rlMainLayout;

    /**
     * ArrayList degli URL delle immagini
     */
    private ArrayList<String> images;

    /**
     * Immagine corrente visualizzata
     */
    private int currentItem;

    /**
     * onCreate
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        ivClose = ((ImageView) findViewById(R.id.ivClose));
        rlIndicator = ((RelativeLayout) findViewById(R.id.rlIndicator));
        rlMainLayout = ((RelativeLayout) findViewById(R.id.rlMainLayout));
        tvSelectedImage = ((TextView) findViewById(R.id.tvSelectedImage));
        vpPagerGallery = ((ViewPager) findViewById(R.id.vpPagerGallery));

        Bundle extras = getIntent().getExtras();
        // The intent must carry extras holding this list; the same list object becomes the
        // adapter's data, so its size is both the page count and the counter's total.
        images = extras.getStringArrayList("news_images_gallery");

        try {
            // Hides the status bar; any exception from this window call is caught and ignored, so
            // the gallery still opens.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
        }

        this.galleryPagerAdapter = new GalleryImageAdapter(this, images);
        // The start index defaults to 0 and is copied into currentItem only when positive, so a
        // missing or negative extra opens the first image, while 3 opens the fourth.
        int nextItem = getIntent().getExtras().getInt("news_images_gallery_selected", 0);

        if (nextItem > 0) {
            currentItem = getIntent().getExtras().getInt("news_images_gallery_selected", 0);
        }

        // un tocco senza trascinamento mostra o nasconde l'indicatore
        vpPagerGallery.setOnTouchListener(new View.OnTouchListener() {

            // Cleared on every touch-down and set by any move event, so a lift counts as a tap
            // only when no move came in between.
            private boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    moved = false;
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    moved = true;
                }

                // Only a tap toggles the overlay, and the isAnimationEnd checks below also ignore
                // taps that arrive while a fade is still running.
                if (event.getAction() == MotionEvent.ACTION_UP && !moved) {

                    if (rlIndicator.getVisibility() == View.VISIBLE && isAnimationEnd) {
                        // Fades out over 300 ms and sets GONE only at the end, so the overlay
                        // stays laid out while fading; the next tap then takes the GONE branch.
                        rlIndicator.animate()
                                .alpha(0f)
                                .setDuration(300)
                                .setListener(
                                        new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {
                                                super.onAnimationEnd(animation);
                                                isAnimationEnd = false;
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                super.onAnimationEnd(animation);
                                                rlIndicator.setVisibility(View.GONE);
                                                isAnimationEnd = true;
                                            }
                                        });
                    } else if (rlIndicator.getVisibility() == View.GONE && isAnimationEnd) {
                        // Raises alpha back to 1 over 300 ms, shown from the start of the fade.
                        rlIndicator.animate()
                                .alpha(1f)
                                .setDuration(300)
                                .setListener(
                                        new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {
                                                super.onAnimationEnd(animation);
                                                rlIndicator.setVisibility(View.VISIBLE);
                                                isAnimationEnd = false;
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                super.onAnimationEnd(animation);
                                                rlIndicator.setVisibility(View.VISIBLE);
                                                isAnimationEnd = true;
                                            }
                                        });

                    }
                }

                // Returning false leaves every event unconsumed, so the ViewPager still receives
                // it and swiping keeps working.
                return false;
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        vpPagerGallery.setAdapter(this.galleryPagerAdapter);
        // The adapter is set first because the pager can only move to a page once it has pages.
        vpPagerGallery.setCurrentItem(currentItem);
        vpPagerGallery.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
                // pos is the zero-based index of the leftmost visible page, so pos 2 with five
                // images shows "3 / 5"; during a swipe it changes only once the next page passes
                // the left edge.
                tvSelectedImage.setText(String.format("%1$s / %2$s", (pos + 1), images.size()));
            }

            @Override
            public void onPageSelected(int pos) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Shared by the tap handler and both animation listeners: false from a fade's start to its
     * end, so a second fade is not started midway.
     */
    private Boolean isAnimationEnd = true;
}
