/*
 * Holds one e-mail entry of a contact as four strings, each with a getter and setter. Nothing is
 * checked or derived, so any value, null included, is stored as given.
 */
package com.dalvevan.contacts.data;

/**
 * An e-mail address of a contact; fields stay null until set.
 */
public class Email {

	private String type;
	private String value;
	private String label;
	private String _id;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}
}
