package app.formula;

/** A CellValue made from a plain int or text, as the host's system variables are. */
public class PrimitiveValue extends CellValue {
	public PrimitiveValue(int value) {
		super(value);
	}

	public PrimitiveValue(String value) {
		super(value == null ? "" : value);
	}
}
