/*
 * Stand-in for Baidu's location SDK (com.baidu.location), which no registry here serves: only the
 * members that SignActivity calls. No points of interest are looked up, so none is ever made.
 */
package com.baidu.location;

/**
 * A point of interest near a location.
 */
public class Poi {
	private String id;
	private String name;
	private double rank;

	public Poi(String id, String name, double rank) {
		this.id = id;
		this.name = name;
		this.rank = rank;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public double getRank() {
		return rank;
	}
}
