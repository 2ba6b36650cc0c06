/*
 * Adapts the day's route customers to a ListView. Each custom_route_row shows the customer, the
 * check-in and order times (time part only, empty while not done) and the invoice total.
 */
package mobile.route;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import login.main.R;

public class customlistfaktur extends BaseAdapter {
	private ArrayList<searchresults> searchArrayList;
	private LayoutInflater mInflater;

	public customlistfaktur(Context context, ArrayList<searchresults> results) {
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
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.custom_route_row, null);
			holder = new ViewHolder();
			holder.txtCustName = (TextView) convertView.findViewById(R.id.cust_name);
			holder.txtCheckIn = (TextView) convertView.findViewById(R.id.checkin);
			holder.txtOrderTime = (TextView) convertView.findViewById(R.id.ordertime);
			holder.txtTotalTagihan = (TextView) convertView.findViewById(R.id.totaltagihan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		searchresults sr = searchArrayList.get(position);
		holder.txtCustName.setText(sr.getCustName());
		// The TimeOnly getters keep the space before HH:mm:ss; trim drops it.
		holder.txtCheckIn.setText(sr.getCheckInTimeOnly().trim());
		holder.txtOrderTime.setText(sr.getOrderTimeTimeOnly().trim());
		holder.txtTotalTagihan.setText(sr.getTotalTagihanNumeric());

		return convertView;
	}

	static class ViewHolder {
		TextView txtCustName;
		TextView txtCheckIn;
		TextView txtOrderTime;
		TextView txtTotalTagihan;
	}
}
