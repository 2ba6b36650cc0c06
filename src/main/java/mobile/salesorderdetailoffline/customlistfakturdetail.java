/*
 * Adapts the order lines to a ListView. Each custom_so_detail_row shows the item code and name,
 * the big and small quantities, the sell price, the discount and the net value.
 */
package mobile.salesorderdetailoffline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;

import login.main.R;

/**
 * Reads salesorderdetailoffline's own searchresults, not the laporankasharian class of the same
 * name.
 */
public class customlistfakturdetail extends BaseAdapter {
	private ArrayList<searchresults> searchArrayList;
	private LayoutInflater mInflater;

	public customlistfakturdetail(Context context, ArrayList<searchresults> results) {
		searchArrayList = results;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return searchArrayList.size();
	}

	public Object getItem(int position) {
		return searchArrayList.get(position);
	}

	/**
	 * The id is the list position, not the database row id; that one is kept in
	 * searchresults.getID.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled row keeps its ViewHolder in the tag, so only a newly inflated row pays for the
	 * findViewById calls.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.custom_so_detail_row, null);
			holder = new ViewHolder();
			holder.txtCode = (TextView) convertView.findViewById(R.id.code);
			holder.txtName = (TextView) convertView.findViewById(R.id.name);
			holder.txtQtyBig = (TextView) convertView.findViewById(R.id.qtybig);
			holder.txtQtySmall = (TextView) convertView.findViewById(R.id.qtysmall);
			holder.txtSellPrice = (TextView) convertView.findViewById(R.id.sell_price);
			holder.txtDiscPrice = (TextView) convertView.findViewById(R.id.disc_price);
			holder.txtJumlah = (TextView) convertView.findViewById(R.id.jumlah);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		searchresults sr = searchArrayList.get(position);
		// One default-locale formatter serves every number in the row; with general qty 26, price
		// 5000 and discount 500 the net shown is 26 × 4500 = 117,000 in English.
		NumberFormat nf = NumberFormat.getNumberInstance();
		holder.txtCode.setText(sr.getCode());
		holder.txtName.setText(sr.getName());
		holder.txtQtyBig.setText(nf.format(sr.getQtyBig()));
		holder.txtQtySmall.setText(nf.format(sr.getQtySmall()));
		// The raw sell price is formatted here for display; the same getter gives the unformatted
		// value that the edit screen parses back.
		holder.txtSellPrice.setText(nf.format(sr.getSellPriceNormalFormat()));
		holder.txtDiscPrice.setText(nf.format(sr.getDiscPrice()));
		// Net value: all small units times the small-unit price less its discount.
		holder.txtJumlah.setText(nf.format(sr.getGeneralQty() * (sr.getSellPriceNormalFormat() - sr.getDiscPrice())));

		return convertView;
	}

	static class ViewHolder {
		TextView txtCode;
		TextView txtName;
		TextView txtQtyBig;
		TextView txtQtySmall;
		TextView txtSellPrice;
		TextView txtDiscPrice;
		TextView txtJumlah;
	}
}
