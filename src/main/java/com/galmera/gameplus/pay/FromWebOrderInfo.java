/*
 * Holds an order id, amount and currency type as public strings; toString prints the amount
 * without quotes.
 */
package com.galmera.gameplus.pay;

public class FromWebOrderInfo {

	public String orderId;
	public String currencyAmount;
	public String currencyType;

	@Override
	public String toString() {
		return "FromWebOrderInfo{" +
				"orderId='" + orderId + '\'' +
				", currencyAmount=" + currencyAmount +
				", currencyType='" + currencyType + '\'' +
				'}';
	}
}
