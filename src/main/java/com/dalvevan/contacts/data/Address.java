/*
 * Holds one postal address of a contact, with each part in its own string plus a whole-address
 * string. Every field has a getter and setter except _id, which has only a setter, so it can be
 * written but not read back through this class.
 */
package com.dalvevan.contacts.data;

/**
 * A postal address of a contact (StructuredPostal); fields stay null until set.
 */
public class Address {

	private String type;
	private String label;
	private String street;
	private String poBox;
	private String city;
	private String state;
	private String postcode;
	private String country;
	/**
	 * The address is kept as a single string, separate from street, city and the other parts;
	 * nothing here keeps the two in step.
	 */
	private String address;
	private String _id;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getPoBox() {
		return poBox;
	}

	public void setPoBox(String poBox) {
		this.poBox = poBox;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void set_id(String _id) {
		this._id = _id;
	}
}
