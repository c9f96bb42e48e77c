/*
 * Holds one contact's fields for ContactsManager and ContactUtility; every member is a field with
 * a getter and setter, and no value is checked or copied on the way in.
 */
package com.dalvevan.contacts.data;

import com.dalvevan.contacts.util.ContactUtility;

import java.util.Collection;

public class Contact {
	
	private String contactId;
	private String firstName;
	private String lastName;
	private String display_name;
	private Organization organization;
	/**
	 * The setters keep the given collection itself, so later changes by the caller show through.
	 */
	private Collection<Phone> phones;
	private Collection<Email> emails;
	private Collection<Address> addresses;
	private Collection<Event> events;
	
 
	

	public Collection<Address> getAddresses() {
		return addresses;
	}
	public String getContactId() {
		return contactId;
	}
	public String getDisplay_name() {
		return display_name;
	}
	public Collection<Email> getEmails() {
		return emails;
	}
	public Collection<Event> getEvents() {
		return events;
	}
	
	/**
	 * First and last name pass through ContactUtility.replaceNull, while every other getter
	 * returns the field as stored.
	 */
	public String getFirstName() 		{ 	return ContactUtility.replaceNull(firstName);  	}
	public String getLastName() 		{	return ContactUtility.replaceNull(lastName);	}
	public Organization getOrganization() {
		return organization;
	}
	public Collection<Phone> getPhones() {
		return phones;
	}
	public void setAddresses(Collection<Address> addresses) {
		this.addresses = addresses;
	}
	public void setContactId(String contactId) {
		this.contactId = contactId;
	}
	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}
	public void setEmails(Collection<Email> emails) {
		this.emails = emails;
	}
	public void setEvents(Collection<Event> events) {
		this.events = events;
	}
	
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public void setOrganization(Organization organization) {
		this.organization = organization;
	}
	public void setPhones(Collection<Phone> phones) {
		this.phones = phones;
	}
	
	
	private String photo_path;
	/**
	 * ContactsManager stores the text it received as imagepath here, while its getContact reads
	 * the photo as a Bitmap through ContactUtility instead.
	 */
	private String photo_base64;

	// getter
	public String getPhotoPath() {return photo_path;}
	public String getPhotoBase64() {return photo_base64;}
					
	// setter
	public void setPhotoPath(String picpath) {this.photo_path=picpath;}
	public void setPhotoBase64(String picdata) {this.photo_base64=picdata;}
	
	/**
	 * department and office_location are separate from Organization; ContactsManager puts the
	 * department into the organization's company instead.
	 */
	private String department;
	public String getDepartment() {return department;}
	public void setDepartment(String department) {this.department=department;}
	
	private String office_location;
	public String getOfficeLocation() {return office_location;}
	public void setOfficeLocation(String office_location) {this.office_location=office_location;}
	
	
	/**
	 * ContactsManager.setData sets a Note only for non-empty note text, so on a new Contact this
	 * may stay null.
	 */
	private Note note;
	public Note getNote() {return note;}
	public void setNote(Note note) {this.note=note;}

}
