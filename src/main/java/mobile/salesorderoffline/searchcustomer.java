/*
 * One customer for the customer spinner: code, name and payment-due days.
 */
package mobile.salesorderoffline;

public class searchcustomer {
	private String code = "";
	private String name = "";
	private String paymentdue = "";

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

	public void setPaymentdue(String dt) {
		paymentdue = dt;
	}

	public String getPaymentdue() {
		return paymentdue;
	}
}
