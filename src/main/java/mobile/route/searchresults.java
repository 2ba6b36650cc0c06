/*
 * Holds one route customer row for the list: the route date, the customer, the check-in, the order
 * time and an amount. Text fields start empty and the amount starts at 0.0, so getters return no
 * null until a setter passes one.
 */
package mobile.route;

import java.text.NumberFormat;

public class searchresults {
	private String route_date = "";

	private String sales_id = "";
	private String cust_code = "";
	private String cust_name = "";
	private String check_in = "";	
	private String order_time = "";	
	private Double total_tagihan = 0.0;		
	
	public void setRouteDate(String route_date) {
		this.route_date = route_date;
	}
	
	public String getRouteDate() {
		return this.route_date;
	}			
	
	public void setTotalTagihan(Double total_tagihan) {
		this.total_tagihan = total_tagihan;
	}
	
	public Double getTotalTagihan() {
		return this.total_tagihan;
	}			
	
	/**
	 * Uses the default locale's grouping and decimal signs; for example, 1234567.5 becomes
	 * "1,234,567.5" in an English locale.
	 */
	public String getTotalTagihanNumeric() {
		NumberFormat nf = NumberFormat.getNumberInstance();
		return nf.format(this.total_tagihan);
	}		
	
	public void setSalesID(String sales_id) {
		this.sales_id = sales_id;
	}
	
	public String getSalesID() {
		return this.sales_id;
	}	
	
	public void setCustCode(String cust_code) {
		this.cust_code = cust_code;
	}
	
	public String getCustCode() {
		return this.cust_code;
	}	

	public void setCustName(String cust_name) {
		this.cust_name = cust_name;
	}
	
	public String getCustName() {
		return this.cust_name;
	}	

	public void setCheckIn(String check_in) {
		this.check_in = check_in;
	}
	
	public String getCheckIn() {
		return this.check_in;
	}		
	
	/**
	 * For ten or more characters with a space, returns everything from the first space onward, so
	 * "yyyy-MM-dd HH:mm:ss" gives " HH:mm:ss" with its leading space; other values are returned
	 * whole.
	 */
	public String getCheckInTimeOnly() {
		if (this.check_in.length()>=10 && this.check_in.indexOf(" ") >= 0)
			return this.check_in.substring(this.check_in.indexOf(" "));	
		else
			return this.check_in;
	}			
	
	public void setOrderTime(String order_time) {
		this.order_time = order_time;
	}
	
	public String getOrderTime() {
		return this.order_time;
	}	
	
	/**
	 * Applies the same rule as getCheckInTimeOnly to order_time.
	 */
	public String getOrderTimeTimeOnly() {
		if (this.order_time.length()>=10 && this.order_time.indexOf(" ") >= 0)
			return this.order_time.substring(this.order_time.indexOf(" "));
		else
			return order_time;
	}	
}
