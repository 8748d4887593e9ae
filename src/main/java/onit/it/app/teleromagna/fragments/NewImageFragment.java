/*
 * Shows one image, loaded with Picasso from a URL passed in the fragment arguments under IMG_URL.
 */
package onit.it.app.teleromagna.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import onit.it.app.teleromagna.R;

public class NewImageFragment extends Fragment {


    public static final String IMG_URL = "IMG_URL_SURVEY";
    private String imageURL;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A missing key gives an empty string, which onCreateView treats as no image; without
            // any arguments, imageURL stays null.
            imageURL = getArguments().getString(IMG_URL, "");
        }
    }

    public NewImageFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates through the context saved in onAttach instead of the inflater passed in.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_image, container, false);
        final ImageView imageView = view.findViewById(R.id.imageViewFragment);

        if (imageURL != null) {
            // An empty string and the literal text "null" skip loading, leaving the image view as
            // the layout defines it.
            if (!imageURL.equals("") && !imageURL.equals("null")) {
                Picasso.with(context)
                        .load(imageURL)
                        .into(imageView);
            }
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
