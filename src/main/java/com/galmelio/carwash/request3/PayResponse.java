package com.galmelio.carwash.request3;

import com.galmelio.carwash.entity.OrderResultEntity;
import com.galmelio.carwash.listener.RequestListener;

import org.json.JSONObject;

/**
 * What AddServiceDetailActivity reads from the reply to request 74 (pay for added services): the
 * pay data, the pay status (10 = already paid) and the order. Id 74 has no address in this
 * version, so RequestListenerFactory makes no parser for it and the request reports a failure.
 */
public class PayResponse extends ApiRequest {
	public JSONObject data;
	public int payStatus;
	public OrderResultEntity order;

	public PayResponse(int requestType, RequestListener listener) {
		super(requestType, listener);
	}
}
