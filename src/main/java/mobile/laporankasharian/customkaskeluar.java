/*
 * Adapter of the kas keluar list; rows are shown as customdetail shows them.
 */
package mobile.laporankasharian;

import android.content.Context;

import java.util.ArrayList;

public class customkaskeluar extends customdetail {
	public customkaskeluar(Context context, ArrayList<searchresults> results) {
		super(context, results);
	}
}
