/*
 * Carries one user's profile between the database code and the screens: name, birthday text,
 * height and weight with their unit codes, goal values, sex and age group. It has only getters and
 * setters and checks nothing, so any int code or double is stored as given.
 */
package com.selmemex.keeweight.been;

/**
 * Plain holder for one user row. Numbers are primitives, so an unset one is stored as 0.
 */
public class User {
	
	/**
	 * AppHost gets this from the stored row by reading the user back with query_user after
	 * insert_user, rather than setting it itself.
	 */
	private int userID;
	private String name;
	private String birthday;
	/**
	 * ScaleTest stores 66.93 with code 1, and the scale screen shows it as 170.0 CM, since 66.93 ×
	 * 2.54 = 170.0.
	 */
	private int unitHeight;//0 cm, 1 ft
	private int unitWeight;
	private double height;
	private double weight;
	private double goalHeight;
	private double goalWeight;
	private int sex;//0 male, 1 female
	private int ageType;//0 kids, 1 adult
	
	
	public int getUserID() {
		return userID;
	}
	public void setUserID(int userID) {
		this.userID = userID;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public int getUnitHeight() {
		return unitHeight;
	}
	public void setUnitHeight(int unitHeight) {
		this.unitHeight = unitHeight;
	}
	public int getUnitWeight() {
		return unitWeight;
	}
	public void setUnitWeight(int unitWeight) {
		this.unitWeight = unitWeight;
	}
	public double getHeight() {
		return height;
	}
	public void setHeight(double height) {
		this.height = height;
	}
	public double getWeight() {
		return weight;
	}
	public void setWeight(double weight) {
		this.weight = weight;
	}
	public double getGoalHeight() {
		return goalHeight;
	}
	public void setGoalHeight(double goalHeight) {
		this.goalHeight = goalHeight;
	}
	public double getGoalWeight() {
		return goalWeight;
	}
	public void setGoalWeight(double goalWeight) {
		this.goalWeight = goalWeight;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public int getAgeType() {
		return ageType;
	}
	public void setAgeType(int ageType) {
		this.ageType = ageType;
	}
	
	
}
