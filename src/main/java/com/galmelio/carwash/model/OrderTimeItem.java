package com.galmelio.carwash.model;

/**
 * One appointment slot: its start and end time, whether it can still be booked, the texts shown
 * for it and its price.
 */
public class OrderTimeItem {
	public long startTime;
	public long endTime;
	public boolean available;
	public String dateText;
	public String timeText;
	public double price;
}
