package com.dalvevan.contacts.util;

/** Marker of the classes that query the contacts provider. */
public interface ISqliteQuery {
}
