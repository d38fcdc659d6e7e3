/*
 * Write-only holder of a payment charge: amount, payment channel, order id and order type.
 */
package com.qualavo.httpbean;

/**
 * Request body of the payment charge (amount in cents).
 */
public class Paymentbean {
	/**
	 * A float holds every whole number exactly only up to 16,777,216, so cent amounts above that
	 * round.
	 */
	private float amount;
	private String channel;
	private String order_id;
	private String order_type;

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}
}
