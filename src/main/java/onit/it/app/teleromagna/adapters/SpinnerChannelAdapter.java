/*
 * Supplies a spinner with channel names read from the programs string-array resource. The count
 * and the items come from that array, not from ArrayAdapter's own storage, which stays empty.
 */
package onit.it.app.teleromagna.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import onit.it.app.teleromagna.R;

public class SpinnerChannelAdapter extends ArrayAdapter<String> {

    private Context context ;
    private List<String> list;

    /**
     * resource is only handed to the superclass; the row layout shown here is fixed in getView.
     */
    public SpinnerChannelAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
        // Read once at construction; Arrays.asList wraps the array in a fixed-size list.
        this.list = Arrays.asList(context.getResources().getStringArray(R.array.programs));
    }

    @Override
    public int getCount() {
        return (list != null) ? list.size() : 0 ;
    }

    @Override
    public String getItem(int position) {
        return (list != null) ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no view to reuse; a reused view keeps its layout and only
        // its text is replaced.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_spinner_channel,null,false);
        }
        TextView text = convertView.findViewById(R.id.textViewNameChannel);
        text.setText(getItem(position));

        return convertView;
    }

}
