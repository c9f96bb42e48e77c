/*
 * Holds a contact note's value and id; ContactsManager creates one only for non-empty note text.
 */
package com.dalvevan.contacts.data;

public class Note {

	private String _id;
	private String value;
	
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}
	
}
