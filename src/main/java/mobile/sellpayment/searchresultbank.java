/*
 * One bank for the bank spinner; it holds a code and a name like a balance.
 */
package mobile.sellpayment;

public class searchresultbank extends searchresultbalance {
}
