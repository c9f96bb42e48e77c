package com.dalvevan.listener;

/** Called when a contact job ends; receives the resulting phone number. */
public interface IContactListener {
	void complete(String phonenumber);
}
