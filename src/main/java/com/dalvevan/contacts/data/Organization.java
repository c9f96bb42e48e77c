package com.dalvevan.contacts.data;

/**
 * The company and title of a contact; fields stay null until set.
 */
public class Organization {

	private String company;
	private String title;
	private String _id;

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}
}
