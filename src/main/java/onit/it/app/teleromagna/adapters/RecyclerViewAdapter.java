/*
 * Binds a list of programs to cards in a RecyclerView, one card per program in list order, each
 * showing the title and a preview image loaded with Picasso.
 */
package onit.it.app.teleromagna.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import onit.it.app.teleromagna.R;
import onit.it.app.teleromagna.models.RecyclerViewHolders;
import onit.it.app.teleromagna.models.interfaces.IProgram;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolders> {
    //Context
    private Context context;
    //list
    private List<IProgram> programs;

    //Costructor
    public RecyclerViewAdapter(Context context, List<IProgram> programs){
        this.context = context;
        this.programs = programs;
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the card root's layout_ attributes are not applied, and RecyclerView
        // gives the view its layout manager's default params.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_card_program , null, false);
        RecyclerViewHolders rcv = new RecyclerViewHolders(view);
        return rcv;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolders holder, int position) {
        holder.programName.setText(programs.get(position).getTitle());
        // tag(context) groups these requests so Picasso can pause, resume or cancel them together
        // by that tag; fit() waits until the ImageView is measured and scales the image to its
        // size.
        Picasso.with(context)
                .load(programs.get(position).getUrlPreviewProgram())
                .tag(context)
                .fit()
                .into(holder.programImage);
    }

    @Override
    public int getItemCount() {
        // programs must be non-null; there is exactly one row per program.
        return programs.size();
    }
}
