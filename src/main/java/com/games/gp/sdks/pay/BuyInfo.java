package com.games.gp.sdks.pay;

/**
 * One charge item of a payment request, as Payment parses it from the game's JSON
 * ("type", "code", "name", "price", "cId", "month"), plus the callback that receives the answer.
 */
public class BuyInfo {
	/** Key of the pay logic that handles the item, e.g. "gp". */
	public String payType;
	/** Store product id (SKU). */
	public String chargeId;
	public String chargeName;
	/** Price as text, parsed only for the analytics events. */
	public String chargePrice;
	/** The game's own index of the item, reported back by the month checks. */
	public int chargeIndex;
	/** True for a subscription (monthly) item. */
	public boolean isMonth;
	public PayCallback callback;
}
