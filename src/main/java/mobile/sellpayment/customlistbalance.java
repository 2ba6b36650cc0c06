/*
 * Spinner adapter over balances (and, through customlistbank, banks); each custom_simple_list
 * row shows the name.
 */
package mobile.sellpayment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import login.main.R;

public class customlistbalance extends BaseAdapter {
	/**
	 * The wildcard bound lets customlistbank pass an ArrayList<searchresultbank> through this same
	 * adapter. Only getName of the base type is read.
	 */
	private ArrayList<? extends searchresultbalance> searchArrayList;
	private LayoutInflater mInflater;

	public customlistbalance(Context context, ArrayList<? extends searchresultbalance> results) {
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
		// The row position is the id, so ids follow the list order and not the balance or bank
		// code.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated from custom_simple_list only when no recycled view is given. With a
		// null parent, the root layout parameters are ignored.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.custom_simple_list, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			// A recycled row reuses its holder from the tag and skips the findViewById lookup.
			holder = (ViewHolder) convertView.getTag();
		}
		// Text is set on every call because a reused row still shows the previous entry's name.
		holder.txtName.setText(searchArrayList.get(position).getName());
		return convertView;
	}

	static class ViewHolder {
		TextView txtName;
	}
}
