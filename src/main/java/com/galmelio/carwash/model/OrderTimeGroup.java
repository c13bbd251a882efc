package com.galmelio.carwash.model;

import java.util.ArrayList;

/**
 * The appointment slots of one group (for example one day).
 */
public class OrderTimeGroup {
	public ArrayList<OrderTimeItem> items = new ArrayList<OrderTimeItem>();
}
