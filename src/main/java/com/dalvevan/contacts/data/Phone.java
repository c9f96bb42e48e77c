/*
 * Holds one phone number with its type code, label and id; ContactsManager's setData fills three
 * of them.
 */
package com.dalvevan.contacts.data;

import com.dalvevan.contacts.util.ContactUtility;

public class Phone {
	private String type 	= null;
	private String no 		= null;
	private String label 	= null;
	private String _id 		= null;
	
	public String getLabel() {
		return label;
	}
	/**
	 * Number and type pass through ContactUtility.replaceNull; label and id are returned as
	 * stored.
	 */
	public String getNo() {
		return ContactUtility.replaceNull(no);
	}
	
	public String getType() {
		return ContactUtility.replaceNull(type);
	}
	public String get_id() {
		return _id;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setNo(String no) {
		this.no = no;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	
}
