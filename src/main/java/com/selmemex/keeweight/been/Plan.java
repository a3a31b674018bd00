/*
 * Plain holder for one day's plan: a date string plus the selected and edited plan texts, matching
 * the date and plan columns of the plan table in DatabaseAdapter.
 */
package com.selmemex.keeweight.been;

public class Plan {
	
	private String date;
	private String planSelect;//the select plan
	private String planEdit;//edit plan(Edit:Plan)
	
	
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getPlanSelect() {
		return planSelect;
	}
	public void setPlanSelect(String planSelect) {
		this.planSelect = planSelect;
	}
	public String getPlanEdit() {
		return planEdit;
	}
	public void setPlanEdit(String planEdit) {
		this.planEdit = planEdit;
	}
	
	
}
