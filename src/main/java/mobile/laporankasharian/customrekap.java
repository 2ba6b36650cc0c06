/*
 * Adapter of the rekap per bank list; rows are shown as customdetail shows them.
 */
package mobile.laporankasharian;

import android.content.Context;

import java.util.ArrayList;

public class customrekap extends customdetail {
	public customrekap(Context context, ArrayList<searchresults> results) {
		super(context, results);
	}
}
