/*
 * Holds one parsed script block: its kind, label, depth, active flag, caption, settings, numeric
 * flags, strings and a list of Commands that all share the owning Script. load fills these fields
 * from a binary stream in a fixed order. parseCommands instead walks a TokenList, splitting it
 * into statements that each become a Command. For general kinds, classifyToken picks the command
 * code from the statement's first token and advances the shared index, and Command.parseArguments
 * then consumes the statement's arguments.
 */
package app.sheet2;

import app.file.FileManager;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.formula.FormulaStack;
import app.formula.NumberList;
import app.formula.ObjectList;
import app.formula.StringList;
import app.formula.TextUtil2;
import app.ui.screen.FormView;
import app.util.TextUtils2;

public class MacroParser {
   protected int kind;
   protected boolean active;
   protected int depth;
   protected String label = "";
   protected ObjectList commands = new ObjectList();
   protected StringList settings = new StringList();
   protected NumberList flags = new NumberList();
   protected FormulaStack strings = new FormulaStack();
   protected String caption = "";
   protected CellValue options = new CellValue();
   /**
    * Passed to every Command this block creates, both when loading and when parsing.
    */
   protected Script owner;

   public MacroParser(Script scriptRef, int typeCode) {
      this.owner = scriptRef;
      this.kind = typeCode;
      this.depth = 0;
      this.active = false;
   }

   // Returns {command code, token index}; 39321 marks a statement that cannot be classified.
   // liveToken receives the qualifier in front of the last '.' of the token.
   static int[] classifyToken(FormView viewRef, StringBuffer token, StringBuffer liveToken, TokenList tokenList, int[] indexRef) {
      boolean compareOk;
      int[] result = new int[2];

      int dotIndex;
      liveToken.setLength(0);
      if(token.toString().equals("{")) {
         // An opening brace is accepted only if findCloseBrace finds a match starting after it.
         // The index then moves onto the next token and the code is 169; otherwise the code is 0.
         compareOk = tokenList.findCloseBrace(indexRef[0] + 1) >= 0;
         if(!compareOk) {
            result[0] = 0;
         } else {
            ++indexRef[0];
            result[0] = 169;
         }

         result[1] = indexRef[0];
         return result;
      } else if(TextUtil2.compareBufferIgnoreCase(token, "var") == 0) {
         // var must be followed by an identifier, "=", and then select or query in any case.
         // Example: at index 0 the statement var x = select returns {256, 1}, so parsing continues
         // at the identifier.
         if(indexRef[0] + 3 >= tokenList.count()) {
            result[0] = 39321;
            result[1] = indexRef[0];
            return result;
         } else {
            String identifier = tokenList.getString(indexRef[0] + 1);
            String compare = tokenList.getString(indexRef[0] + 2);
            String value = tokenList.getString(indexRef[0] + 3);
            compareOk = Script.isIdentifier(identifier);
            if(!compareOk) {
               result[0] = 39321;
               result[1] = indexRef[0];
               return result;
            } else if(!compare.equals("=")) {
               result[0] = 39321;
               result[1] = indexRef[0];
               return result;
            } else if(TextUtil2.compareIgnoreCase(value, "select") != 0 && TextUtil2.compareIgnoreCase(value, "query") != 0) {
               result[0] = 39321;
               result[1] = indexRef[0];
               return result;
            } else {
               ++indexRef[0];
               result[0] = 256;
               result[1] = indexRef[0];
               return result;
            }
         }
      } else {
         // An identifier counts as an assignment (code 32) when the first token after it that is
         // neither empty nor starts with '[' is an assignment operator. Tokens starting with '['
         // are skipped, so an indexed target still counts.
         if(indexRef[0] + 2 < tokenList.count() && Script.isIdentifier(token.toString())) {
            for(int j = indexRef[0] + 1; j < tokenList.count(); ++j) {
               String equalSign = tokenList.normalizedAt(j);
               if(Script.isAssignment(equalSign)) {
                  result[0] = 32;
                  result[1] = indexRef[0];
                  return result;
               }

               if(!TextUtil2.isNullOrEmpty(equalSign) && equalSign.charAt(0) != '[') {
                  break;
               }
            }
         }

         // ++ or -- as the statement's first token, or as the token right after it, is not
         // classified as a command.
         if(!token.toString().equals("++") && !token.toString().equals("--")) {
            if(indexRef[0] + 1 < tokenList.count()) {
               String nextToken = tokenList.normalizedAt(indexRef[0] + 1);
               if(nextToken.equals("++") || nextToken.equals("--")) {
                  result[0] = 39321;
                  result[1] = indexRef[0];
                  return result;
               }
            }

            // Example: token obj.Run puts obj into liveToken and leaves Run, with leading spaces
            // trimmed, in token for the command lookup.
            dotIndex = TextUtils2.lastIndexOfChar(token.toString(), '.');
            if(dotIndex >= 0) {
               liveToken.append(TextUtil2.prefix(token.toString(), dotIndex));
               String topName = TextUtil2.trimLeading(TextUtil2.substringFrom(token.toString(), dotIndex + 1));
               token.setLength(0);
               token.append(topName);
            }

            int tokenKind = Script.getCommandCode(token.toString());
            if(tokenKind == 0) {
               // An unknown name qualified with a dot and followed by "(" becomes code 23, but
               // only when a view is given.
               if(viewRef != null && !TextUtil2.isEmptyBuffer(liveToken) && indexRef[0] + 1 < tokenList.count()) {
                  compareOk = tokenList.normalizedAt(indexRef[0] + 1).equals("(");
                  if(compareOk) {
                     result[0] = 23;
                     result[1] = indexRef[0];
                     return result;
                  }
               }

               result[0] = 39321;
               result[1] = indexRef[0];
               return result;
            } else if(tokenKind == 3 && (tokenList.count() < indexRef[0] + 2 || tokenList.normalizedAt(indexRef[0] + 1).equals(";") || TextUtil2.compareIgnoreCase(tokenList.normalizedAt(indexRef[0] + 1), "when") == 0)) {
               ++indexRef[0];
               result[0] = 17;
               result[1] = indexRef[0];
               return result;
            } else {
               // Codes 9 and above consume their keyword. Codes 9 and 6 are then handled as 1, and
               // a code 1 with no following token or with ";" gives 0, which parseCommands treats
               // as failure.
               if(tokenKind >= 9) {
                  ++indexRef[0];
               }

               if(tokenKind == 9 || tokenKind == 6) {
                  tokenKind = 1;
               }

               if(tokenKind == 1 && (indexRef[0] >= tokenList.count() || tokenList.normalizedAt(indexRef[0]).equals(";"))) {
                  result[0] = 0;
                  result[1] = indexRef[0];
                  return result;
               } else {
                  result[0] = tokenKind;
                  result[1] = indexRef[0];
                  return result;
               }
            }
         } else {
            result[0] = 39321;
            result[1] = indexRef[0];
            return result;
         }
      }
   }

   /**
    * Reads, in order: kind, label, depth, the active flag (any non-zero size), caption, settings,
    * then three counted lists of flag numbers, strings and commands. Each Command is read directly
    * from br, and the lists are appended to, not cleared.
    */
   public void load(BinaryReader br) {
      FileManager fm = new FileManager(br);
      this.kind = fm.readSize();
      this.label = fm.readString();
      this.depth = fm.readSize();
      int size = fm.readSize();
      this.active = size != 0;
      this.caption = fm.readString();
      fm.readStringList(this.settings);
      int count = fm.readSize();

      int i;
      for(i = 0; i < count; ++i) {
         this.flags.addLong(fm.readSize());
      }

      count = fm.readSize();

      for(i = 0; i < count; ++i) {
         this.strings.pushString(fm.readString());
      }

      count = fm.readSize();

      for(i = 0; i < count; ++i) {
         Command command = new Command(this.owner, 0);
         command.readFrom(br);
         this.commands.addAndGetIndex(command);
      }

   }

   /**
    * Returns false as soon as a statement cannot be classified or its arguments fail to parse;
    * commands added before that point remain in the list. After each statement the loop's
    * increment moves past the index that parseArguments left in indexRef[0].
    */
   boolean parseCommands(FormView view, TokenList tokens) {
      Command cmd;
      int code;

      for(int[] indexRef = new int[]{0}; indexRef[0] < tokens.count(); ++indexRef[0]) {
         // For each of these kinds, every statement that doesn't start with ";" becomes a code 1
         // command, and the result of parseArguments is ignored.
         if(this.kind != 59 && this.kind != 65 && this.kind != 101 && this.kind != 36 && this.kind != 57 && this.kind != 69 && this.kind != 68 && this.kind != 60 && this.kind != 61 && this.kind != 72 && this.kind != 74 && this.kind != 75 && this.kind != 102 && this.kind != 73 && this.kind != 81 && this.kind != 82 && this.kind != 83 && this.kind != 62 && this.kind != 76) {
            // Kinds 54, 71 and 70 accept an optional leading keyword (SetCodeName, SetColumn,
            // SetTitle), skip it, and parse the rest as a code 1 command.
            if(this.kind == 54) {
               if(TextUtil2.compareIgnoreCase(tokens.normalizedAt(indexRef[0]), "SetCodeName") == 0) {
                  ++indexRef[0];
               }

               if(indexRef[0] >= tokens.count() || tokens.normalizedAt(indexRef[0]).equals(";")) {
                  continue;
               }

               cmd = new Command(this.owner, 1);
               cmd.parseArguments(view, tokens, indexRef);
               this.commands.addAndGetIndex(cmd);
               continue;
            }

            if(this.kind == 71) {
               if(TextUtil2.compareIgnoreCase(tokens.normalizedAt(indexRef[0]), "SetColumn") == 0) {
                  ++indexRef[0];
               }

               if(indexRef[0] >= tokens.count() || tokens.normalizedAt(indexRef[0]).equals(";")) {
                  continue;
               }

               cmd = new Command(this.owner, 1);
               cmd.parseArguments(view, tokens, indexRef);
               this.commands.addAndGetIndex(cmd);
               continue;
            }

            if(this.kind == 70) {
               if(TextUtil2.compareIgnoreCase(tokens.normalizedAt(indexRef[0]), "SetTitle") == 0) {
                  ++indexRef[0];
               }

               if(indexRef[0] >= tokens.count() || tokens.normalizedAt(indexRef[0]).equals(";")) {
                  continue;
               }

               cmd = new Command(this.owner, 1);
               cmd.parseArguments(view, tokens, indexRef);
               this.commands.addAndGetIndex(cmd);
               continue;
            }

            // Kind 52 maps RunHelp and Search to 21, Option to 128 and HelpKey to 57, and skips
            // the keyword. Any other first token falls through to the general classification
            // below.
            if(this.kind == 52) {
               String name = tokens.normalizedAt(indexRef[0]);
               if(TextUtil2.compareIgnoreCase(name, "RunHelp") != 0 && TextUtil2.compareIgnoreCase(name, "Search") != 0) {
                  if(TextUtil2.compareIgnoreCase(name, "Option") == 0) {
                     code = 128;
                  } else if(TextUtil2.compareIgnoreCase(name, "HelpKey") == 0) {
                     code = 57;
                  } else {
                     code = 0;
                  }
               } else {
                  code = 21;
               }

               if(code > 0) {
                  ++indexRef[0];
                  if(indexRef[0] >= tokens.count() || tokens.normalizedAt(indexRef[0]).equals(";")) {
                     continue;
                  }

                  cmd = new Command(this.owner, code);
                  if(!cmd.parseArguments(view, tokens, indexRef)) {
                     return false;
                  }

                  this.commands.addAndGetIndex(cmd);
                  continue;
               }
            }

            String token = tokens.normalizedAt(indexRef[0]);
            if(token.equals(";")) {
               continue;
            }

            // A stray closing brace is logged as an error and skipped, so parsing continues.
            if(token.equals("}")) {
               Script.logScriptError(view, "command", token);
               continue;
            }

            StringBuffer liveToken = new StringBuffer();
            StringBuffer tokenBuffer = new StringBuffer(token);
            int[] classified = classifyToken(view, tokenBuffer, liveToken, tokens, indexRef);
            code = classified[0];
            indexRef[0] = classified[1];
            tokenBuffer.toString();
            // Only codes below 1 stop parsing here. 39321 passes this check and becomes the
            // command's code, together with any dotted qualifier.
            if(code < 1) {
               return false;
            }

            cmd = new Command(this.owner, code, liveToken.toString());
            if(!cmd.parseArguments(view, tokens, indexRef)) {
               return false;
            }
            this.commands.addAndGetIndex(cmd);
         } else {
            if(indexRef[0] < tokens.count() && !tokens.normalizedAt(indexRef[0]).equals(";")) {
               cmd = new Command(this.owner, 1);
               cmd.parseArguments(view, tokens, indexRef);
               this.commands.addAndGetIndex(cmd);
            }
         }
      }

      return true;
   }
}
