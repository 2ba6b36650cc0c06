/*
 * Adapts the sales order list to a ListView: each custom_so_row shows the order number, the
 * customer, the formatted total and whether the order was sent.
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
			convertView = mInflater.inflate(R.layout.custom_so_row, null);
			holder = new ViewHolder();
			holder.txtNo = (TextView) convertView.findViewById(R.id.no);
			holder.txtName = (TextView) convertView.findViewById(R.id.name);
			holder.txtTotal = (TextView) convertView.findViewById(R.id.total);
			holder.txtStatus = (TextView) convertView.findViewById(R.id.description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		searchresults sr = searchArrayList.get(position);
		holder.txtNo.setText(sr.getNo());
		holder.txtName.setText(sr.getName());
		holder.txtTotal.setText(sr.getTotalFormat());
		// Status "true" is sent, "queue" waits in the send queue, anything else is not sent yet.
		if ("true".equals(sr.getStatus()))
			holder.txtStatus.setText("Terkirim");
		else if ("queue".equals(sr.getStatus()))
			holder.txtStatus.setText("Dalam Queue");
		else
			holder.txtStatus.setText("Belum Terkirim");

		return convertView;
	}

	static class ViewHolder {
		TextView txtNo;
		TextView txtName;
		TextView txtTotal;
		TextView txtStatus;
	}
}
