/*
 * Compiles an expression into this list and evaluates it with a value stack. tokenizeText splits
 * the text into tokens through TextUtil, and tokenizeList reorders them so that operators and
 * calls follow their operands. evaluate then walks the list: it pushes copies of values, looks
 * names up in the FormView, and replaces the arguments of each operator or call with its result.
 * The list also serves as a plain value row, so the push and set methods copy values in rather
 * than share them.
 */
package app.formula;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import app.sheet2.FunctionTable;
import app.sheet2.Script;
import app.ui.screen.FormView;
import app.util.TextUtils2;

/**
 * A list of values. As a row it holds one CellValue a column; as a formula it holds the compiled
 * expression in postfix order: values (type 1), names (type 2, resolved through the form when
 * evaluated, or bound by the caller first, as TextDbTable does), operators (type 3) and function
 * calls (type 4). tokenizeList/tokenizeText compile, evaluate runs.
 */
public class FormulaStack extends ObjectList {
	/**
	 * Type codes that typeAt returns for each entry.
	 */
	public static final int TYPE_VALUE = 1, TYPE_NAME = 2, TYPE_OPERATOR = 3, TYPE_FUNCTION = 4;

	/** Operator codes; the comparisons hold 26 to 39. */
	public static final int OP_OR = 1, OP_AND = 2, OP_NOT = 3, OP_ADD = 20, OP_SUB = 21, OP_MUL = 22,
			OP_DIV = 23, OP_MOD = 24, OP_CONCAT = 25, OP_EQ = 26, OP_EQ2 = 27, OP_NE = 28, OP_NE2 = 29,
			OP_LT = 30, OP_GT = 31, OP_LE = 32, OP_GE = 33, OP_LIKE = 34, OP_NEG = 40;
	/**
	 * opNames and opCodes are parallel arrays, so the symbol at index i maps to the code at i. or,
	 * and and not each have two spellings that share one code.
	 */
	static final String[] opNames = { "or", "||", "and", "&&", "not", "!", "+", "-", "*", "/", "%", "&",
			"=", "==", "<>", "!=", "<", ">", "<=", ">=", "like" };
	static final int[] opCodes = { OP_OR, OP_OR, OP_AND, OP_AND, OP_NOT, OP_NOT, OP_ADD, OP_SUB, OP_MUL,
			OP_DIV, OP_MOD, OP_CONCAT, OP_EQ, OP_EQ2, OP_NE, OP_NE2, OP_LT, OP_GT, OP_LE, OP_GE, OP_LIKE };

	/** A compiled operator or function call. */
	static class Op extends CellValue {
		final int code;
		/**
		 * How many stack values evaluation pops: 1 for not and unary minus, 2 for binary
		 * operators, and the counted arguments for a function.
		 */
		final int argc;
		final boolean function;
		final String name;

		Op(int code, int argc, boolean function, String name) {
			// The name doubles as the cell text, so an Op reads as its symbol or function name.
			super(name);
			this.code = code;
			this.argc = argc;
			this.function = function;
			this.name = name;
		}
	}

	/** A name to resolve when evaluated. */
	static class Name extends CellValue {
		Name(String name) {
			super(name);
		}
	}

	public FormulaStack() {
		super();
	}

	/** The operator code of token, 0 for none. */
	public static int operatorCode(String token) {
		// Matching ignores case, so "AND" and "Like" are operators too.
		if (token == null) return 0;
		for (int i = 0; i < opNames.length; i++) {
			if (opNames[i].equalsIgnoreCase(token)) return opCodes[i];
		}
		return 0;
	}

	/**
	 * Higher binds tighter: or 1, and 2, not 3, comparisons and like 4 by default, concatenation
	 * 5, + and - 6, * / % 7, unary minus 8. So a + b * c applies * first, and a = b and c = d
	 * compares before joining.
	 */
	static int precedence(int code) {
		switch (code) {
		case OP_OR: return 1;
		case OP_AND: return 2;
		case OP_NOT: return 3;
		case OP_CONCAT: return 5;
		case OP_ADD: case OP_SUB: return 6;
		case OP_MUL: case OP_DIV: case OP_MOD: return 7;
		case OP_NEG: return 8;
		}
		return 4;
	}

	@Override
	public CellValue getItem(int index) {
		Object o = super.getItem(index);
		// Any entry that is not a CellValue reads as the empty value instead of failing.
		return o instanceof CellValue ? (CellValue) o : CellValue.empty();
	}

	@Override
	public String getString(int index) {
		return getItem(index).toText();
	}

	public String getStringOrEmpty(int index) {
		// Indexes out of range give "" instead of failing.
		return index >= 0 && index < count() ? getString(index) : "";
	}

	public int typeAt(int index) {
		Object o = super.getItem(index);
		// An Op reports as a function or an operator according to its flag; every entry that is
		// neither an Op nor a Name counts as a value.
		if (o instanceof Op) return ((Op) o).function ? TYPE_FUNCTION : TYPE_OPERATOR;
		if (o instanceof Name) return TYPE_NAME;
		return TYPE_VALUE;
	}

	/** Copies the values, so changing one list's values leaves the other alone. */
	public void copyFrom(FormulaStack other) {
		removeAllElements();
		for (int i = 0; i < other.count(); i++) {
			Object o = other.elementAt(i);
			// Ops and Names are shared, because evaluation only reads them; only plain values get
			// fresh copies.
			if (o instanceof Op || o instanceof Name || !(o instanceof CellValue)) addElement(o);
			else addElement(new CellValue((CellValue) o));
		}
	}

	public void loadFrom(StringList list) {
		removeAllElements();
		for (int i = 0; i < list.count(); i++) pushString(list.getItem(i));
	}

	public void push(CellValue value) {
		// Stores a copy, or an empty value for null, so later changes to the caller's value do not
		// reach the list.
		addElement(value == null ? new CellValue() : new CellValue(value));
	}

	public void push(Object value) {
		if (value instanceof CellValue) push((CellValue) value);
		else pushString(value == null ? "" : value.toString());
	}

	public void pushString(String value) {
		addElement(new CellValue(value == null ? "" : value));
	}

	public void pushInt(int value) {
		addElement(new CellValue(value));
	}

	public void pushNumber(double value) {
		addElement(new CellValue(value));
	}

	public void setValue(int index, Object value) {
		CellValue v = value instanceof CellValue ? new CellValue((CellValue) value) : new CellValue(value == null ? "" : value.toString());
		// Writing past the end first grows the list to index+1 entries. getItem reads any gap
		// entries that are not CellValues as empty.
		if (index >= count()) setSize(index + 1);
		setElementAt(v, index);
	}

	public void setItem(int index, CellValue value) {
		setValue(index, value);
	}

	public void setString(int index, String value) {
		setValue(index, new CellValue(value));
	}

	public void setIntAt(int index, int value) {
		setValue(index, new CellValue(value));
	}

	public void setNumberAt(int index, double value) {
		setValue(index, new CellValue(value));
	}

	/**
	 * The byte is sign-extended, so a byte of -1 stores -1, not 255.
	 */
	public void setIntValue(int index, byte value) {
		setValue(index, new CellValue((int) value));
	}

	/** Sorts the values in ascending order. */
	public void normalize() {
		// Every entry is cast to CellValue, so this is meant for a row of values, not a compiled
		// formula.
		Collections.sort(this, new Comparator<Object>() {
			public int compare(Object a, Object b) {
				return CellValue.compareFixed((CellValue) a, (CellValue) b);
			}
		});
	}

	/** Sample standard deviation of the numeric values; 0 for fewer than two. */
	public CellValue standardDeviation() {
		int n = count();
		// Divides by n-1. The values 2, 4, 4, 4, 5, 5, 7, 9 have a mean of 5 and squared
		// deviations summing to 32, which gives sqrt(32/7) ≈ 2.14.
		if (n < 2) return new CellValue(0);
		double sum = 0;
		for (int i = 0; i < n; i++) sum += getItem(i).toDouble();
		double mean = sum / n, sq = 0;
		for (int i = 0; i < n; i++) {
			double d = getItem(i).toDouble() - mean;
			sq += d * d;
		}
		return new CellValue(Math.sqrt(sq / (n - 1)));
	}

	public void compile(FormView form, String text) {
		tokenizeText(form, text);
	}

	public void tokenizeText(FormView form, String text) {
		StringList tokens = new StringList();
		TextUtil.tokenizeInto(text, tokens);
		tokenizeList(form, tokens, 0);
	}

	/**
	 * Compiles the tokens into postfix order (shunting-yard). Unknown function names are kept and
	 * reported when evaluated.
	 */
	public void tokenizeList(FormView form, StringList tokens, int mode) {
		// Output goes into this list. ops is the operator stack and holds "(" markers, operator
		// Ops and pending function calls; argCounts holds one comma count for each open function
		// call.
		removeAllElements();
		ObjectList ops = new ObjectList();
		NumberList argCounts = new NumberList();
		// True wherever an operand should come next: at the start, after "(", after a comma or
		// after a binary operator. It decides whether - and + are unary.
		boolean expectOperand = true;
		for (int i = 0; i < tokens.count(); i++) {
			String t = tokens.getItem(i);
			if (t == null || t.length() == 0) continue;
			if (t.equals("(")) {
				ops.addElement("(");
				expectOperand = true;
				continue;
			}
			// A comma or semicolon flushes operators back to the nearest "(" and counts one more
			// separator for the innermost open function call.
			if (t.equals(",") || t.equals(";")) {
				while (ops.count() > 0 && !"(".equals(ops.lastElement())) addElement(ops.remove(ops.lastIndex()));
				if (argCounts.count() > 0) argCounts.setIntAt(argCounts.count() - 1, argCounts.getInt(argCounts.count() - 1) + 1);
				expectOperand = true;
				continue;
			}
			if (t.equals(")")) {
				while (ops.count() > 0 && !"(".equals(ops.lastElement())) addElement(ops.remove(ops.lastIndex()));
				// Drops the matching "(", then emits the call if a function name sits beneath it.
				if (ops.count() > 0) ops.remove(ops.lastIndex());
				if (ops.count() > 0 && ops.lastElement() instanceof Op && ((Op) ops.lastElement()).function) {
					Op f = (Op) ops.remove(ops.lastIndex());
					int argc = argCounts.getInt(argCounts.count() - 1);
					argCounts.removeElementAt(argCounts.count() - 1);
					// argCounts holds commas, so the argument count is commas plus one, unless the
					// parentheses were empty. f() has 0 commas with expectOperand still true and
					// gets 0 arguments; f(a, b) has 1 comma and gets 2.
					if (!expectOperand || argc > 0) argc++;
					addElement(new Op(f.code, argc, true, f.name));
				}
				expectOperand = false;
				continue;
			}
			int code = operatorCode(t);
			if (code != 0) {
				if (expectOperand) {
					// A minus where an operand is expected becomes negation, and a plus there is
					// dropped: in 3 * -2 the minus is unary.
					if (code == OP_SUB) code = OP_NEG;
					else if (code == OP_ADD) continue;
				}
				if (code == OP_NOT || code == OP_NEG) {
					// Unary operators are pushed without popping anything. not (3) stays below a
					// later = (4), so not a = b negates the whole comparison. Unary minus (8) is
					// popped by *, so -a * b negates only a.
					ops.addElement(new Op(code, 1, false, t));
					continue;
				}
				// Pops operators of higher or equal precedence first, which makes binary operators
				// left-associative: a - b - c becomes a b - c -. A pending function call or a "("
				// stops the popping.
				while (ops.count() > 0 && ops.lastElement() instanceof Op && !((Op) ops.lastElement()).function
						&& precedence(((Op) ops.lastElement()).code) >= precedence(code)) {
					addElement(ops.remove(ops.lastIndex()));
				}
				ops.addElement(new Op(code, 2, false, t));
				expectOperand = true;
				continue;
			}
			// An identifier directly followed by "(" is a function call. Its code comes from
			// FunctionTable, and its argument count is settled at the closing parenthesis.
			if (i + 1 < tokens.count() && "(".equals(tokens.getItem(i + 1)) && Script.isIdentifier(t)) {
				ops.addElement(new Op(FunctionTable.indexOf(t), 0, true, t));
				argCounts.addLong(0);
				expectOperand = true;
				continue;
			}
			addElement(operand(t));
			expectOperand = false;
		}
		// Leftover operators are emitted and unmatched "(" markers are dropped.
		while (ops.count() > 0) {
			Object o = ops.remove(ops.lastIndex());
			if (o instanceof Op) addElement(o);
		}
	}

	static CellValue operand(String t) {
		char c = t.charAt(0);
		if (c == '\'' || c == '"') {
			// Quoted text loses its quotes and doubled quotes collapse, so 'it''s' becomes it's.
			// Without a closing quote, everything after the opening one is kept.
			String s = t.length() >= 2 && t.charAt(t.length() - 1) == c ? t.substring(1, t.length() - 1) : t.substring(1);
			return new CellValue(s.replace("" + c + c, "" + c));
		}
		// Numbers, with an optional leading sign or dot, become numeric values. Other words become
		// booleans, null, or names, with the [name] brackets stripped.
		if (TextUtils2.isNumeric(t) || ((c == '-' || c == '+' || c == '.') && t.length() > 1 && TextUtils2.isNumeric(t.substring(1)))) {
			return new CellValue(TextUtil2.parseDoubleLenient(t));
		}
		if (t.equalsIgnoreCase("true")) return new CellValue(true);
		if (t.equalsIgnoreCase("false")) return new CellValue(false);
		if (t.equalsIgnoreCase("null")) return new CellValue();
		if (c == '[' && t.endsWith("]") && t.length() > 1) return new Name(t.substring(1, t.length() - 1));
		return new Name(t);
	}

	public CellValue evaluate(FormView form, int mode) {
		// The compiled list is only read, so the same formula can be evaluated again and again.
		ObjectList stack = new ObjectList();
		for (int i = 0; i < count(); i++) {
			Object o = elementAt(i);
			if (o instanceof Op) {
				Op op = (Op) o;
				// An operator takes its argc top entries, in order, into a new FormulaStack, so
				// its first argument is at index 0. With too few values it takes what is there,
				// and apply reads a missing second operand as empty.
				int n = Math.min(op.argc, stack.count());
				FormulaStack args = new FormulaStack();
				for (int k = stack.count() - n; k < stack.count(); k++) args.addElement(stack.elementAt(k));
				stack.setSize(stack.count() - n);
				stack.addElement(op.function ? args.callFunction(op.code, op.name, form) : args.apply(op.code));
			} else if (o instanceof Name) {
				stack.addElement(resolve(form, ((Name) o).toText()));
			} else if (o instanceof CellValue) {
				stack.addElement(new CellValue((CellValue) o));
			} else {
				stack.addElement(new CellValue());
			}
		}
		// The result is the top of the stack, and any surplus values below it are ignored. An
		// empty formula gives the empty value.
		return stack.count() > 0 ? (CellValue) stack.lastElement() : CellValue.empty();
	}

	/** Calls function code with this list's values as its arguments. */
	public CellValue evaluate(int code, FormView form, String name) {
		// A null name falls back to the FunctionTable name, which the error log uses for codes
		// that are not handled.
		return callFunction(code, name == null ? FunctionTable.nameOf(code) : name, form);
	}

	static CellValue resolve(FormView form, String name) {
		// With no form, or when the form has no value for the name, a name evaluates to an empty
		// value; a value that is found is copied.
		if (form == null) return new CellValue();
		CellValue v = form.getValue(name);
		return v == null ? new CellValue() : new CellValue(v);
	}

	CellValue apply(int code) {
		CellValue a = getItem(0);
		CellValue b = count() > 1 ? getItem(1) : new CellValue();
		switch (code) {
		case OP_NOT: return new CellValue(!a.isTruthy());
		case OP_NEG: return new CellValue(-a.toDouble());
		case OP_OR: return new CellValue(a.isTruthy() || b.isTruthy());
		case OP_AND: return new CellValue(a.isTruthy() && b.isTruthy());
		case OP_ADD:
			// + concatenates when either side is text that is not numeric: "a" + 1 gives "a1",
			// while "2" + 3 adds as numbers. A null right side counts as 0.
			if ((a.isText() && !TextUtils2.isNumericValue(a)) || (b.isText() && !TextUtils2.isNumericValue(b)))
				return new CellValue(a.toText() + b.toText());
			return new CellValue(a).add(b.isNull() ? new CellValue(0) : b);
		// The other arithmetic operators turn the left side into a number first (an int for %) and
		// leave the right side to CellValue's arithmetic.
		case OP_SUB: return new CellValue(a.toDouble()).subtract(b);
		case OP_MUL: return new CellValue(a.toDouble()).multiply(b);
		case OP_DIV: return new CellValue(a.toDouble()).divide(b);
		case OP_MOD: return new CellValue(a.toInt()).modulo(b);
		case OP_CONCAT: return new CellValue(a.toText() + b.toText());
		// = and ==, and likewise <> and !=, behave the same; all comparisons go through
		// compareFixedNullSafe.
		case OP_EQ: case OP_EQ2: return new CellValue(CellValue.compareFixedNullSafe(a, b) == 0);
		case OP_NE: case OP_NE2: return new CellValue(CellValue.compareFixedNullSafe(a, b) != 0);
		case OP_LT: return new CellValue(CellValue.compareFixedNullSafe(a, b) < 0);
		case OP_GT: return new CellValue(CellValue.compareFixedNullSafe(a, b) > 0);
		case OP_LE: return new CellValue(CellValue.compareFixedNullSafe(a, b) <= 0);
		case OP_GE: return new CellValue(CellValue.compareFixedNullSafe(a, b) >= 0);
		case OP_LIKE: return new CellValue(like(a.toText(), b.toText()));
		}
		return new CellValue();
	}

	/** SQL LIKE: '%' any run, '_' one character. */
	static boolean like(String s, String pattern) {
		// Builds a regex from the pattern, quoting every other character, and needs the whole text
		// to match, ignoring case: like("Hello", "h_l%") is true.
		StringBuilder re = new StringBuilder();
		for (char ch : pattern.toCharArray()) {
			if (ch == '%') re.append(".*");
			else if (ch == '_') re.append('.');
			else re.append(java.util.regex.Pattern.quote(String.valueOf(ch)));
		}
		return java.util.regex.Pattern.compile(re.toString(), java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.DOTALL)
				.matcher(s).matches();
	}

	String text(int i) {
		return getItem(i).toText();
	}

	int num(int i) {
		return getItem(i).toInt();
	}

	CellValue callFunction(int code, String name, FormView form) {
		int n = count();
		// Arguments sit at index 0 and up; s is the first one as text, or "" when there are none.
		String s = n > 0 ? text(0) : "";
		switch (code) {
		// IF needs at least a condition and a then-value; a missing else-value gives empty.
		case FunctionTable.IF: return n > 1 ? new CellValue(getItem(0).isTruthy() ? getItem(1) : (n > 2 ? getItem(2) : new CellValue())) : new CellValue();
		case FunctionTable.LEN: return new CellValue(s.length());
		case FunctionTable.LEFT: return new CellValue(s.substring(0, Math.max(0, Math.min(s.length(), num(1)))));
		case FunctionTable.RIGHT: return new CellValue(s.substring(Math.max(0, s.length() - Math.max(0, num(1)))));
		case FunctionTable.MID:
		case FunctionTable.SUBSTR: {
			// Counts from 1: MID("abcdef", 2, 3) starts at index 1 and gives "bcd". A start below
			// 1 counts as 1, a start past the end gives "", and a missing length takes the rest.
			int from = Math.max(1, num(1)) - 1;
			if (from > s.length()) return new CellValue("");
			int len = n > 2 ? Math.max(0, num(2)) : s.length();
			return new CellValue(s.substring(from, Math.min(s.length(), from + len)));
		}
		case FunctionTable.TRIM: return new CellValue(s.trim());
		case FunctionTable.UPPER: return new CellValue(s.toUpperCase());
		case FunctionTable.LOWER: return new CellValue(s.toLowerCase());
		case FunctionTable.REPLACE: return new CellValue(n > 2 && text(1).length() > 0 ? s.replace(text(1), text(2)) : s);
		// 1-based, with 0 for not found, since indexOf gives -1.
		case FunctionTable.INSTR: return new CellValue(s.indexOf(text(1)) + 1);
		case FunctionTable.VAL: return new CellValue(TextUtil2.parseDoubleLenient(s));
		case FunctionTable.STR: return new CellValue(s);
		case FunctionTable.ABS: return new CellValue(Math.abs(getItem(0).toDouble()));
		case FunctionTable.INT: return new CellValue((int) Math.floor(getItem(0).toDouble()));
		case FunctionTable.ROUND: {
			double f = Math.pow(10, n > 1 ? num(1) : 0);
			// Scales by 10^digits: ROUND(1.25, 1) is round(12.5)/10 = 1.3. Negative digits round
			// to tens and beyond.
			return new CellValue(Math.round(getItem(0).toDouble() * f) / f);
		}
		case FunctionTable.MIN:
		case FunctionTable.MAX: {
			if (n == 0) return new CellValue();
			CellValue best = getItem(0);
			for (int i = 1; i < n; i++) {
				// Keeps the first of equal values, because only a strictly smaller or larger value
				// replaces best.
				int c = CellValue.compareFixed(getItem(i), best);
				if (code == FunctionTable.MIN ? c < 0 : c > 0) best = getItem(i);
			}
			return new CellValue(best);
		}
		case FunctionTable.SUM:
		case FunctionTable.AVG: {
			double sum = 0;
			for (int i = 0; i < n; i++) sum += getItem(i).toDouble();
			// AVG of no arguments gives 0 instead of dividing by zero.
			return new CellValue(code == FunctionTable.SUM ? sum : (n > 0 ? sum / n : 0));
		}
		case FunctionTable.COUNT: return new CellValue(n);
		case FunctionTable.MOD: return new CellValue(num(0)).modulo(getItem(1));
		case FunctionTable.SQRT: return new CellValue(Math.sqrt(getItem(0).toDouble()));
		case FunctionTable.POWER: return new CellValue(Math.pow(getItem(0).toDouble(), getItem(1).toDouble()));
		case FunctionTable.CHR: return new CellValue(String.valueOf((char) num(0)));
		case FunctionTable.ASC: return new CellValue(s.length() > 0 ? (int) s.charAt(0) : 0);
		case FunctionTable.ISEMPTY: return new CellValue(n == 0 || TextUtil2.isNullOrEmpty(s));
		case FunctionTable.ISNULL: return new CellValue(n == 0 || getItem(0).isNull());
		case FunctionTable.NVL:
		case FunctionTable.COALESCE:
			for (int i = 0; i < n; i++) {
				if (!getItem(i).isNull() && !TextUtil2.isNullOrEmpty(text(i))) return new CellValue(getItem(i));
			}
			return new CellValue();
		case FunctionTable.CONCAT: {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < n; i++) sb.append(text(i));
			return new CellValue(sb.toString());
		}
		case FunctionTable.FORMAT: {
			// A number goes in as a double, or rounded to a whole number for %d, %o, %x and %X.
			String f = n > 1 ? text(1) : "";
			// Non-numeric input goes in as text. A single argument is returned as text without
			// formatting, and FORMAT(3.7, "%d") gives "4".
			Object arg = !getItem(0).isNumeric() ? s : f.matches("(?s).*?%[-#+ 0,(<$.\\d]*[doxX].*") ? (Object) Math.round(getItem(0).toDouble())
					: (Object) getItem(0).toDouble();
			return new CellValue(n > 1 ? String.format(f, arg) : s);
		}
		// Dates are whole numbers yyyymmdd: YEAR is value / 10000, MONTH the middle pair and DAY
		// the last pair. HOUR, MINUTE and SECOND split hhmmss the same way, so 143005 gives 14, 30
		// and 5.
		case FunctionTable.YEAR: return new CellValue(num(0) / 10000);
		case FunctionTable.MONTH: return new CellValue(num(0) / 100 % 100);
		case FunctionTable.DAY: return new CellValue(num(0) % 100);
		case FunctionTable.HOUR: return new CellValue(num(0) / 10000);
		case FunctionTable.MINUTE: return new CellValue(num(0) / 100 % 100);
		case FunctionTable.SECOND: return new CellValue(num(0) % 100);
		case FunctionTable.ADDDAYS: {
			// ymd builds a local midnight Calendar, so adding days rolls over months and years.
			Calendar c = ymd(num(0));
			c.add(Calendar.DAY_OF_MONTH, num(1));
			return new CellValue(toYmd(c));
		}
		case FunctionTable.DATEDIFF:
			// The second date minus the first in days, rounded so that a daylight-saving hour does
			// not lose a day.
			return new CellValue((int) Math.round((ymd(num(1)).getTimeInMillis() - ymd(num(0)).getTimeInMillis()) / 86400000.0));
		case FunctionTable.LPAD:
		case FunctionTable.RPAD: {
			String pad = n > 2 && text(2).length() > 0 ? text(2) : " ";
			StringBuilder sb = new StringBuilder(s);
			// Adds whole copies of pad until the text is long enough, then trims to exactly num(1)
			// characters, keeping the right end for LPAD and the left end for RPAD. This also cuts
			// a longer string: LPAD("abc", 2) gives "bc" and RPAD("abc", 2) gives "ab".
			while (sb.length() < num(1)) {
				if (code == FunctionTable.LPAD) sb.insert(0, pad);
				else sb.append(pad);
			}
			return new CellValue(code == FunctionTable.LPAD ? sb.substring(sb.length() - num(1)) : sb.substring(0, num(1)));
		}
		case FunctionTable.SPLIT: {
			StringList parts = new StringList();
			TextUtil.splitOnString(s, parts, n > 1 ? text(1) : ",");
			// Returns the part at a 0-based index, default 0; out of range gives "".
			int at = n > 2 ? num(2) : 0;
			return new CellValue(at >= 0 && at < parts.count() ? parts.getItem(at) : "");
		}
		case FunctionTable.GETTEXT: return new CellValue(TextUtil.getText(num(0)));
		case FunctionTable.EXISTS: return new CellValue(app.file.FileManager.getPathType(s) != 0);
		case FunctionTable.CHOOSE: {
			int k = num(0);
			// 1-based over the following arguments: CHOOSE(2, a, b, c) gives b. An index below 1,
			// or of n or more, gives empty.
			return k >= 1 && k < n ? new CellValue(getItem(k)) : new CellValue();
		}
		case FunctionTable.FLOOR: return new CellValue(Math.floor(getItem(0).toDouble()));
		case FunctionTable.CEIL: return new CellValue(Math.ceil(getItem(0).toDouble()));
		case FunctionTable.SIGN: return new CellValue((int) Math.signum(getItem(0).toDouble()));
		case FunctionTable.NOT: return new CellValue(!getItem(0).isTruthy());
		case FunctionTable.NOW: {
			Calendar c = Calendar.getInstance();
			// Text made of yyyymmdd followed by hhmmss padded with zeros.
			return new CellValue(String.format("%d%06d", toYmd(c), c.get(Calendar.HOUR_OF_DAY) * 10000 + c.get(Calendar.MINUTE) * 100 + c.get(Calendar.SECOND)));
		}
		case FunctionTable.TODAY:
		case FunctionTable.DATE:
		case FunctionTable.SYSDATE: return new CellValue(toYmd(Calendar.getInstance()));
		case FunctionTable.TIME: {
			Calendar c = Calendar.getInstance();
			return new CellValue(c.get(Calendar.HOUR_OF_DAY) * 10000 + c.get(Calendar.MINUTE) * 100 + c.get(Calendar.SECOND));
		}
		// RANDOM(n) gives 0 to n-1; an n below 1 counts as 1, which always gives 0.
		case FunctionTable.RANDOM: return new CellValue((int) (Math.random() * Math.max(1, num(0))));
		case FunctionTable.MSGBOX:
			TextUtil.drawMessageText(form, s, 0);
			return new CellValue(true);
		case FunctionTable.TOAST:
			if (form == null) return new CellValue(false);
			android.widget.Toast.makeText(form.getContext(), s, android.widget.Toast.LENGTH_SHORT).show();
			return new CellValue(true);
		case FunctionTable.LOG:
			android.util.Log.i("Script", s);
			return new CellValue(true);
		case FunctionTable.EVAL: return CellValue.parse(form, s);
		case FunctionTable.EXPAND: return new CellValue(Script.expandText(form, s));
		case FunctionTable.LIKE: return new CellValue(like(s, text(1)));
		// Inclusive at both ends.
		case FunctionTable.BETWEEN: return new CellValue(CellValue.compareFixed(getItem(0), getItem(1)) >= 0 && CellValue.compareFixed(getItem(0), getItem(2)) <= 0);
		case FunctionTable.IN:
			for (int i = 1; i < n; i++) {
				if (CellValue.compareFixed(getItem(0), getItem(i)) == 0) return new CellValue(true);
			}
			return new CellValue(false);
		}
		// Codes not handled above, including names FunctionTable did not know, are logged as
		// script errors under their name and give empty.
		Script.logScriptError(form, "function", name);
		return new CellValue();
	}

	static Calendar ymd(int ymd) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Calendar months are 0-based, hence the -1 here and the +1 in toYmd. A day or month out
		// of range rolls over under the default lenient calendar.
		c.set(ymd / 10000, ymd / 100 % 100 - 1, ymd % 100);
		return c;
	}

	static int toYmd(Calendar c) {
		return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}
}
