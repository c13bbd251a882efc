package com.galmelio.carwash.request3;

import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.model.PreOrderCarInfo;
import com.galmelio.carwash.model.PreServiceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What AppointmentServiceActivity reads from the reply to request 61 (the services a car can book
 * at a place). Id 61 has no address in this version, so RequestListenerFactory makes no parser for
 * it and the request reports a failure.
 */
public class PreOrderServiceResponse extends ApiRequest {
	public List<PreServiceInfo> serviceInfos = new ArrayList<PreServiceInfo>();
	public PreOrderCarInfo carInfo;
	public double adSale;
	public String agreementUrl;
	public String agreementText;
	public double recommendPrice;
	public String recommendName;
	public String recommendUrl;

	public PreOrderServiceResponse(int requestType, RequestListener listener) {
		super(requestType, listener);
	}
}
