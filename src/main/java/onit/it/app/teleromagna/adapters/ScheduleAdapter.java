/*
 * Feeds a list of schedule items to an adapter view, one row per item showing its time and name; a
 * null list is treated as empty.
 */
package onit.it.app.teleromagna.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import onit.it.app.teleromagna.R;
import onit.it.app.teleromagna.models.interfaces.IScheduleItem;

public class ScheduleAdapter extends BaseAdapter {

	private Context context;
	private List<IScheduleItem> list;

	public ScheduleAdapter(Context context, List<IScheduleItem> list){
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows, so getView is never called and the null from getItem is never
		// cast.
		return (list != null) ? list.size() : 0 ;
	}

	@Override
	public Object getItem(int position) {
		return (list != null) ? list.get(position) : null ;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is ignored.
		View newView = LayoutInflater.from(context).inflate(R.layout.layout_schedule_item, null, false);
		TextView timeTV = (TextView) newView.findViewById(R.id.hour_textView);
		TextView scheduleTV = (TextView) newView.findViewById(R.id.palinsesto_textView);

		// Items must implement IScheduleItem for this cast to succeed.
		IScheduleItem scheduleItem = (IScheduleItem)getItem(position);

		timeTV.setText(scheduleItem.getTime());
		scheduleTV.setText(scheduleItem.getName());

		return newView ;
	}
}
