/*
 * Splits formula or script text into a list of NamedKey tokens. Each token keeps a trimmed key,
 * used for matching, and a raw value that also keeps any trailing whitespace or comment text, so
 * joining the values gives the text back. tokenize walks the text one char at a time, builds the
 * pending token in a char buffer and passes it through addChars or addCharsAs into appendText,
 * with bit flags choosing how whitespace, separators, comments and string literals are handled.
 * canTokenizeSign carries state between chars, so + or - starts a signed number only at the start
 * or after an operator, '&', ',', ';' or '('. Search helpers then scan the keys for names,
 * balanced parens or braces, and ON or FUNCTION declarations.
 */
package app.sheet2;

import app.formula.ObjectList;
import app.formula.StringList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.settings.CharUtils;
import app.util.TextUtils2;
import model.data.NamedKey;

public class TokenList extends ObjectList
{
  /**
   * Set by every constructor: true for the text constructors, and equal to includeWhitespace for
   * the copy constructor.
   */
  public boolean textMode;

  /**
   * Chars that isOperatorChar accepts; tokenize merges runs of them into one operator token such
   * as "<=" or "<>".
   */
  static String operatorChars = "=!<>+-*/\\%|&";
  /**
   * Split off as their own tokens only when flag 2 is set; that branch runs first, so with flag 2
   * '[', '{', '}', ':' and '#' never reach the later bracket, brace and param-marker branches.
   */
  static String separatorChars = "[){}:#$";

  public TokenList(TokenList src, int start, int end)
  { this(src, start, end, false); }
  /**
   * Copies tokens start..end-1 of src, where a negative end means up to src.count(). With
   * includeWhitespace each raw value is re-added as text, so its key is recomputed and a
   * whitespace-only value merges into the previous token; otherwise each item is added as it is.
   */
  public TokenList(TokenList src, int start, int end, boolean includeWhitespace)
  {
    textMode = includeWhitespace;
    if (end < 0)
      end = src.count();
    for (; start < end; ++start)
    {
      if (includeWhitespace)
        addText(src.rawAt(start));
      else
        addToken(src.getItem(start));
    }
  }

  /**
   * Defaults to flags 1, which keeps whitespace runs in raw values, and to no token limit.
   */
  public TokenList(String text)
  { this(text, 1, -1); }
  public TokenList(String text, int flags)
  { this(text, flags, -1); }
  /**
   * A negative maxTokens disables the limit; otherwise tokenizing stops at the first whitespace
   * run after the count exceeds it.
   */
  public TokenList(String text, int flags, int maxTokens)
  {
    textMode = true;
    tokenize(text, flags, maxTokens);
  }

  /**
   * Returns the rebuilt text, or null when nothing was replaced: for empty text, no old words, or
   * lists of unequal length. Flags 3 keep whitespace and separators as tokens. Tokens are matched
   * by their trimmed key.
   */
  public static String replaceWords(String text, StringList oldWords, StringList newWords)
  {
    if (TextUtil2.isNullOrEmpty(text) || oldWords.count() < 1)
      return null;
    if (oldWords.count() != newWords.count())
      return null;
    TokenList tokens = new TokenList(text, 3);
    boolean changed = false;
    // Example: "a + b" gives a/"a ", +/"+ " and b/"b". With old [a] and new [x] the first token
    // becomes x/"x ", and the join gives "x + b".
    for (int i = 0; i < tokens.count(); ++i)
    {
      NamedKey token = tokens.getItem(i);
      // Matching uses the key, so a word whose raw value carries trailing whitespace still
      // matches.
      int index = TextUtil.indexOfString(oldWords, token.key);
      if (index < 0)
        continue;
      token.key = newWords.getItem(index);
      // The raw value is edited with String.replace instead of being overwritten, so the
      // whitespace kept after the word survives; every occurrence of the old word inside that
      // value is replaced.
      token.value = token.value.replace(oldWords.getItem(index), newWords.getItem(index));
      changed = true;
    }
    if (changed)
    {
      // Rebuilds from raw values, not keys, so the spacing and comments kept in the tokens are
      // reproduced.
      return tokens.joinRange(0, -1, null);
    }
    return null;
  }

  private char[] fitBuffer(char[] buf, int len)
  {
    return buf;
  }

  /**
   * getString and get both expose the trimmed key, not the raw text.
   */
  @Override
  public String getString(int index)
  {
    return normalizedAt(index);
  }

  @Override
  public void clearAll()
  {
    if (textMode)
    {
      for (int i = 0; i < count(); i++)
      {
        NamedKey token = getItem(i);
      }
    }
    super.removeAllElements();
  }

  @Override
  public void removeSpan(int start, int end)
  {
    // A start outside 0..count()-1 makes the call a no-op instead of reaching the parent.
    if (start < 0 || start >= count())
      return;
    super.removeSpan(start, end);
  }

  /**
   * Adds the item as given, with no key recomputation, unlike addText.
   */
  public void addToken(NamedKey token)
  {
    super.addAndGetIndex(token);
  }

  public void addText(String text)
  {
    appendText(text, false);
  }
  /**
   * The key is the trimTrailing form of the text and the value is the text itself. Text whose key
   * is empty is glued onto the previous token's value whenever one exists, whatever keepEmpty
   * says; keepEmpty only decides whether such text becomes the first token or is dropped.
   */
  public void appendText(String text, boolean keepEmpty)
  {
    String normalized = text;
    int len = text.length();
    normalized = TextUtil2.trimTrailing(normalized);
    if (TextUtil2.isNullOrEmpty(normalized) && count() > 0)
    {
      // Text that normalizes to nothing is appended to the previous token.
      NamedKey token = getItem(lastIndex());
      token.value = token.value + text;
      return;
    }
    if (!keepEmpty && TextUtil2.isNullOrEmpty(normalized))
      return;
    NamedKey token = new NamedKey();
    token.value = text;
    token.key = normalized;
    super.addElement(token);
  }

  public void addChars(char[] buf, int len)
  {
    if (buf == null || buf.length <= len)
      return;
    String text = new String(buf, 0, len);
    appendText(text, false);
  }

  /**
   * Used for whitespace runs: includeWhitespace is passed as keepEmpty, so with flag 2 a leading
   * whitespace run becomes a token with an empty key.
   */
  public void addCharsAs(char[] buf, int len, boolean includeWhitespace)
  {
    String text = new String(buf, 0, len);
    appendText(text, includeWhitespace);
  }

  /**
   * Flag bits: 1 keeps whitespace runs in raw values, 2 splits off separatorChars, 4 or 8 enable
   * comment tokens, and 8 also treats "--" as a comment and rewrites string literals. i is the
   * length of the pending token in buf. Branches that scan ahead leave pos on the last char they
   * used, because the loop adds one.
   */
  public void tokenize(String text, int flags, int maxTokens)
  {
    // Clears first, so a reused list holds only this text's tokens.
    clearAll();
    if (text == null || TextUtil2.isNullOrEmpty(text))
      return;
    int textLen = TextUtil2.lengthOf(text);
    char[] buf = new char[textLen + 128];
    int pos = 0;
    int len = textLen;
    char ch = 0;
    int i = 0;
    boolean canTokenizeSign = true;
    for (; pos < len; pos++)
    {
      ch = text.charAt(pos);
      if ((flags & 0xc) != 0)
      {
        // Example: "-- note\n  x" yields one token "// note\n  " and then x. The whitespace after
        // the newline belongs to the comment token and is trimmed out of its key.
        if ((flags & 8) != 0 && !TextUtil2.prefixDiffers(text.substring(pos), "--", 2))
        {
          // "--" comment: the leading dashes are stored as slashes
          if (i > 0)
          {
            buf = fitBuffer(buf, i);
            addChars(buf, i);
            i = 0;
          }
          while (pos < len && text.charAt(pos) == '-')
          {
            buf[i++] = '/';
            pos++;
          }
          while (pos < len)
          {
            buf[i++] = text.charAt(pos);
            if (text.charAt(pos) == '\n')
              break;
            pos++;
          }
          // Steps past the newline. When none was found this moves past the end, the whitespace
          // loop is skipped, and the pos-- below brings pos back to the end.
          pos++;
          while (pos < len && text.charAt(pos) >= 0 && text.charAt(pos) <= ' ')
          {
            buf[i++] = text.charAt(pos);
            pos++;
          }
          buf = fitBuffer(buf, i);
          addChars(buf, i);
          pos--;
          i = 0;
          continue;
        }
        // Same as the "--" case, but the slashes are copied unchanged; checked whenever bit 4 or 8
        // is set.
        if (!TextUtil2.prefixDiffers(text.substring(pos), "//", 2))
        {
          if (i > 0)
          {
            buf = fitBuffer(buf, i);
            addChars(buf, i);
            i = 0;
          }

          while (pos < len)
          {
            buf[i++] = text.charAt(pos);
            if (text.charAt(pos) == '\n')
              break;
            pos++;
          }

          pos++;
          while (pos < len && text.charAt(pos) >= 0 && text.charAt(pos) <= ' ')
          {
            buf[i++] = text.charAt(pos);
            pos++;
          }

          buf = fitBuffer(buf, i);
          addChars(buf, i);
          pos--;
          i = 0;
          continue;
        }

        if (!TextUtil2.prefixDiffers(text.substring(pos), "/*", 2))
        {
          // C-comment
          if (i > 0)
          {
            buf = fitBuffer(buf, i);
            addChars(buf, i);
            i = 0;
          }

          buf[i++] = text.charAt(pos++);
          buf[i++] = text.charAt(pos++);
          while (pos < len && TextUtil2.prefixDiffers(text.substring(pos), "*/", 2))
          {
            buf[i++] = text.charAt(pos++);
          }
          if (pos < len)
            buf[i++] = text.charAt(pos++);
          if (pos < len)
            buf[i++] = text.charAt(pos++);
          while (pos < len && text.charAt(pos) >= 0 && text.charAt(pos) <= ' ')
          {
            buf[i++] = text.charAt(pos);
            pos++;
          }

          buf = fitBuffer(buf, i);
          addChars(buf, i);
          pos--;
          i = 0;
          continue;
        }
      }

      // A pending token that ends in '.' is kept, so the literal joins it, as in name.'text'.
      if (CharUtils.isQuote(ch))
      {
        // A doubled quote escapes a quote within strings
        if (i > 0 && buf[i - 1] != '.')
        {
          buf = fitBuffer(buf, i);
          addChars(buf, i);
          i = 0;
        }
        buf[i++] = ch;
        pos++;
        // Scans to the closing quote of the same kind. A doubled quote is copied and scanning goes
        // on, so 'it''s' is one token. Afterwards pos rests on the closing quote, or on a '.' that
        // was joined to it.
        while (pos < len)
        {
          buf[i++] = text.charAt(pos);
          if (text.charAt(pos) == ch)
          {
            if (pos + 1 < len && text.charAt(pos + 1) == '.')
            {
              // Join string literal to a .name
              buf[i++] = text.charAt(pos + 1);
              pos++;
            }
            if (pos + 1 < len && text.charAt(pos + 1) == ch)
            {
              // Doubled quote
              buf[i++] = text.charAt(pos + 1);
              pos += 2;
            }
            else
            {
              break;
            }
          }
          else
          {
            pos++;
          }
        }
        // With flag 8 the literal is rewritten: in a double-quoted literal four single quotes
        // become two, in a single-quoted one four double quotes become two, and every backslash is
        // doubled.
        if ((flags & 8) != 0 && i > 0)
        {
          buf = fitBuffer(buf, i);
          String buftext = new String(buf, 0, i);
          if (buftext.charAt(0) == '"')
          {
            buftext = TextUtil2.replaceLiteral(buftext, "''''", "''");
          }
          if (buftext.charAt(0) == '\'')
          {
            buftext = TextUtil2.replaceLiteral(buftext, "\"\"\"\"", "\"\"");
          }

          buftext = TextUtil2.replaceLiteral(buftext, "\\", "\\\\");
          // Runs only when the literal held a backslash-n. Example: in MsgBox "a\nb" the sequence
          // stays \n, while x = "a\nb" ends up with \\n.
          if (TextUtil2.indexOfString(buftext, "\\\\n") >= 0)
          {
            // Look back in the current statement for MsgBox, FileOpen or FileSave
            boolean hasMenuArg = false;
            for (int j = lastIndex(); j >= 0; --j)
            {
              String s = normalizedAt(j);
              if (s.equals(";"))
                break;
              if (TextUtil2.compareIgnoreCase(s, "MsgBox") == 0 || TextUtil2.compareIgnoreCase(s, "FileOpen") == 0 || TextUtil2.compareIgnoreCase(s, "FileSave") == 0)
              {
                hasMenuArg = true;
                break;
              }
            }

            // Also keeps \n when the last four tokens are MENU (case-insensitive), "(", one
            // argument and ")".
            if (!hasMenuArg && count() > 3 && normalizedAt(lastIndex()).equals(")") && normalizedAt(lastIndex() - 2).equals("("))
            {
              String s = normalizedAt(lastIndex() - 3);
              if (TextUtil2.compareIgnoreCase(s, "MENU") == 0)
              {
                hasMenuArg = true;
              }
            }

            if (hasMenuArg)
            {
              buftext = TextUtil2.replaceLiteral(buftext, "\\\\n", "\\n");
            }
          }
          // Writes the rewritten literal back into buf and resets i to its new length.
          TextUtil2.copyToChars(buf, buftext);
          i = buftext.length();
        }

        // A literal ending in a joined '.' stays pending, so a following name joins it.
        if (i > 0 && buf[i - 1] != '.')
        {
          buf = fitBuffer(buf, i);
          addChars(buf, i);
          i = 0;
        }
        // No signed number right after a literal: "a"-1 gives "-" and then "1".
        canTokenizeSign = false;
        continue;
      }

      // Example with flag 2: "a:b" yields a, : and b, while "::" stays one token.
      if ((flags & 2) != 0 && TextUtil2.indexOfChar(separatorChars, ch) >= 0)
      {
        // A '#' followed by a non-name char stays in the pending token. At the last char this test
        // fails, so a final '#' is split off.
        if (ch == '#' && pos + 1 < textLen && !CharUtils.isNameChar(text.charAt(pos + 1)))
        {
          buf[i++] = ch;
          canTokenizeSign = false;
          continue;
        }

        // i is not reset here, because buf[0] and i are set right after.
        if (i > 0)
        {
          buf = fitBuffer(buf, i);
          addChars(buf, i);
        }

        buf[0] = ch;
        i = 1;
        if (ch == ':' || ch == '#')
        {
          // Join a run of repeated ':' or '#'
          while (pos + 1 < len && text.charAt(pos + 1) == ch)
          {
            buf[i++] = ch;
            pos++;
          }
        }

        buf = fitBuffer(buf, i);
        addChars(buf, i);
        i = 0;
        canTokenizeSign = false;
        continue;
      }

      // Reached only without flag 2. Copies up to the ']' that balances the opening one, so
      // "[a[b]]" is one token; an unclosed bracket runs to the end of the text.
      if (ch == '[')
      {
        if (i > 0)
        {
          buf = fitBuffer(buf, i);
          addChars(buf, i);
          i = 0;
        }
        int squareDepth = 0;
        buf[i++] = ch;
        pos++;
        while (pos < len)
        {
          buf[i++] = text.charAt(pos);
          if (text.charAt(pos) == '[')
            squareDepth++;
          if (text.charAt(pos) == ']')
            squareDepth--;
          if (squareDepth < 0)
            break;
          pos++;
        }

        buf = fitBuffer(buf, i);
        addChars(buf, i);
        i = 0;
        canTokenizeSign = false;
        continue;
      }

      // Braces are single-char tokens even without flag 2.
      if (ch == '{')
      {
        if (i > 0)
        {
          buf = fitBuffer(buf, i);
          addChars(buf, i);
          i = 0;
        }
        buf[i++] = ch;

        buf = fitBuffer(buf, i);
        addChars(buf, i);
        i = 0;
        canTokenizeSign = false;
        continue;
      }

      if (ch == '}')
      {
        if (i > 0)
        {
          buf = fitBuffer(buf, i);
          addChars(buf, i);
          i = 0;
        }
        buf[i++] = ch;

        buf = fitBuffer(buf, i);
        addChars(buf, i);
        i = 0;
        canTokenizeSign = false;
        continue;
      }

      // Only an '&' at the end or before a non-name char is handled here; an '&' before a name
      // char is left to later branches.
      if (ch == '&' && (pos + 1 >= len || !CharUtils.isNameChar(text.charAt(pos + 1))))
      {
        if ((flags & 0xa) != 0 && i > 0 && buf[i - 1] == '&')
        {
          buf[i++] = ch;
          canTokenizeSign = false;
          continue;
        }

        if (i > 0 && TextUtil2.substringFromChar(new String(buf), ch) != null && pos + 1 < len && CharUtils.isIdentifierChar(text.charAt(pos + 1)))
        {
          buf = TextUtil2.substringFromChar(new String(buf), ch).toCharArray();
          buf[i++] = ch;
          canTokenizeSign = false;
          continue;
        }

        if (i > 0)
        {
          buf = fitBuffer(buf, i);
          addChars(buf, i);
          i = 0;
        }
        buf[i++] = ch;
        if (pos + 1 < len && text.charAt(pos + 1) == '=')
        {
          // &= operator
          buf[i++] = text.charAt(pos + 1);
          pos++;
        }

        buf = fitBuffer(buf, i);
        addChars(buf, i);
        i = 0;
        // Like operators, this '&' lets a following + or - start a signed number.
        canTokenizeSign = true;
        continue;
      }

      // Inside a pending token '@' is simply appended. At a token start it collects '@' and
      // everything up to a quote, whitespace, ';' or ',' into one token, so "@p1,x" yields "@p1",
      // "," and "x".
      if (ch == '@')
      {
        if (i > 0)
        {
          buf[i++] = ch;
        }
        else
        {
          buf[i++] = ch;
          pos++;
          while (pos < len)
          {
            if (CharUtils.isQuote(text.charAt(pos)) || (text.charAt(pos) >= 0 && text.charAt(pos) <= ' ') || text.charAt(pos) == ';' || text.charAt(pos) == ',')
              break;
            buf[i++] = text.charAt(pos);
            pos++;
          }
          pos--;
          if (i > 0)
          {
            buf = fitBuffer(buf, i);
            addChars(buf, i);
            i = 0;
          }
        }
        canTokenizeSign = false;
        continue;
      }

      // These chars continue the pending token, so "t.col" or "a_b" stays whole.
      if (ch == '.' || ch == '_' || CharUtils.isParamMarker(ch))
      {
        canTokenizeSign = false;

        // ':' and '#' get here only without flag 2, and only if isParamMarker accepts them.
        if (ch == ':' || ch == '#')
        {
          if (i > 0 && buf[i - 1] == ch)
          {
            // Repeated ':' or '#' stays in one token
            buf[i++] = ch;
            canTokenizeSign = false;
            continue;
          }
          if (ch == '#' && pos + 1 < len && !CharUtils.isNameChar(text.charAt(pos + 1)))
          {
            buf[i++] = ch;
            continue;
          }
          // Otherwise the marker starts a new token, so "a:b" gives a and :b.
          if (i > 0)
          {
            buf = fitBuffer(buf, i);
            addChars(buf, i);
            i = 0;
            canTokenizeSign = true;
          }
        }

        buf[i++] = ch;
        continue;
      }

      // Punctuation is always its own token. After ')' a sign is an operator; after ',', ';' or
      // '(' it may start a number, so "f(-1)" gives f, (, -1 and ).
      if (ch == ',' || ch == ';' || ch == '(' || ch == ')')
      {
        canTokenizeSign = ch == ',' || ch == ';' || ch == '(';
        if (i > 0)
        {
          buf = fitBuffer(buf, i);
          addChars(buf, i);
        }
        buf[0] = ch;
        i = 1;
        if (ch == '(')
        {
          if ((pos + 2) < len && text.charAt(pos + 1) == '+' && text.charAt(pos + 2) == ')')
          {
            // Keep "(+)" as one token
            buf[i++] = text.charAt(pos + 1);
            buf[i++] = text.charAt(pos + 2);
            pos += 2;
            canTokenizeSign = false;
          }
        }

        buf = fitBuffer(buf, i);
        addChars(buf, i);
        i = 0;
        continue;
      }

      // Chars up to ' ' count as whitespace. With flag 1 the run is appended to the pending token
      // without flushing it first, so in "a  b" the first token's raw value is "a  " while its key
      // is "a". With no pending token the run goes to the previous token, or with flag 2 and an
      // empty list to a token of its own.
      if (ch >= 0 && ch <= ' ')
      {
        if ((flags & 1) != 0)
        {
          buf[i++] = ch;
          pos++;
          while (pos < len)
          {
            if (text.charAt(pos) >= 0 && text.charAt(pos) <= ' ')
            {
              // Collect the whole whitespace run into one token.
              buf[i++] = text.charAt(pos);
              pos++;
            }
            else
            {
              break;
            }
          }

          buf = fitBuffer(buf, i);
          addCharsAs(buf, i, 0 != (flags & 2));
          pos--;
          i = 0;
        }
        else
        {
          // Without flag 1, whitespace only ends the pending token and is discarded.
          if (i > 0)
          {
            buf = fitBuffer(buf, i);
            addChars(buf, i);
            i = 0;
          }
        }

        // The limit is checked only here, so no tokens are produced after the whitespace run that
        // passes it; the pending buffer is already empty at this point.
        if (maxTokens >= 0 && count() > maxTokens)
          break;

        continue;
      }

      // Signed number literal
      if (canTokenizeSign && (ch == '+' || ch == '-') && pos + 1 < len && (text.charAt(pos + 1) == '.' || TextUtil2.isDigit(text.charAt(pos + 1))))
      {
        // Example: "x=-1.5" gives x, = and -1.5, while "x-1" gives x, - and 1, because a name
        // clears canTokenizeSign.
        if (i > 0)
        {
          buf = fitBuffer(buf, i);
          addChars(buf, i);
        }

        buf[0] = ch;
        i = 1;
        pos++;
        while (pos < len && (text.charAt(pos) == '.' || TextUtil2.isDigit(text.charAt(pos))))
        {
          buf[i++] = text.charAt(pos);
          pos++;
        }
        pos--;

        buf = fitBuffer(buf, i);
        addChars(buf, i);
        i = 0;
        canTokenizeSign = false;
        continue;
      }

      // ".*" stays in the current token
      if (ch == '*' && (i > 0 && buf[i - 1] == '.'))
      {
        buf[i++] = ch;
        canTokenizeSign = false;
        continue;
      }

      if (isOperatorChar(ch))
      {
        if (i > 0)
        {
          buf = fitBuffer(buf, i);
          addChars(buf, i);
        }

        buf[0] = ch;
        i = 1;
        pos++;
        while (pos < len)
        {
          if (text.charAt(pos) == ch)
          {
            buf[i++] = ch;
          }
          else if ((text.charAt(pos) == '-' || text.charAt(pos) == '+' || text.charAt(pos) == '&') && (i != 2 || TextUtil2.comparePrefix(new String(buf), "/*", 2) != 0))
          {
            // Cannot begin another sequence of operators with a sign, except in the case of C-comment delimiters /*
            break;
          }
          else if (text.charAt(pos) == '-' && pos + 1 < len && TextUtil2.isDigit(text.charAt(pos + 1)))
          {
            // Not a valid operator sequence with a sign before a number
            break;
          }
          else if (isOperatorChar(text.charAt(pos)))
          {
            buf[i++] = text.charAt(pos);
          }
          else
          {
            break;
          }

          pos++;
        }
        pos--;

        buf = fitBuffer(buf, i);
        addChars(buf, i);
        i = 0;
        // Any operator lets a following + or - begin a signed number.
        canTokenizeSign = true;
        continue;
      }

      // Any other char extends the pending token.
      buf[i++] = ch;
      canTokenizeSign = false;
    }

    // Emits whatever is still pending when the text ends.
    if (i > 0)
    {
      buf = fitBuffer(buf, i);
      addChars(buf, i);
    }
  }

  public int findToken(String token, int start)
  {
    return findTokenIn(token, start, -1);
  }

  /**
   * Compares keys case-insensitively over start..end-1, where a negative end means count().
   * Returns -1 for a null or empty token, or when nothing matches.
   */
  public int findTokenIn(String token, int start, int end)
  {
    if (token == null || TextUtil2.isNullOrEmpty(token))
      return -1;
    if (end < 0)
      end = count();
    for (int i = start; i < end; ++i)
    {
      if (TextUtil2.compareIgnoreCase(normalizedAt(i), token) == 0)
        return i;
    }
    return -1;
  }

  public int findCloseBrace(int start)
  { return findCloseBraceFrom(start, -1); }
  public int findCloseBraceFrom(int start, int maxToken)
  {
    return findMatching("}", start, maxToken);
  }

  /**
   * Returns the first index from start that begins an ON ( x ) call or a FUNCTION declaration,
   * else -1.
   */
  public int findNextDeclaration(int start)
  {
    for (int i = start; i < count(); ++i)
    {
      if (isOnCall(i))
        return i;
      if (isFunctionDecl(i))
        return i;
    }
    return -1;
  }

  /**
   * For ")" or "}" the depth starts at 1, so start should be just past the opening token. Each
   * nested opening raises the depth, and the close that brings it to 0 is returned. Example: keys
   * f ( a ( b ) ) with start 2 return 6. Any other symbol falls back to a plain case-insensitive
   * search.
   */
  public int findMatching(String symbol, int start, int maxToken)
  {
    if (symbol == null || TextUtil2.isNullOrEmpty(symbol))
      return -1;

    if (maxToken < 0)
      maxToken = count();

    String pairname;
    if (symbol.equals(")"))
      pairname = "(";
    else if (symbol.equals("}"))
      pairname = "{";
    else
      return findTokenIn(symbol, start, maxToken);

    int depth = 1;
    for (int i = start; i < maxToken; ++i)
    {
      if (normalizedAt(i).equals(pairname))
        ++depth;
      else if (normalizedAt(i).equals(symbol))
        --depth;
      if (depth < 1)
        return i;
    }
    return -1;
  }

  public int findCloseParen(int start)
  { return findCloseParenFrom(start, -1); }
  public int findCloseParenFrom(int start, int maxToken)
  {
    return findMatching(")", start, maxToken);
  }

  @Override
  public NamedKey getItem(int index)
  {
    return (NamedKey)elementAt(index);
  }

  /**
   * Out-of-range indexes give TextUtils2.emptyString() instead of throwing, which lets lookbacks
   * such as lastIndex() - 3 run without bounds checks.
   */
  public String normalizedAt(int index)
  {
    if (index < 0 || index >= count())
      return TextUtils2.emptyString();
    NamedKey token = (NamedKey)elementAt(index);
    return token.key;
  }

  /**
   * Raw text of a token, including any whitespace or comment text glued to it; out-of-range
   * indexes behave as in normalizedAt.
   */
  public String rawAt(int index)
  {
    if (index < 0 || index >= count())
      return TextUtils2.emptyString();
    NamedKey token = (NamedKey)elementAt(index);
    return token.value;
  }

  /**
   * Needs four tokens: ON (case-insensitive), "(", any one token, then ")"; fewer than four
   * remaining tokens gives false.
   */
  public boolean isOnCall(int start)
  {
    if (TextUtil2.compareIgnoreCase(normalizedAt(start), "ON") != 0)
      return false;

    int i = start;
    if (i + 3 >= count())
      return false;

    if (!normalizedAt(i + 1).equals("("))
      return false;

    if (!normalizedAt(i + 3).equals(")"))
      return false;

    return true;
  }

  /**
   * An optional local or global prefix, case-insensitive, must be followed by FUNCTION; a start
   * past the end gives false.
   */
  public boolean isFunctionDecl(int start)
  {
    int i = start;
    if (TextUtil2.compareIgnoreCase(normalizedAt(i), "local") == 0 || TextUtil2.compareIgnoreCase(normalizedAt(i), "global") == 0)
      i++;
    if (i >= count())
      return false;

    if (TextUtil2.compareIgnoreCase(normalizedAt(i), "FUNCTION") != 0)
      return false;

    return true;
  }

  public boolean isOperatorChar(char ch)
  {
    return (TextUtil2.indexOfChar(operatorChars, ch) >= 0);
  }

  /**
   * Concatenates raw values over start..end-1, where a negative end means count(), so whitespace
   * and comment text kept in the values come back.
   */
  public String joinRange(int start, int end, String filter)
  {
    if (end < 0)
      end = count();
    StringBuilder sb = new StringBuilder();
    for (int i = start; i < end; ++i)
    {
      sb.append(rawAt(i));
    }
    return sb.toString();
  }

  @Override
  public String get(int index)
  {
    return normalizedAt(index);
  }
}
