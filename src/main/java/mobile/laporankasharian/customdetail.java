/*
 * Adapts report lines to a ListView; each custom_laporankasharian row shows the name and the
 * formatted total. The rekap, kas keluar and unsent lists show their lines the same way.
 */
package mobile.laporankasharian;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import login.main.R;

public class customdetail extends BaseAdapter {
	private ArrayList<searchresults> searchArrayList;
	private LayoutInflater mInflater;

	public customdetail(Context context, ArrayList<searchresults> results) {
		// The caller's list is kept by reference, not copied. Later changes to it show once
		// notifyDataSetChanged is called.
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
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder as its tag, so inflation and the
		// findViewById lookups run only for new rows.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.custom_laporankasharian, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.name);
			holder.txtTotal = (TextView) convertView.findViewById(R.id.total);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The text is set on every call because a recycled row still shows the values of its
		// previous position.
		holder.txtName.setText(searchArrayList.get(position).getName());
		holder.txtTotal.setText(searchArrayList.get(position).getTotalFormat());
		return convertView;
	}

	static class ViewHolder {
		TextView txtName;
		TextView txtTotal;
	}
}
