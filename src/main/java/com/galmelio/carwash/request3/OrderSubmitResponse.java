package com.galmelio.carwash.request3;

import com.galmelio.carwash.entity.OrderInfoEntity;
import com.galmelio.carwash.entity.OrderResultEntity;
import com.galmelio.carwash.listener.RequestListener;

/**
 * What AppointmentServiceActivity reads from the reply to request 63 (book a slot): the refreshed
 * slots, the server's error code, and as for an order created by request 5, the payment (its
 * statusCode holds the order id) or the order. Id 63 has no address in this version, so
 * RequestListenerFactory makes no parser for it and the request reports a failure.
 */
public class OrderSubmitResponse extends PreOrderTimeResponse {
	public int errorCode;
	public OrderResultEntity payInfo;
	public OrderInfoEntity orderInfo;

	public OrderSubmitResponse(int requestType, RequestListener listener) {
		super(requestType, listener);
	}
}
