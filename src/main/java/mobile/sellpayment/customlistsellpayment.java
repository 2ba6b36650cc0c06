/*
 * Adapts a list of searchresults payment records to a ListView. Each row inflates the
 * custom_sell_payment layout once and keeps its four TextViews in a ViewHolder stored as the
 * view's tag. Every bind then writes the code and bank joined by one space, the formatted sum of
 * payment and cost value, the check number and the check liquid date. The list is kept by
 * reference, not copied, so later changes to it are read by the next getCount or getView call.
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

public class customlistsellpayment extends BaseAdapter {
    private ArrayList<searchresults> searchArrayList;
    private LayoutInflater mInflater;

    public customlistsellpayment(Context context, ArrayList<searchresults> results) {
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
        // The position doubles as the id. Code that needs the stored record id reads getId from
        // the item instead, as sellpayment does when a row is clicked.
        return position;
    }
	 
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to reinflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            // Inflated with a null parent, so the row root's XML layout params are not resolved
            // against the ListView.
            convertView = mInflater.inflate(R.layout.custom_sell_payment, null);
				
            // Creates a ViewHolder and store references to the children views
            // we want to bind data to.
            holder = new ViewHolder();
            // These lookups run only for newly inflated rows; recycled rows reuse the holder,
            // which is why every field is set again below on each call.
            holder.txtCompbank_Code = (TextView) convertView.findViewById(R.id.compbank_code);
            holder.txtPayment_Value = (TextView) convertView.findViewById(R.id.payment_value);
            holder.txtCheck_No = (TextView) convertView.findViewById(R.id.check_no);
            holder.txtCheck_Liquid_Date = (TextView) convertView.findViewById(R.id.check_liquid_date);
            
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (ViewHolder) convertView.getTag();
        }

        // Bind the data efficiently with the holder.
        holder.txtCompbank_Code.setText(searchArrayList.get(position).getCode().concat(" ").
            concat(searchArrayList.get(position).getBank()));
        // Shows value plus cost value, not the payment alone; for example 100000 and 2500 display
        // as 102,500 under an English default locale.
        holder.txtPayment_Value.setText(searchArrayList.get(position).getTotalValueFormat());
        holder.txtCheck_No.setText(searchArrayList.get(position).getCheck_No());
        holder.txtCheck_Liquid_Date.setText(searchArrayList.get(position).getCheck_Liquid_Date());

        return convertView;
    }

    /**
     * Static nested class, so it holds no reference to the adapter. There is one instance per
     * inflated row, reached through setTag and getTag.
     */
    static class ViewHolder {
		TextView txtCompbank_Code;
		TextView txtPayment_Value;
		TextView txtCheck_No;
		TextView txtCheck_Liquid_Date;
    }
}
