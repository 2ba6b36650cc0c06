/*
 * Spinner adapter over banks; rows are shown as customlistbalance shows balances.
 */
package mobile.sellpayment;

import android.content.Context;

import java.util.ArrayList;

public class customlistbank extends customlistbalance {
	public customlistbank(Context context, ArrayList<searchresultbank> results) {
		super(context, results);
	}
}
