package com.example.myesteward.bean;

import java.io.Serializable;

/**
 * One address entry of the location search: name, details (city and district) and its coordinates.
 */
public class AutoBean_child implements Serializable {
	private String name;
	private String details;
	/**
	 * la and lo are 0.0 when absent. Serializable, so it can travel in an Intent extra.
	 */
	private double la;
	private double lo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public double getLa() {
		return la;
	}

	public void setLa(double la) {
		this.la = la;
	}

	public double getLo() {
		return lo;
	}

	public void setLo(double lo) {
		this.lo = lo;
	}
}
