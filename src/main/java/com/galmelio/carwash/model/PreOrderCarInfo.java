package com.galmelio.carwash.model;

import java.io.Serializable;

/**
 * The car an appointment is booked for, as AppointmentServiceActivity receives and shows it.
 */
public class PreOrderCarInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id = -1;
	public String plateNumber;
	public String brand;
	public String series;
	public String model;
}
