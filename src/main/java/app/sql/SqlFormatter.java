/*
 * Formats a tokenized SQL statement into readable text and answers questions about tokens from
 * fixed keyword tables, all compared ignoring case. formatList walks the tokens once and decides
 * for each whether it joins the previous one, follows a space or starts a new line. It also tracks
 * the length of the current line to wrap long select statements. resolveNameFrom picks the name a
 * select column is known by, and both it and hasOrderBy use findParen to step over parenthesized
 * groups.
 */
package app.sql;

import app.formula.StringList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.settings.AppSettings;
import app.settings.CharUtils;
import app.util.TextUtils2;

public class SqlFormatter {

    public static String[] OPERATORS = {"=", "*=", "=*", ">", ">=", "<", "<=", "<>"};
    public static String[] AGGREGATES = {"sum", "count", "avg", "min", "max", "min0", "count0", "avg0", "stddev", "stddev0"};
    public static String[] FUNCTIONS = {"adddate", "cast", "char_length", "concat", "date_add", "date_format", "isnull", "left", "len", "length", "ltrim", "mid", "nvl", "right", "round", "rtrim", "str", "substr", "substring", "to_char", "to_date", "to_number", "trim"};
    /**
     * Order matters here. formatList indents clauses found past index 1, so from, where, group,
     * having and order are indented, while select and union start at the margin.
     */
    public static String[] CLAUSE_KEYWORDS = {"select", "union", "from", "where", "group", "having", "order"};
    public static String[] RESERVED_WORDS = {"all", "alter", "and", "as", "asc", "avg", "between", "by", "case", "count", "create", "cross", "date", "decode", "delete", "desc", "distinct", "drop", "else", "end", "exists", "fix", "from", "full", "group", "having", "in", "index", "inner", "insert", "into", "is", "isnull", "join", "key", "left", "len", "length", "like", "limit", "max", "merge", "mid", "min", "multi", "not", "null", "nullable", "nvl", "on", "or", "order", "outer", "percent", "readonly", "right", "select", "set", "sum", "table", "then", "top", "truncate", "union", "update", "using", "value", "values", "view", "void", "when", "where", "with"};
    public static String[] STATEMENT_KEYWORDS = {"begin", "compute", "create", "declare", "delete", "exec", "execute", "go", "goto", "insert", "return", "update", "while"};
    public static String[] JOIN_KEYWORDS = {"cross", "DBID", "full", "group", "inner", "join", "left", "order", "outer", "right", "select", "union", "where"};

    /* Pretty printer for a tokenized sql statement.
     */
    public static String format(StringList query) {
        return formatList(query, true);
    }

    /**
     * Builds the text for query. closingParen switches on several rules: dropping column flag
     * words, clause line breaks, joining a period to a bracketed call, and a newline after each
     * ';' that has more tokens after it. Line breaks are "\r\n" and an indent is one tab, counted
     * as one column in lineLength.
     */
    public static String formatList(StringList query, boolean closingParen) {
        boolean isSelect;
        boolean skipCheck = false;
        int ixCol;
        String name;
        int proposedNameLength;
        int finalNameInCommaList;
        int nameCount;
        String token;
        StringBuilder result = new StringBuilder();
        int lineLength = 0;

        if (query.count() < 1) return result.toString();
        name = TextUtils2.stripBrackets(query.getItem(0));
        // Only a statement whose first token is select gets clause breaks, flag removal and
        // wrapping.
        isSelect = (TextUtil2.compareIgnoreCase(name, "select") == 0);
        result.append(name);
        lineLength = result.length();
        for (ixCol = 1; ixCol < query.count(); ++ixCol) {
            token = TextUtils2.stripBrackets(query.getItem(ixCol));
            if (TextUtil2.isNullOrEmpty(token)) continue;

            // Once from is seen, flag words are kept for the rest of the statement.
            if (TextUtil2.compareIgnoreCase(token, "from") == 0) skipCheck = true;

            /* In a select list, a column flag word (key, readonly, ...) that
             * follows a simple name and ends the column is left out.
             */
            if (  (closingParen) &&
                  (isSelect) &&
                  (!skipCheck) &&
                  (isSimpleName(query.getItem(ixCol-1))) &&
                  (columnFlags(token) != 0)  ) {
                // For "select id key, name from t", key follows the simple name id and is followed
                // by ',', so it is dropped. The check reads the raw item before it, not the
                // stripped one.
                finalNameInCommaList = ixCol + 1;
                if (  (finalNameInCommaList >= query.count()) ||
                      (query.getItem(finalNameInCommaList).equals(","))  ||
                      (TextUtil2.compareIgnoreCase(query.getItem(finalNameInCommaList), "from")==0)  )
                    continue;
            }

            /* Start each clause on a new line, indenting all but select and union.
             */
            if ((isSelect) && (lineLength > 1) && (closingParen)) {
                // The lineLength check skips a clause keyword at the very start of the text;
                // finalNameInCommaList is reused here for the clause index.
                finalNameInCommaList = indexOfClause(token);
                if (finalNameInCommaList >= 0) {
                    result.append("\r\n");
                    nameCount = 0;
                    if (finalNameInCommaList > 1) {
                        result.append("\t");
                        nameCount = 1;
                    }
                    name = token;
                    result.append(name);
                    lineLength = nameCount + name.length();
                    continue;
                }
            }

            /* See if we need to terminate the previous token or not.
             */
            nameCount = result.length();
            // nameCount now holds the text length so far. By default each token gets a space
            // unless nothing is on the line yet or the token is ';'. The checks below only remove
            // that space or replace it with a line break.
            boolean doTerminate = ( (lineLength > 0) && (!token.equals(";")) );

            /* A period after a bracketed token that ends in ) is joined to it.
             */
            if ((closingParen) && (ixCol > 0) && (token.charAt(0)=='.')) {
                // Joins a token starting with '.' to a previous raw item that begins with '[' and
                // ends with ')'.
                name = query.getItem(ixCol-1);
                proposedNameLength = name.length();
                if ((proposedNameLength > 2) && (name.charAt(0) == '[') && (name.charAt(proposedNameLength-1) == ')'))
                    doTerminate = false;
            }

            /* If the prior character in the format buffer is a period,
             * then this is part of a name sequence, and we shouldn't
             * break them up. However, if the token we are normally
             * going to terminate with is the same, then just terminate
             * anyhow.
             */
            if ((doTerminate) && (nameCount > 0)) {
                // After text ending in '.', the space is dropped only when stripBrackets changed
                // the token, that is, when it differs from its raw item.
                name = result.toString();
                if (name.charAt(nameCount-1) == '.')
                    if (TextUtil2.compareStrings(token, query.getItem(ixCol))!=0)
                        doTerminate = false;
            }

            /* Don't add a space before a , or a )
             */
            if ((doTerminate) && (token.charAt(0) == ',' || token.charAt(0)==')'))
                doTerminate = false;

            /* Don't add a space after an opening paren.
             */
            if (  (doTerminate)  &&
                  (nameCount > 0)  &&
                  (result.charAt(nameCount-1) == '(')  )
                doTerminate = false;

            /* An opening paren is joined to a preceding aggregate or
             * function name, or to an immediately following closing paren.
             */
            if ((doTerminate) && (token.charAt(0) == '(')) {
                // So "count (" becomes "count(", as does any name that AppSettings.checkFunction
                // accepts, and "f ( )" becomes "f()" for any name f.
                if (  (indexOfAggregate(query.getItem(ixCol-1)) >= 0) ||
                      (indexOfFunction(query.getItem(ixCol - 1)) >= 0) ||
                      (AppSettings.checkFunction(query.getItem(ixCol - 1)))  )
                    doTerminate = false;
                else if (ixCol + 1 < query.count())
                    if (query.getItem(ixCol+1).equals(")"))
                        doTerminate = false;
            }
            proposedNameLength = token.length();
            /* If the user had a line that is way too long, break it up
             * now.
             */
            if (doTerminate) {
                // In a select, a token starting with a name char that would push the line past 80
                // columns moves to a new indented line. An and or or past 40 columns moves too,
                // and lineLength restarts at 1 for the tab.
                if ((isSelect) && (lineLength + proposedNameLength > 80) && (CharUtils.isNameChar(token.charAt(0)))) {
                    result.append("\r\n\t");
                    lineLength = 1;
                    doTerminate = false;
                } else if (  (isSelect) && (lineLength + proposedNameLength > 40) &&
                        ( (TextUtil2.compareIgnoreCase(token, "and")==0) ||
                          (TextUtil2.compareIgnoreCase(token, "or") ==0))  ){
                    result.append("\r\n\t");
                    lineLength = 1;
                    doTerminate = false;
                }
            }
            if (doTerminate) {
                /* Separate from the previous token.
                 */
                result.append(" ");
                ++lineLength;
            }
            result.append(token);
            lineLength += proposedNameLength;

            /* Only when requested, additional statements following a ; are
             * separated by newlines.
             */
            if (  (closingParen) && (token.equals(";")) &&
                  (ixCol < query.lastIndex()) )  {
                result.append("\r\n");
                lineLength = 0;
            }
        }
        return result.toString();
    }

    /* Return true if this is a simple name
     */
    public static boolean isSimpleName(String token) {
        // A null, select, as or ',' is not simple. Otherwise every char below 127 must be an
        // identifier char or '$' and higher chars pass, so "t.col" and the empty string count as
        // simple.
        if (token == null) return false;
        if (TextUtil2.compareIgnoreCase(token, "select")==0) return false;
        if (TextUtil2.compareIgnoreCase(token, "as")==0) return false;
        if (TextUtil2.compareIgnoreCase(token, ",")==0) return false;
        for (int ix = 0; ix < token.length(); ++ix)
            if (token.charAt(ix) < 127)
                if (  (!CharUtils.isIdentifierChar(token.charAt(ix)))  &&
                      (token.charAt(ix) != '$')  )
                    return false;
        return true;
    }

    /**
     * Returns the position in AGGREGATES, ignoring case, or -1.
     */
    public static int indexOfAggregate(String end) {
        for (int ixAgg = 0, cAggs=AGGREGATES.length; ixAgg < cAggs; ++ixAgg)
            if (TextUtil2.compareIgnoreCase(AGGREGATES[ixAgg], end)==0)
                return ixAgg;
        return -1;
    }

    public static int indexOfClause(String end) {
        for (int ixClause = 0, cNames=CLAUSE_KEYWORDS.length; ixClause < cNames; ++ixClause)
            if (TextUtil2.compareIgnoreCase(CLAUSE_KEYWORDS[ixClause], end)==0)
                return ixClause;
        return -1;
    }

    /**
     * Returns a nonzero bit for each column flag word and 0 otherwise. void and key share 0x01,
     * and formatList only tests for nonzero.
     */
    public static int columnFlags(String end) {
        if (TextUtil2.compareIgnoreCase(end, "void")==0) {
            return 0x01;
        } else if (TextUtil2.compareIgnoreCase(end, "key")==0) {
            return 0x01;
        } else if (TextUtil2.compareIgnoreCase(end, "readonly")==0) {
            return 0x02;
        } else if (TextUtil2.compareIgnoreCase(end, "date")==0) {
            return 0x08;
        } else if (TextUtil2.compareIgnoreCase(end, "nullable") == 0) {
            return 0x10;
        } else
            return 0;
    }

    public static String resolveName(StringList tokens, int ixCol) {
        return resolveNameFrom(tokens, ixCol, 0);
    }

    /**
     * Chooses the name for the column ending at ixCol, with ixBegin its first token. It tries in
     * turn an alias after as, then a name = expression at the start, then an aggregate word used
     * bare after a simple name. After that it takes the nearest identifier walking back, and
     * finally the token at ixCol itself.
     */
    public static String resolveNameFrom(StringList tokens, int ixCol, int ixBegin) {
        int ixCandidate;
        String end;

        /* If it was just renamed (as alias), use that.
         */
        if (ixCol > 0) {
            end = tokens.getItem(ixCol-1);
            if (TextUtil2.compareIgnoreCase(end, "as")==0)
                return tokens.getItem(ixCol);
        }

        /* An assignment (name = ...) at the start names the column.
         */
        if (tokens.count() > ixBegin+1)
            if (tokens.getItem(ixBegin+1).equals("="))
                return tokens.getItem(ixBegin);

        /* An aggregate word after a simple name that is not called is
         * itself the name.
         */
        if (ixCol > 0) {
            // For "qty sum" with no '(' after sum, sum is the name; a final aggregate word with
            // nothing after it falls through.
            end = tokens.getItem(ixCol-1);
            if (isSimpleName(end)) {
                if (indexOfAggregate(tokens.getItem(ixCol))>=0) {
                    if ((ixCol + 1) < tokens.count())
                        if (!tokens.getItem(ixCol+1).equals("("))
                            return tokens.getItem(ixCol);
                }
            }
        }

        /* Walk back to the nearest identifier. For a parenthesized group,
         * the first identifier after its opening paren is used.
         */
        for (ixCandidate=ixCol; ixCandidate>=ixBegin; --ixCandidate) {
            // For [select, sum, (, qty, )] and ixCol 4, item 4 is ')', findParen returns 2, and
            // the scan from 3 finds qty. If the group holds no identifier, as in "upper(1)", the
            // walk continues before '(' and returns upper.
            end = tokens.getItem(ixCandidate);
            if (end.equals(")")) {
                ixCandidate = findParen(tokens, ixCandidate, true);
                for (int ix=ixCandidate+1; ix < ixCol; ++ix)
                    if (isIdentifier(tokens.getItem(ix)))
                        return tokens.getItem(ix);
            }
            if (isIdentifier(end))
                return end;
        }
        // Reached when no identifier lies between ixBegin and ixCol.
        return tokens.getItem(ixCol);
    }

    public static int indexOfFunction(String end) {
        for (int ixFunc = 0, cNames=FUNCTIONS.length; ixFunc < cNames; ++ixFunc)
            if (TextUtil2.compareIgnoreCase(FUNCTIONS[ixFunc], end)==0)
                return ixFunc;
        return -1;
    }

    /**
     * True only for an order followed by by outside any parentheses, so an order by inside a
     * subquery does not count. Queries in which lastIndexOfString finds no "order" return false
     * before tokenizing.
     */
    public static boolean hasOrderBy(String query) {
        StringList tokens;
        int ix;

        ix = TextUtils2.lastIndexOfString(query, "order");
        if (ix < 0) return false;

        tokens = new StringList();
        TextUtil.tokenizeInto(query, tokens);
        // Each '(' jumps to its matching ')', which the loop then steps past.
        for (ix=0; ix < tokens.lastIndex(); ++ix) {
            if (tokens.getItem(ix).equals("("))
                ix = findClosingParen(tokens, ix);
            else if (TextUtil2.compareIgnoreCase(tokens.getItem(ix),"order")==0)
                if (TextUtil2.compareIgnoreCase(tokens.getItem(ix+1), "by")==0)
                    return true;
        }
        return false;
    }

    public static boolean isJoinKeyword(String word) {
        return (TextUtil2.findStringIgnoreCase(JOIN_KEYWORDS, word) != null);
    }

    public static boolean isReservedWord(String token) {
        return (TextUtil2.findStringIgnoreCase(RESERVED_WORDS, token)!= null);
    }

    public static boolean isListBoundary(String token) {
        if (TextUtil2.compareIgnoreCase(token, ",")==0)
            return true;
        return (TextUtil2.compareIgnoreCase(token, "select")==0);
    }

    public static boolean isIdentifier(String name) {
        return matchesIdentifier(name, true);
    }

    /**
     * The first char must be a letter, a char from 128 up, '_' or '$'; later chars are not
     * checked. With skipReserved set, aggregate names and reserved words are also rejected, so
     * "count" and "where" are not identifiers but "qty" is.
     */
    public static boolean matchesIdentifier(String token, boolean skipReserved) {
        if (token == null) return false;
        if (TextUtil2.isNullOrEmpty(token)) return false;
        if ((!CharUtils.isExtendedChar(token.charAt(0))) && (!CharUtils.isAsciiLetter(token.charAt(0))))
            if ((token.charAt(0) != '_') && (token.charAt(0) != '$'))
                    return false;
        if (!skipReserved) return true;
        if (indexOfAggregate(token) >= 0) return false;
        return !isReservedWord(token);
    }

    public static int findClosingParen(StringList tokens, int current) {
        return findParen(tokens, current, false);
    }

    /**
     * Counts depth from 1 starting next to current and returns the index of the matching paren.
     * For tokens ( a ( b ) ) and current 0, depth is 2 at index 2, 1 at 4 and 0 at 5, so 5 is
     * returned. With no match, the result is tokens.count() going forward or -1 going backward.
     */
    public static int findParen(StringList tokens, int current, boolean backward) {
        int cParens;
        if (backward) {
            cParens = 1;
            --current;
            while (current >= 0) {
                if (tokens.getItem(current).equals(")"))
                    ++cParens;
                else if (tokens.getItem(current).equals("("))
                    --cParens;
                if (cParens < 1) break;
                --current;
            }
            return current;
        }
        cParens = 1;
        ++current;
        while (current < tokens.count()) {
            if (tokens.getItem(current).equals("("))
                ++cParens;
            else if (tokens.getItem(current).equals(")"))
                --cParens;
            if (cParens < 1) break;
            ++current;
        }
        return current;
    }


    // Other names of the helpers above, as callers use them.
    public static String joinTail(StringList tokens, int ixCol) {
        return resolveName(tokens, ixCol);
    }

    public static String joinTokens(StringList tokens) {
        return format(tokens);
    }

    public static int skipParenthesized(StringList tokens, int current) {
        return findClosingParen(tokens, current);
    }
}
