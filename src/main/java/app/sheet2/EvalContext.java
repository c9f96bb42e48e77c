package app.sheet2;

import app.formula.CellValue;
import app.sheet.Element;
import app.ui.screen.FormView;

/**
 * One run of a script block: the form whose values the statements read and write, the element
 * the block belongs to ('@name' targets it), the value a return statement gives, and whether a
 * return or an error ended the run.
 */
public class EvalContext {
	public final FormView form;
	public final Object owner;
	public CellValue result = new CellValue(true);
	public boolean returned;
	public boolean failed;

	public EvalContext(FormView form, Object owner) {
		this.form = form;
		this.owner = owner;
	}

	public Element element() {
		return owner instanceof Element ? (Element) owner : null;
	}
}
