/*
 * One cash account (balance) for the kas spinner: code (e.g. TUNAI, CEK) and name.
 */
package mobile.sellpayment;

public class searchresultbalance {
	private String code = "";
	private String name = "";

	public void setCode(String dt) {
		code = dt;
	}

	public String getCode() {
		return code;
	}

	public void setName(String dt) {
		name = dt;
	}

	public String getName() {
		return name;
	}
}
