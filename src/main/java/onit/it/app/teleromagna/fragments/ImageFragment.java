/*
 * Shows one image in a view, loading it with Picasso from a URL given through setImageURL, and
 * falls back to a default drawable when loading fails.
 */
package onit.it.app.teleromagna.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import onit.it.app.teleromagna.R;

/**
 * Shows a news image; the URL must be set before onCreateView, and it is kept in the saved state
 * for a fragment the framework builds again.
 */
public class ImageFragment extends Fragment {
    private static final String IMAGE_URL = "ImageFragment.IMAGE_URL";
    private String imageURL;
    /**
     * Set in onAttach and passed to Picasso, so onCreateView relies on the fragment already being
     * attached.
     */
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_news, container, false);
        final ImageView imageView = (ImageView) view.findViewById(R.id.imageViewPreviewNews);
        ProgressBar progressBar = view.findViewById(R.id.progressBarImageFragment);
        // The progress bar is hidden at once and never shown again; the image loads without it.
        progressBar.setVisibility(View.GONE);

        // A saved URL replaces the one given through setImageURL, even when the saved value is
        // null.
        if (savedInstanceState != null)
            imageURL = savedInstanceState.getString(IMAGE_URL);
        if (imageURL != null) {
            // An empty string and the literal text "null" count as no image, leaving the view as
            // the layout defines it.
            if (!imageURL.equals("") && !imageURL.equals("null")) {
                Picasso.with(context)
                        .load(imageURL)
                        .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                // Any load failure swaps in the default image.
                                imageView.setImageResource(R.drawable.default_image);

                            }
                        });
            }
        }
        return view;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The URL is stored even when null, and onCreateView then reads it back as no image.
        outState.putString(IMAGE_URL, imageURL);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
