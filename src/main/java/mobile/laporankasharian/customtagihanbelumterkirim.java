/*
 * Adapter of the unsent payments list; rows are shown as customdetail shows them.
 */
package mobile.laporankasharian;

import android.content.Context;

import java.util.ArrayList;

public class customtagihanbelumterkirim extends customdetail {
	public customtagihanbelumterkirim(Context context, ArrayList<searchresults> results) {
		super(context, results);
	}
}
