package app.sheet2;

import app.file.FileManager;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.formula.FormulaStack;
import app.formula.ObjectList;
import app.formula.StringList;
import app.formula.TextUtil2;
import app.sheet.Element;
import app.ui.screen.FormView;

/**
 * One statement of a script block, as MacroParser classifies it: 1 an expression (a function
 * call such as MsgBox(...)), 3 return with a value, 17 return, 10 if (with an else part), 12
 * while, 23 a call on a qualified name (handed to the form's handleCommand), 32 an assignment,
 * 169 a { } block, 256 "var name = select ..." (an ArrayValue filled from the query, kept under name
 * as the arrays are found by name; the variable holds its row count), 254 copy,
 * 241 delete and 242 rename with their comma-separated file names (FileManager.runFileCommand); a statement
 * MacroParser cannot classify (39321) is a syntax error. args holds
 * the statement's tokens after its keyword; body and elseBody the nested statements.
 */
public class Command {
	public static final int EXPRESSION = 1, RETURN_VALUE = 3, IF = 10, ELSE = 11, WHILE = 12, RETURN = 17,
			CALL = 23, ASSIGN = 32, BLOCK = 169, QUERY = 256, UNKNOWN = 39321, COPY = 254, DELETE = 241, RENAME = 242;
	static final int maxLoops = 100000;

	final Script owner;
	public int code;
	public String qualifier = "";
	public StringList args = new StringList();
	public ObjectList body = new ObjectList();
	public ObjectList elseBody = new ObjectList();

	public Command(Script owner, int code) {
		this(owner, code, "");
	}

	public Command(Script owner, int code, String qualifier) {
		this.owner = owner;
		this.code = code;
		this.qualifier = qualifier == null ? "" : qualifier;
	}

	public String getText() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < args.count(); i++) {
			if (i > 0) sb.append(' ');
			sb.append(args.getItem(i));
		}
		return sb.toString();
	}

	/** The index of the token that ends the statement starting at start: ';' at depth 0, or the end. */
	static int statementEnd(TokenList tokens, int start) {
		int depth = 0;
		for (int i = start; i < tokens.count(); i++) {
			String t = tokens.normalizedAt(i);
			if (t.equals("(") || t.equals("{")) depth++;
			else if (t.equals(")") || t.equals("}")) {
				depth--;
				if (depth < 0) return i - 1;
				if (depth == 0 && t.equals("}")) return i;
			} else if (t.equals(";") && depth == 0) return i;
		}
		return tokens.count() - 1;
	}

	/** Parses the statement at indexRef[0]; leaves indexRef[0] on its last token. */
	public boolean parseArguments(FormView view, TokenList tokens, int[] indexRef) {
		int i = indexRef[0];
		if (code == UNKNOWN) {
			Script.logScriptError(view, "statement", tokens.normalizedAt(i));
			return false;
		}
		switch (code) {
		case BLOCK: {
			int close = tokens.findCloseBrace(i);
			if (close < 0) return false;
			if (!parseBody(view, tokens, i, close, body)) return false;
			indexRef[0] = close;
			return true;
		}
		case IF:
		case WHILE: {
			if (!tokens.normalizedAt(i).equals("(")) {
				Script.logScriptError(view, "condition", tokens.normalizedAt(i));
				return false;
			}
			int close = tokens.findCloseParen(i + 1);
			if (close < 0) return false;
			collect(tokens, i + 1, close, args);
			int end = parseStatement(view, tokens, close + 1, body);
			if (end < 0) return false;
			if (code == IF && TextUtil2.compareIgnoreCase(tokens.normalizedAt(end + 1), "else") == 0) {
				end = parseStatement(view, tokens, end + 2, elseBody);
				if (end < 0) return false;
			} else if (code == IF && tokens.normalizedAt(end + 1).equals(";")
					&& TextUtil2.compareIgnoreCase(tokens.normalizedAt(end + 2), "else") == 0) {
				end = parseStatement(view, tokens, end + 3, elseBody);
				if (end < 0) return false;
			}
			indexRef[0] = end;
			return true;
		}
		default: {
			int end = statementEnd(tokens, i);
			int last = end >= i && tokens.normalizedAt(end).equals(";") ? end - 1 : end;
			collect(tokens, i, last + 1, args);
			if (code == RETURN_VALUE && TextUtil2.compareIgnoreCase(args.getItem(0), "return") == 0) args.removeAt(0);
			if ((code == ASSIGN || code == QUERY) && args.count() < 3) return false;
			indexRef[0] = end;
			return true;
		}
		}
	}

	static void collect(TokenList tokens, int from, int to, StringList out) {
		for (int k = from; k < to && k < tokens.count(); k++) {
			String t = tokens.normalizedAt(k);
			if (t.length() > 0) out.addAndGetIndex(t);
		}
	}

	/** Parses the one statement (or { } block) at start into list; returns its last token index. */
	int parseStatement(FormView view, TokenList tokens, int start, ObjectList list) {
		if (start >= tokens.count()) return -1;
		if (tokens.normalizedAt(start).equals("{")) {
			int close = tokens.findCloseBrace(start + 1);
			if (close < 0 || !parseBody(view, tokens, start + 1, close, list)) return -1;
			return close;
		}
		int end = statementEnd(tokens, start);
		return parseBody(view, tokens, start, end + 1, list) ? end : -1;
	}

	boolean parseBody(FormView view, TokenList tokens, int from, int to, ObjectList list) {
		MacroParser parser = new MacroParser(owner, 0);
		if (!parser.parseCommands(view, new TokenList(tokens, from, to))) return false;
		list.addAll(parser.commands);
		return true;
	}

	/** Reads the compiled form: code, qualifier, the argument tokens. */
	public void readFrom(BinaryReader reader) {
		FileManager in = new FileManager(reader);
		code = reader.readInt();
		qualifier = in.readString();
		int n = reader.readInt();
		for (int i = 0; i < n; i++) args.addAndGetIndex(in.readString());
	}

	static CellValue eval(EvalContext ctx, StringList tokens) {
		if (tokens.count() == 0) return new CellValue();
		FormulaStack f = new FormulaStack();
		f.tokenizeList(ctx.form, tokens, 0);
		return f.evaluate(ctx.form, 0);
	}

	static void runAll(EvalContext ctx, ObjectList commands) {
		for (int i = 0; i < commands.count() && !ctx.returned && !ctx.failed; i++) {
			((Command) commands.getItem(i)).run(ctx);
		}
	}

	/** Runs the statement; an error is reported by logScriptError and ends the run, not the screen. */
	public void run(EvalContext ctx) {
		try {
			switch (code) {
			case BLOCK:
				runAll(ctx, body);
				break;
			case IF:
				runAll(ctx, eval(ctx, args).isTruthy() ? body : elseBody);
				break;
			case WHILE: {
				int n = 0;
				while (!ctx.returned && !ctx.failed && eval(ctx, args).isTruthy()) {
					if (++n > maxLoops) {
						Script.logScriptError(ctx.form, "while", getText());
						ctx.failed = true;
						break;
					}
					runAll(ctx, body);
				}
				break;
			}
			case RETURN:
				ctx.returned = true;
				break;
			case RETURN_VALUE:
				ctx.result = eval(ctx, args);
				ctx.returned = true;
				break;
			case ASSIGN:
				assign(ctx);
				break;
			case QUERY: {
				StringList sql = new StringList();
				for (int k = 2; k < args.count(); k++) sql.addAndGetIndex(args.getItem(k));
				ArrayValue result = ArrayValue.createFromSource(ctx.form, Script.joinTokens(sql));
				if (result != null) ArrayValue.arrays.put(args.getItem(0).toLowerCase(), result);
				if (ctx.form != null) ctx.form.setVariable(args.getItem(0), new CellValue(result == null ? 0 : result.size()));
				break;
			}
			case CALL: {
				String name = args.count() > 0 ? args.getItem(0) : qualifier;
				StringList rest = new StringList();
				for (int k = 1; k < args.count(); k++) rest.addAndGetIndex(args.getItem(k));
				CellValue value = eval(ctx, rest);
				if (ctx.form == null || !ctx.form.handleCommand(name, value, 0)) {
					Script.logScriptError(ctx.form, "call", name);
				}
				break;
			}
			case COPY:
			case DELETE:
			case RENAME:
				FileManager.runFileCommand(ctx.form, code, fileArgs());
				break;
			default:
				eval(ctx, args);
			}
		} catch (RuntimeException e) {
			Script.logScriptError(ctx.form, "statement", getText() + ": " + e);
			ctx.failed = true;
		}
	}

	/** The expressions of a copy, delete or rename statement, split at its commas; "( )" around them all is dropped. */
	StringList fileArgs() {
		int from = 0, to = args.count(), depth = 0;
		for (int k = 0; k < to && args.getItem(0).equals("("); k++) {
			if (args.getItem(k).equals("(")) depth++;
			else if (args.getItem(k).equals(")") && --depth == 0) {
				if (k == to - 1) from = 1;
				break;
			}
		}
		if (from == 1) to--;
		depth = 0;
		StringList list = new StringList(), part = new StringList();
		for (int k = from; k <= to; k++) {
			String t = k < to ? args.getItem(k) : ",";
			if (t.equals("(")) depth++;
			else if (t.equals(")")) depth--;
			if (t.equals(",") && depth == 0) {
				if (part.count() > 0) list.addAndGetIndex(Script.joinTokens(part));
				part = new StringList();
			} else part.addAndGetIndex(t);
		}
		return list;
	}

	/** name = expr, @prop = expr (the block's element or cell), name.@prop = expr (the form's element). */
	void assign(EvalContext ctx) {
		int eq = 1;
		while (eq < args.count() && !Script.isAssignment(args.getItem(eq))) eq++;
		String name = args.getItem(0);
		String op = args.getItem(eq);
		StringList rhs = new StringList();
		for (int k = eq + 1; k < args.count(); k++) rhs.addAndGetIndex(args.getItem(k));
		CellValue value = eval(ctx, rhs);
		if (op.length() == 2 && op.charAt(1) == '=' && op.charAt(0) != '=') {
			FormulaStack f = new FormulaStack();
			f.push(ctx.form == null ? new CellValue() : ctx.form.getValue(name));
			f.push(value);
			StringList expr = new StringList(new String[] { "a", op.substring(0, 1), "b" });
			FormulaStack compiled = new FormulaStack();
			compiled.tokenizeList(null, expr, 0);
			compiled.setValue(0, f.getItem(0));
			compiled.setValue(1, f.getItem(1));
			value = compiled.evaluate(ctx.form, 0);
		}
		Element element = ctx.element();
		if (name.charAt(0) == '@' && element != null) {
			if (!element.handleCommand(name, value, 0)) Script.logScriptError(ctx.form, "property", name);
		} else if (name.charAt(0) == '@' && ctx.owner instanceof app.tree.Cell) {
			((app.tree.Cell) ctx.owner).setProperty(name, value);
		} else if (name.indexOf('.') > 0) {
			if (ctx.form == null || !ctx.form.handleCommand(name, value, 0)) Script.logScriptError(ctx.form, "property", name);
		} else if (ctx.form != null) {
			ctx.form.setVariable(name, value);
			// a grid cell of that name shows it: its grid refreshes, as after a cell's own change (RadioGroup.commit)
			app.tree.Cell cell = ctx.form.findCell(name);
			if (cell != null) cell.getSession().refreshAll();
		}
	}
}
