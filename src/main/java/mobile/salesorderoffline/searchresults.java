/*
 * Holds one sales order header row for the order list: number, customer, item count, dates,
 * total, remark and status ("false" until sent). Text fields start empty and numbers at 0.0.
 */
package mobile.salesorderoffline;

import java.text.NumberFormat;

public class searchresults {
	private String no = "";
	private String name = "";
	private String code = "";
	private Double qty = 0.0;
	private String tanggal = "";
	private String paymentdue = "";
	private Double total = 0.0;
	private String remark = "";
	private String status = "";

	public void setNo(String dt) {
		no = dt;
	}

	public String getNo() {
		return no;
	}

	public void setName(String dt) {
		name = dt;
	}

	public String getName() {
		return name;
	}

	public void setCode(String dt) {
		code = dt;
	}

	public String getCode() {
		return code;
	}

	public void setQty(Double dt) {
		qty = dt;
	}

	public void setTanggal(String dt) {
		tanggal = dt;
	}

	public String getTanggal() {
		return tanggal;
	}

	public void setPaymentDue(String dt) {
		paymentdue = dt;
	}

	public String getPaymentDue() {
		return paymentdue;
	}

	public void setTotal(Double dt) {
		total = dt;
	}

	/**
	 * The total in the default locale's number format, e.g. 1,250,000 in English.
	 */
	public String getTotalFormat() {
		return NumberFormat.getNumberInstance().format(total);
	}

	public void setRemark(String dt) {
		remark = dt;
	}

	public String getRemark() {
		return remark;
	}

	public void setStatus(String dt) {
		status = dt;
	}

	public String getStatus() {
		return status;
	}
}
