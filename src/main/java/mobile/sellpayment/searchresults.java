/*
 * Holds one payment record read from the local tinsellpayment table, with a getter and setter per
 * column. It also has three display helpers that format value, cost value and their sum with the
 * device's default-locale number format. Every field starts non-null, so a record built without
 * some setters still formats and binds.
 */
package mobile.sellpayment;

import java.text.NumberFormat;

public class searchresults {
	
	private int id = 0;
	private String code = "";
	private String bank = "";
	/**
	 * Boxed Double, so passing null to setValue or setCostValue makes the format helpers below
	 * throw instead of printing.
	 */
	private Double value = 0.0;
	private Double cost_value = 0.0;
	private String vdate = "";
	private String emp_id = "";
	private String check_no = "";
	private String check_liquid_date = "";
	
	public void setId(int dt){
		id = dt;
	}
	
	public int getId(){
		return id;
	}
	
	public void setCode(String dt){
		code = dt;
	}
	
	public String getCode(){
		return code;
	}
	
	public void setBank(String dt){
		bank = dt;
	}
	
	public String getBank(){
		return bank;
	}
	
	public void setValue(Double dt){
		value = dt;
	}
	
	public Double getValue(){
		return value;
	}
	
	public String getValueFormat(){
		// getNumberInstance follows the default locale for grouping and decimal marks, keeping at
		// most three fraction digits; for example 1234.5 formats as 1,234.5 in English.
		NumberFormat fnt = NumberFormat.getNumberInstance();
		return fnt.format(value);
	}
	
	public void setCostValue(Double dt){
		cost_value = dt;
	}
	
	public Double getCostValue(){
		return cost_value;
	}
	
	public String getCostValueFormat(){
		NumberFormat fnt = NumberFormat.getNumberInstance();
		return fnt.format(cost_value);
	}
	
	public String getTotalValueFormat(){
		NumberFormat fnt = NumberFormat.getNumberInstance();
		// Adds the two amounts before formatting. This total is the figure the list row shows.
		return fnt.format(cost_value+value);
	}
	
	public void setVdate(String dt){
		vdate = dt;
	}
	
	public String getVdate(){
		return vdate;
	}
	
	public void setEmp_Id(String dt){
		emp_id = dt;
	}
	
	public String getEmp_Id(){
		return emp_id;
	}
	
	public void setCheck_No(String dt){
		check_no = dt;
	}
	
	public String getCheck_No(){
		return check_no;
	}
	
	public void setCheck_Liquid_Date(String dt){
		check_liquid_date = dt;
	}
	
	public String getCheck_Liquid_Date(){
		return check_liquid_date;
	}
}
