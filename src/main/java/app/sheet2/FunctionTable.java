package app.sheet2;

import app.formula.TextUtil2;

/**
 * Names of the built-in functions of formulas and scripts. A function's code is its index here;
 * index 0 is unused, so a code above 0 names a function. FormulaStack evaluates them. The date
 * functions hold codes 49 to 53.
 */
public class FunctionTable {
	public static final String[] names = {
		"",
		"If", "Len", "Left", "Right", "Mid", "Trim", "Upper", "Lower", "Replace", "InStr",
		"Val", "Str", "Abs", "Int", "Round", "Min", "Max", "Sum", "Avg", "Count",
		"Mod", "Sqrt", "Power", "Chr", "Asc", "IsEmpty", "IsNull", "Nvl", "Concat", "Substr",
		"Format", "Year", "Month", "Day", "Hour", "Minute", "Second", "AddDays", "DateDiff", "LPad",
		"RPad", "Split", "GetText", "Exists", "Choose", "Floor", "Ceil", "Sign",
		"Now", "Today", "Date", "Time", "SysDate", "Not",
		"Random", "MsgBox", "Toast", "Log", "Eval", "Expand", "Like", "Between", "In", "Coalesce",
	};

	public static final int IF = 1, LEN = 2, LEFT = 3, RIGHT = 4, MID = 5, TRIM = 6, UPPER = 7, LOWER = 8,
			REPLACE = 9, INSTR = 10, VAL = 11, STR = 12, ABS = 13, INT = 14, ROUND = 15, MIN = 16, MAX = 17,
			SUM = 18, AVG = 19, COUNT = 20, MOD = 21, SQRT = 22, POWER = 23, CHR = 24, ASC = 25,
			ISEMPTY = 26, ISNULL = 27, NVL = 28, CONCAT = 29, SUBSTR = 30, FORMAT = 31, YEAR = 32,
			MONTH = 33, DAY = 34, HOUR = 35, MINUTE = 36, SECOND = 37, ADDDAYS = 38, DATEDIFF = 39,
			LPAD = 40, RPAD = 41, SPLIT = 42, GETTEXT = 43, EXISTS = 44, CHOOSE = 45, FLOOR = 46,
			CEIL = 47, SIGN = 48, NOW = 49, TODAY = 50, DATE = 51, TIME = 52, SYSDATE = 53, NOT = 54,
			RANDOM = 55, MSGBOX = 56, TOAST = 57, LOG = 58, EVAL = 59, EXPAND = 60, LIKE = 61,
			BETWEEN = 62, IN = 63, COALESCE = 64;

	/** The function's code, or -1 for a name that is no function. */
	public static int indexOf(String name) {
		if (name == null || TextUtil2.isNullOrEmpty(name)) return -1;
		for (int i = 1; i < names.length; i++) {
			if (names[i].equalsIgnoreCase(name)) return i;
		}
		return -1;
	}

	public static String nameOf(int code) {
		return code > 0 && code < names.length ? names[code] : "";
	}
}
