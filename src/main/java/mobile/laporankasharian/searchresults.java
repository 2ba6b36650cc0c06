/*
 * One line of the daily cash report: a name (payment number, bank code or expense description)
 * and an amount.
 */
package mobile.laporankasharian;

import java.text.NumberFormat;

public class searchresults {
	private String name = "";
	private Double total = 0.0;

	public void setName(String dt) {
		name = dt;
	}

	public String getName() {
		return name;
	}

	public void setTotal(Double dt) {
		total = dt;
	}

	/**
	 * The amount in the default locale's number format, e.g. 150,000 in English.
	 */
	public String getTotalFormat() {
		return NumberFormat.getNumberInstance().format(total);
	}
}
