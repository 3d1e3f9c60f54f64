/*
 * Answer to recharge: an amount and a balance, both 0 when absent.
 */
package idd.voip.gson.info;

public class RechargeResponse extends BaseResponse {
	private double amount;
	private double balance;

	public double getAmount() {
		return amount;
	}

	public double getBalance() {
		return balance;
	}
}
