package app.util;

import app.formula.ObjectList;

/** The laid-out entries of a choice control, in display order. */
public class LayoutList extends ObjectList {
}
