/*
 * Holds three strings, rpshow, rpclick and rpbaoyun, as a plain bean with a getter and setter for
 * each and no logic.
 */
package com.ralmeza.common.advertisement.bean.owner;

public class OwnerReportUrl {
	private String rpshow ;
	
	private String rpclick ;
	
	private String rpbaoyun ;


	public String getRpbaoyun() {
		return rpbaoyun;
	}

	public String getRpclick() {
		return rpclick;
	}

	public String getRpshow() {
		return rpshow;
	}

	public void setRpbaoyun(String rpbaoyun) {
		this.rpbaoyun = rpbaoyun;
	}

	public void setRpclick(String rpclick) {
		this.rpclick = rpclick;
	}
	
	public void setRpshow(String rpshow) {
		this.rpshow = rpshow;
	}
}
