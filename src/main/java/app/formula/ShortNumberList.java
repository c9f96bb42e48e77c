package app.formula;

/**
 * Adds no behaviour of its own beyond NumberList.
 */
public class ShortNumberList extends NumberList {
	
}
