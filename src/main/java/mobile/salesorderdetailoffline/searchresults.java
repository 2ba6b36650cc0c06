/*
 * Holds one order line read from tinsellorderhistorydetail: row id, item, quantities in big and
 * small units, general_qty (all small units), sell price and discount. Getters return boxed
 * objects, so callers can call toString on them; numbers start at 0.0 and text empty.
 */
package mobile.salesorderdetailoffline;

public class searchresults {
	private Integer id = 0;
	private String code = "";
	private String name = "";
	private Double qtybig = 0.0;
	private Double qtysmall = 0.0;
	private Double sellprice = 0.0;
	private Double discprice = 0.0;
	private Double discpercent = 0.0;
	private Double generalqty = 0.0;

	public void setID(int dt) {
		id = dt;
	}

	public Integer getID() {
		return id;
	}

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

	public void setQtyBig(Double dt) {
		qtybig = dt;
	}

	public Double getQtyBig() {
		return qtybig;
	}

	public void setQtySmall(Double dt) {
		qtysmall = dt;
	}

	public Double getQtySmall() {
		return qtysmall;
	}

	public void setSellPrice(Double dt) {
		sellprice = dt;
	}

	/**
	 * The plain sell price, unformatted, so the edit screen can parse it back.
	 */
	public Double getSellPriceNormalFormat() {
		return sellprice;
	}

	public void setDiscPrice(Double dt) {
		discprice = dt;
	}

	public Double getDiscPrice() {
		return discprice;
	}

	public void setDiscPercent(Double dt) {
		discpercent = dt;
	}

	public Double getDiscPercent() {
		return discpercent;
	}

	public void setGeneralQty(Double dt) {
		generalqty = dt;
	}

	public Double getGeneralQty() {
		return generalqty;
	}
}
