/*
 * Plain mutable holder pairing a name string with a phone-number string; nothing is validated, and
 * both stay null until their setters run.
 */
package com.welrovo.qfamily.Entity;

public class BlindDevice {

	private String relative_name;

	private String phone_number;

	public String getRelative_name() {
		return relative_name;
	}

	public void setRelative_name(String relative_name) {
		this.relative_name = relative_name;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

}
