/*
 * Caches a row's program name and image views so an adapter can fill them without looking them up
 * again.
 */
package onit.it.app.teleromagna.models;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import onit.it.app.teleromagna.R;

public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView programName;
    public ImageView programImage;

    public RecyclerViewHolders(View itemView) {
        super(itemView);
        // Registers the holder as the whole row's click listener, which makes the row clickable,
        // but onClick does nothing.
        itemView.setOnClickListener(this);

        programName = (TextView) itemView.findViewById(R.id.program_name);
        programImage = (ImageView) itemView.findViewById(R.id.program_image);
    }

    @Override
    public void onClick(View view) {
    }
}
