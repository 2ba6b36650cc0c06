/*
 * Spinner adapter over the customers found by the search text; each custom_spinner_customer row
 * shows the customer name.
 */
package mobile.salesorderoffline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import login.main.R;

/**
 * Wraps the caller's list without copying it, so rows added to or removed from that list later
 * show on the spinner's next redraw.
 */
public class customloadcustomer extends BaseAdapter {
	private ArrayList<searchcustomer> searchArrayList;
	private LayoutInflater mInflater;

	public customloadcustomer(Context context, ArrayList<searchcustomer> results) {
		searchArrayList = results;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return searchArrayList.size();
	}

	public Object getItem(int position) {
		return searchArrayList.get(position);
	}

	public long getItemId(int position) {
		// The row position doubles as the id, so an id stays tied to one customer only while the
		// list order is unchanged.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when the spinner gives no recycled view. Inflating with a null
		// parent means the root layout parameters of custom_spinner_customer are not applied.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.custom_spinner_customer, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			// A recycled row keeps its ViewHolder in the tag, so findViewById runs once per row
			// view and not on every bind.
			holder = (ViewHolder) convertView.getTag();
		}
		// The name is set on both paths because a recycled row still shows the customer it last
		// held.
		holder.txtName.setText(searchArrayList.get(position).getName());
		return convertView;
	}

	static class ViewHolder {
		TextView txtName;
	}
}
