package com.galmelio.carwash.request3;

import com.galmelio.carwash.entity.DiscountsCoupon;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.model.OrderTimeGroup;
import com.galmelio.carwash.model.OrderTimeItem;

import java.util.ArrayList;

/**
 * What AppointmentServiceActivity reads from the reply to request 62 (a service's slots and
 * prices). Id 62 has no address in this version, so RequestListenerFactory makes no parser for it
 * and the request reports a failure.
 */
public class PreOrderTimeResponse extends ApiRequest {
	public ArrayList<OrderTimeGroup> orderGroups = new ArrayList<OrderTimeGroup>();
	public ArrayList<OrderTimeGroup> timeGroups = new ArrayList<OrderTimeGroup>();
	public ArrayList<OrderTimeGroup> extraGroups = new ArrayList<OrderTimeGroup>();
	public OrderTimeItem autoOrderItem;
	public OrderTimeItem defaultOrderItem;
	public DiscountsCoupon serviceCoupon;

	public PreOrderTimeResponse(int requestType, RequestListener listener) {
		super(requestType, listener);
	}
}
