package com.galmelio.carwash.model;

import java.io.Serializable;

/**
 * A service that can be booked: its id, its name and the address of its detail page.
 */
public class PreServiceInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id = -1;
	public String name;
	public Detail detail = new Detail();

	public static class Detail implements Serializable {
		private static final long serialVersionUID = 1L;
		public String url;
	}
}
