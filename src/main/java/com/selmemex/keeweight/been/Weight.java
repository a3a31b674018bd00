package com.selmemex.keeweight.been;

/**
 * Plain holder for one stored weight: the date text and the weight.
 */
public class Weight {
	
	private String date;
	private double weight;
	
	
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public double getWeight() {
		return weight;
	}
	public void setWeight(double weight) {
		this.weight = weight;
	}
	
	
}
