package app.ui.screen;

import android.util.Log;

import com.calralix.core.jcore.mink.MinkActionBridge;

import app.sql.TextDbTable;
import app.settings.AppSettings;
import app.settings.CharUtils;
import app.settings.LocaleUtil;
import app.util.TextUtils2;
import app.api.SqlFacade;
import app.file.FileManager;
import app.host.TempFiles;
import app.messages.MessageHelper;
import app.draw.canvas.DataFile;
import app.draw.canvas.PageSize;
import app.device.Base64Util;
import app.device.SafeCrypto;
import app.host.device.SeedCrypto;
import app.drawing.DateTime;
import app.sheet2.DocumentLoader;
import app.sheet2.EncodedText;
import app.sheet2.PivotTable;
import app.sheet2.Script;
import app.formula.CellValue;
import app.formula.ObjectList;
import app.formula.StringList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import com.zalmera.onehrdev.R;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class HttpPoster {
   public static String serverKey;
   static StringList spareNames;
   static StringList spareValues;
   static StringList spareItems;
   public static StringList extraNames;
   public static StringList extraValues;
   public static StringList paramNames;
   public static StringList paramValues;
   public static String responseText;
   static String uploadBody;
   static StringList cachedNames;
   static StringList cachedValues;
   public static boolean encryptEnabled;
   static String hostName;
   static String pathName;
   static int portNumber;
   static boolean useHttps;
   static PageSize connector;
   static String lastError;
   public static StringList postNames;
   public static StringList postValues;
   public static StringList fieldNames;
   public static StringList fieldValues;
   static String cmdKey;
   static String posKey;
   static String cidKey;
   static String uidKey;
   static String modKey;
   static String sqlKey;
   static String paramKey;
   static String httpKeyName;
   static String selectKey;
   static String executeKey;
   static boolean keysLoaded;
   static int activeCount;

   static {
      spareNames = new StringList();
      spareValues = new StringList();
      spareItems = new StringList();
      extraNames = new StringList();
      extraValues = new StringList();
      paramNames = new StringList();
      paramValues = new StringList();
      responseText = "";
      uploadBody = null;
      cachedNames = new StringList();
      cachedValues = new StringList();
      encryptEnabled = true;
      hostName = "";
      pathName = "";
      portNumber = 0;
      useHttps = false;
      connector = null;
      lastError = "";
      postNames = new StringList();
      postValues = new StringList();
      fieldNames = new StringList();
      fieldValues = new StringList();
      cmdKey = "";
      posKey = "";
      cidKey = "";
      uidKey = "";
      modKey = "";
      sqlKey = "";
      paramKey = "";
      httpKeyName = "";
      selectKey = "";
      executeKey = "";
      keysLoaded = false;
      activeCount = 0;
   }

   public static String defaultEncoding() {
      return getEncoding(true);
   }

   // fileList holds one file per line ("\r\n"); every file is sent in chunks to the upload URL
   public static boolean uploadFile(FormView form, String fileList, String targetPath, String urlPath, boolean utf8, boolean unused, boolean allowEmpty, boolean trimData) {
      StringBuffer url = new StringBuffer();
      if (urlPath == null || TextUtil2.prefixDiffers(urlPath, "http", 4)) {
         url = new StringBuffer(AppSettings.readControlText("UploadURL"));
      }

      if (urlPath != null && !TextUtil2.isNullOrEmpty(urlPath)) {
         if (!TextUtil2.isEmptyBuffer(url)) {
            url.append("/");
         }

         url.append(urlPath);
      }

      if (TextUtil2.isEmptyBuffer(url)) {
         return false;
      }

      StringList extensions = new StringList();
      String extensionText = AppSettings.readControlText("UploadExt");
      boolean exclude = false;
      if (!TextUtil2.isNullOrEmpty(extensionText)) {
         Script.tokenize(extensionText, extensions);
         if (extensions.count() > 0 && TextUtil2.compareIgnoreCase(extensions.getItem(0), "exclude") == 0) {
            extensions.removeAt(0);
            exclude = true;
         }
      }

      StringList files = new StringList();
      String rest = fileList;
      int totalSize = 0;

      while (!TextUtil2.isNullOrEmpty(rest)) {
         String next = "";
         int lineEnd = TextUtils2.indexOfText(rest, "\r\n");
         if (lineEnd >= 0) {
            next = TextUtil2.substringFrom(rest, lineEnd + 2);
            rest = rest.substring(0, lineEnd);
         }

         boolean skip = false;
         if (extensions.count() > 0) {
            String extension = FileManager.getFileExtension(rest);
            if (!TextUtil2.isNullOrEmpty(extension)) {
               extension = TextUtil2.trimLeadingChar(extension, '.');
            }

            int found = TextUtil.indexOfString(extensions, extension);
            skip = exclude && found >= 0 || !exclude && found < 0;
         }

         if (!skip) {
            String path = AppSettings.normalizeFilePath(AppSettings.expandPath(rest), false);
            if (!TextUtil2.isNullOrEmpty(path) && (allowEmpty || FileManager.getPathType(path) != 0)) {
               totalSize = (int) (totalSize + FileManager.getFileSize(path));
               files.add(path);
            }
         }

         rest = next;
      }

      if (files.count() < 1) {
         return false;
      }

      parseUrl(url);
      int encryptScope = AppSettings.getEncryptScope();
      EncodedText postParams = new EncodedText();
      String plainParams = "";
      for (int index = 0; index < postNames.count(); index++) {
         String name = postNames.getItem(index);
         String value = postValues.getItem(index);
         if (!TextUtil2.isNullOrEmpty(plainParams)) {
            plainParams = plainParams + "&";
         }

         plainParams = plainParams + name + "=" + value;
         EncodedText encodedName = new EncodedText(name, utf8);
         EncodedText encodedValue = new EncodedText(value, utf8);
         encodedName.escape();
         if (encryptScope != 1) {
            encodedValue.encrypt(0);
         }

         encodedValue.escape();
         postParams.appendText("&");
         postParams.append(encodedName);
         postParams.appendText("=");
         postParams.append(encodedValue);
      }

      String fileName = TextUtils2.replaceAll2(targetPath, "\\", "/");
      int slash = TextUtils2.lastIndexOfChar(fileName, '/');
      String folder;
      if (slash >= 0) {
         folder = TextUtil2.prefix(fileName, slash + 1);
         fileName = TextUtil2.substringFrom(fileName, slash + 1);
      } else {
         folder = "";
      }

      int encodedSize = TextUtil2.scaledRatio(totalSize, 4, 3);
      int chunkSize = AppSettings.readIntSetting("UploadSize");
      if (chunkSize < 4096) {
         chunkSize = encodedSize / 10;
      }

      int maxChunk = AppSettings.readControlInt("UploadMax", 4096000);
      if (maxChunk > 0 && chunkSize > maxChunk) {
         chunkSize = maxChunk;
      }

      int bufferSize = (chunkSize < 65536 ? 65536 : chunkSize) / 4 * 4;
      char[] chunk = new char[bufferSize];
      int uploaded = 0;

      for (int fileIndex = 0; fileIndex < files.count(); fileIndex++) {
         String filePath = files.getItem(fileIndex);
         int separator = TextUtils2.lastIndexOfChar(filePath, '\\');
         String baseName;
         if (separator >= 0) {
            separator++;
            baseName = TextUtil2.substringFrom(filePath, separator);
         } else {
            baseName = filePath;
         }

         if (TextUtil2.isNullOrEmpty(fileName)) {
            fileName = baseName;
         }

         fileName = TextUtil2.insertAt(fileName, 0, folder);
         EncodedText encodedFileName = new EncodedText(fileName, utf8);
         encodedFileName.escape();
         DataFile dataFile = new DataFile();
         boolean opened = dataFile.open(filePath, 32768);
         long fileLength;
         if (opened) {
            fileLength = dataFile.getLength();
         } else {
            fileLength = 0L;
         }

         if (allowEmpty || fileLength >= 1L) {
            long sentLength = 0L;
            boolean ok = true;
            int part = 0;

            while (true) {
               int readCount;
               boolean more;
               if (opened) {
                  int wanted = TextUtil2.scaledRatio(bufferSize, 3, 4);
                  readCount = dataFile.read(chunk, wanted);
                  more = readCount >= wanted && dataFile.getOffset() < fileLength;
               } else {
                  readCount = 0;
                  more = false;
               }

               chunk[readCount] = '\0';
               if (readCount < 1 && fileLength > 0L) {
                  break;
               }

               String data;
               if (trimData) {
                  char[] decoded = TextUtils2.trimAndDecode(chunk, readCount);
                  data = urlEncode(new String(decoded));
               } else {
                  data = urlEncode(new String(chunk, 0, readCount));
               }

               EncodedText request = new EncodedText();
               request.appendText("name=");
               request.append(encodedFileName);
               request.appendText("&append=");
               request.appendText(String.format("%d", Integer.valueOf(part)));
               request.appendText(more ? "&end=0" : "&end=1");
               request.append(postParams);
               request.appendText("&data=");
               request.appendText(data);
               if (encryptScope == 1) {
                  request.encrypt(0);
               }

               int[] contentType = {0};
               ok = postWithFlags(form, "Upload", request.getText(), contentType, 24);
               // the server answers with the number of bytes it has stored so far
               sentLength = TextUtil2.parseIntLenient(SqlFacade.getQueryText());
               if (ok && sentLength == 0L && fileLength > 0L) {
                  ok = false;
               }

               if (!ok || !more) {
                  break;
               }

               part++;
            }

            if (opened) {
               dataFile.onClose();
            }

            if (!ok || sentLength != fileLength) {
               break;
            }

            uploaded++;
            fileName = "";
         } else {
            if (opened) {
               dataFile.onClose();
            }

            uploaded++;
         }
      }

      return uploaded == files.count();
   }

   public static String buildParams(int encodeMode, StringList tokens, boolean enableBytes) {
      int encryptScope = AppSettings.getEncryptScope();
      String result = "";
      boolean isValue = false;

      for (int i = 0; i < tokens.count(); i++) {
         String key = tokens.getItem(i);
         if (TextUtil2.compareIgnoreCase(key, "URL") != 0 && TextUtil2.compareIgnoreCase(key, "Agent") != 0) {
            if (key.equals("=")) {
               result = result + key;
               isValue = true;
            } else if (key.equals(",")) {
               result = result + "&";
               isValue = false;
            } else {
               String value = TextUtils2.unescapeString(key, false);
               // "a and b" is sent as "a,b"
               while (i + 1 < tokens.count() && TextUtil2.compareIgnoreCase(tokens.getItem(i + 1), "and") == 0) {
                  value = value + ",";
                  i += 2;
                  if (i < tokens.count()) {
                     value = value + TextUtils2.unescapeString(tokens.getItem(i), false);
                  }
               }

               EncodedText encoded = new EncodedText(value, enableBytes);
               if (isValue && encryptScope != 1) {
                  encoded.encrypt(encodeMode);
               }

               encoded.escape();
               result = result + encoded.getText();
            }
         } else {
            result = result + key;
            i++;
            if (i < tokens.count()) {
               result = result + tokens.getItem(i);
            }

            i++;
            if (i < tokens.count()) {
               result = result + tokens.getItem(i);
            }

            int next = i + 1;
            if (next < tokens.count() && tokens.getItem(next).equals(",")) {
               result = result + tokens.getItem(next);
               i = next;
            }
         }
      }

      return result;
   }

   public static String decodeString(int encodeMode, String sourceText, boolean stripCrLf) {
      return decodeWithKey(encodeMode, sourceText, stripCrLf, null);
   }

   public static String decodeWithKey(int encodeMode, String sourceText, boolean stripCrLf, String keyText) {
      if (sourceText != null && !TextUtil2.isNullOrEmpty(sourceText)) {
         if (encodeMode == 5 || encodeMode == 8) {
            return SafeCrypto.decryptSafely(sourceText, keyText, stripCrLf);
         }

         if (encodeMode == 4 || encodeMode == 7) {
            return SeedCrypto.decrypt(sourceText, keyText, stripCrLf);
         }

         if (encodeMode == 1) {
            try {
               return new String(EncodedText.rc4Crypt(Base64Util.decodeBase64(sourceText, 0), keyText), "UTF-8");
            } catch (Exception e) {
               TempFiles.logException(e);
               return sourceText;
            }
         }

         return sourceText;
      }

      return TextUtils2.emptyString();
   }

   static String urlEncode(String text) {
      char[] encoded = new char[text.length() * 3 + 1];
      int pos = 0;

      for (char c : text.toCharArray()) {
         byte code;
         if (c != '=' && ('\u0007' > c || c > '\r')) {
            if (c >= '\0' && c <= ' ') {
               encoded[pos++] = '+';
               continue;
            }

            if (c >= '\u0080') {
               byte high = (byte) (c >> 8);
               if (high != 0) {
                  pos = EncodedText.writeEscape(encoded, pos, high);
               }

               code = (byte) (c & 0xff);
               if (code == 0) {
                  continue;
               }
            } else {
               if ('0' <= c && c <= '9' || 'A' <= c && c <= 'Z' || 'a' <= c && c <= 'z'
                     || TextUtil2.substringFromChar("_@-/.,:", c) != null) {
                  encoded[pos++] = c;
                  continue;
               }

               code = (byte) c;
            }
         } else {
            code = (byte) c;
         }

         pos = EncodedText.writeEscape(encoded, pos, code);
      }

      encoded[pos] = '\0';
      return new String(encoded, 0, pos);
   }

   public static boolean splitUrlHeader(StringBuffer options, StringBuffer url) {
      return extractUrlOptions(options, url, false);
   }

   // Moves a leading "URL=..." or "Agent=..." option into url; returns true when a "NoSql" prefix was removed
   public static boolean extractUrlOptions(StringBuffer options, StringBuffer url, boolean skipNoSql) {
      if (!TextUtil2.prefixDiffersBuffer(options, "URL", 3) || !TextUtil2.prefixDiffersBuffer(options, "Agent", 5)) {
         int length = options.length();
         int index;
         for (index = 0; index < length; index++) {
            char ch = options.charAt(index);
            if (CharUtils.isQuote(ch)) {
               while (++index < length && options.charAt(index) != ch) {
               }
            } else if (ch == ',') {
               break;
            }
         }

         StringList tokens = new StringList();
         TextUtil.tokenizeInto(TextUtil2.prefix(options.toString(), index), tokens);
         if (tokens.count() < 3) {
            return false;
         }

         boolean found;
         if (TextUtil2.compareIgnoreCase(tokens.getItem(0), "URL") == 0 && tokens.getItem(1).equals("=")) {
            url.replace(0, url.length(), TextUtils2.unquote(tokens.getItem(2)));
            found = true;
         } else if (TextUtil2.compareIgnoreCase(tokens.getItem(0), "Agent") != 0 || !tokens.getItem(1).equals("=")) {
            found = false;
         } else {
            String agent = TextUtils2.unquote(tokens.getItem(2));
            int slash = TextUtil2.lastIndexOf(url.toString(), '/');
            if (slash >= 0) {
               url.replace(0, url.length(), url.substring(0, slash + 1));
            } else {
               url.append('/');
            }

            url.append(agent);
            found = true;
         }

         if (found) {
            int next = index + 1;
            if (next < length) {
               options.replace(0, options.length(), TextUtil2.substringFrom(options.toString(), next));
            } else {
               options.replace(0, options.length(), "");
            }

            options = TextUtil2.trimBuffer(options);
            if (options.length() > 0 && options.charAt(0) == ',') {
               options.replace(0, options.length(), TextUtil2.deleteCharAt(options.toString(), 0));
               options.replace(0, options.length(), TextUtil2.trimLeading(options.toString()));
            }
         }
      }

      if (skipNoSql) {
         return false;
      }

      if (!TextUtil2.prefixDiffersBuffer(options, "NoSql", 5)) {
         options.replace(0, options.length(), TextUtil2.substringFrom(options.toString(), 5));
         options.replace(0, options.length(), TextUtil2.trimLeading(options.toString()));
         if (options.length() > 0 && options.charAt(0) == ',') {
            options.replace(0, options.length(), TextUtil2.deleteCharAt(options.toString(), 0));
            options.replace(0, options.length(), TextUtil2.trimLeading(options.toString()));
         }

         return true;
      }

      return false;
   }

   public static String getEncoding(boolean useSetting) {
      String encoding;
      if (useSetting) {
         encoding = AppSettings.readIniText("Export", "Encoding");
      } else {
         encoding = "";
      }

      if (TextUtil2.isNullOrEmpty(encoding)) {
         int language = LocaleUtil.getLanguage();
         if (language == 4) {
            encoding = "gb2312";
         } else if (language == 17) {
            encoding = "shift-jis";
         } else if (language == 18) {
            encoding = "euc-kr";
         } else {
            encoding = "iso-8859-1";
         }
      }

      return encoding;
   }

   public static void reportError(Exception e, String message, boolean show, boolean fatal) {
   }

   public static void setBusy(boolean busy) {
   }

   public static boolean isActive() {
      return activeCount > 0;
   }

   static boolean isEndOfStream(String text) {
      if (TextUtil2.prefixDiffers(TextUtil2.trimLeading(text), "--- EOS ---", 11)) {
         return false;
      }

      PivotTable.endSession();
      return true;
   }

   public static boolean isHtml(String sourceText) {
      return isHtmlResponse(sourceText, false);
   }

   public static boolean isHtmlResponse(String sourceText, boolean checkErrorPrefix) {
      if (sourceText.length() > 4096) {
         sourceText.substring(0, 4096);
      }

      // skip leading "<!...>" declarations and comments
      String trimmed = TextUtil2.trimLeading(sourceText);
      while (!TextUtil2.prefixDiffers(trimmed, "<!", 2)) {
         int end = TextUtil2.indexOf(trimmed, '>');
         if (end < 1) {
            break;
         }

         trimmed = TextUtil2.trimLeading(TextUtil2.substringFrom(trimmed, end + 1));
      }

      if (!TextUtil2.prefixDiffers(trimmed, "<html", 5)) {
         return true;
      }

      return checkErrorPrefix && !TextUtil2.prefixDiffers(trimmed, "[Error]", 7);
   }

   static void parseUrl(StringBuffer url) {
      pathName = "";
      portNumber = 0;
      useHttps = false;
      if (!TextUtil2.prefixDiffersBuffer(url, "http://", 7)) {
         url.replace(0, 7, "");
      } else if (!TextUtil2.prefixDiffersBuffer(url, "https://", 8)) {
         url.replace(0, 8, "");
         useHttps = true;
      }

      hostName = url.toString();
      int slash = TextUtils2.indexOfChar(hostName, '/');
      if (slash > 0) {
         pathName = TextUtil2.substringFrom(hostName, slash + 1);
         hostName = hostName.substring(0, slash);
      }

      if (TextUtil2.isNullOrEmpty(pathName)) {
         pathName = "sql.jsp";
      }

      int colon = TextUtils2.indexOfChar(hostName, ':');
      if (colon > 0) {
         portNumber = TextUtil2.parseIntLenient(TextUtil2.substringFrom(hostName, colon + 1));
         hostName = hostName.substring(0, colon);
      }
   }

   // 0: unknown, 1: tab or line separated, 2: comma separated, 3: xml, 9: html
   public static int detectContentType(String text, int length) {
      if (length > 2 && text.charAt(0) == 239 && text.charAt(1) == 187) {
         text = text.substring(3);
         length -= 3;
      }

      String head = TextUtil2.trimLeading(text.substring(0, length));
      if (!TextUtil2.prefixDiffers(head, "<xml", 4)) {
         return 3;
      }

      if (!TextUtil2.prefixDiffers(head, "<?xml", 5)) {
         return 3;
      }

      if (isHtml(text)) {
         return 9;
      }

      if (head.length() > 0 && head.charAt(0) == '<') {
         head = TextUtil2.trimTrailing(head);
         if (head.length() > 0 && head.charAt(head.length() - 1) == '>') {
            return 3;
         }
      }

      if (TextUtils2.indexOfChar(head, '\t') >= 0) {
         return 1;
      }

      if (TextUtils2.indexOfChar(head, '\b') >= 0) {
         return 1;
      }

      if (TextUtils2.indexOfChar(head, '\f') >= 0) {
         return 1;
      }

      if (TextUtils2.indexOfChar(head, ',') >= 0) {
         return 2;
      }

      for (int i = 0; i < head.length(); i++) {
         char ch = head.charAt(i);
         if (!CharUtils.isAlphanumeric(ch)) {
            if (ch == '\r' || ch == '\n' || ch == '\f') {
               return 1;
            }

            if (TextUtil2.substringFromChar("#_$", ch) == null) {
               return 0;
            }
         }
      }

      return 1;
   }

   public static boolean postSimple(FormView form, String command, String body, int[] contentType) {
      return postRequest(form, command, body, contentType, 0, -1, FileManager.getWorkPath(), new StringBuffer());
   }

   public static boolean postWithFlags(FormView form, String command, String body, int[] contentType, int flags) {
      return postRequest(form, command, body, contentType, flags, -1, FileManager.getWorkPath(), new StringBuffer());
   }

   public static boolean postRequest(FormView form, String command, String body, int[] contentType, int flags, int source, String filePath, StringBuffer errorBuffer) {
      // 0x10: keep the raw response, 0x20: store the response in the work file, 8: no message box
      boolean rawResponse = (flags & 0x10) != 0;
      boolean toFile = (flags & 0x20) != 0;
      new PageSize("MyBuilder", 1.0D, 0.0D);
      lastError = "";
      int retryCount = AppSettings.getHttpRetryCount();

      for (int attempt = 0; attempt < retryCount; attempt++) {
         SqlFacade.clearQueryText();
         if (!TempFiles.isDebugMode()) {
            DataFile dataFile = new DataFile();
            try {
               boolean success;
               if (!toFile && TextUtil2.compareIgnoreCase(command, "select") != 0) {
                  String url;
                  if (useHttps) {
                     url = "https://" + hostName + (portNumber != 0 ? ":" + portNumber + "/" : "/") + pathName;
                  } else {
                     url = "http://" + hostName + (portNumber != 0 ? ":" + portNumber + "/" : "/") + pathName;
                  }

                  String response = MinkActionBridge.requestMink(form, url, body, command);
                  char[] chars = response.toCharArray();
                  boolean utf8 = contentType[0] == 4;
                  int skip = 0;
                  if (chars.length > 2 && chars[0] == 239 && chars[1] == 187 && chars[2] == 191) {
                     skip = 3;
                     utf8 = true;
                  }

                  String text;
                  if (utf8) {
                     char[] content = new char[chars.length - skip];
                     System.arraycopy(chars, skip, content, 0, chars.length - skip);
                     text = TextUtil.decodeUtf8(content);
                  } else {
                     text = new String(chars);
                  }

                  String trimmed = text.trim();
                  success = false;
                  if (!isEndOfStream(trimmed)) {
                     if (rawResponse || TextUtil2.compareIgnoreCase(command, "httpkey") == 0) {
                        SqlFacade.setQueryText(trimmed);
                        success = true;
                     } else if (TextUtil2.isNullOrEmpty(trimmed)) {
                        success = true;
                     } else {
                        if ((flags & 8) == 0) {
                           TextUtil.drawMessageText(null, trimmed, 5123);
                        }

                        SqlFacade.setQueryText(trimmed);
                     }
                  }
               } else {
                  if (!dataFile.open(filePath, 36865)) {
                     String message = TextUtil.getFormattedTextByCode(5155, filePath);
                     if ((flags & 8) == 0) {
                        TextUtil.drawMessageText(null, message, 5123);
                     }

                     SqlFacade.setQueryText(message);
                     return false;
                  }

                  String url;
                  if (useHttps) {
                     url = "https://" + hostName + (portNumber != 0 ? ":" + portNumber + "/" : "/") + pathName;
                  } else {
                     url = "http://" + hostName + (portNumber != 0 ? ":" + portNumber + "/" : "/") + pathName;
                  }

                  String response;
                  try {
                     response = MinkActionBridge.requestMink(form, url, body, command);
                  } catch (Exception e) {
                     TempFiles.logException(e);
                     Log.d("lorsanix", "mink message: ");
                     FormView.errorMessages.add("Connect Error:" + R.string.connectError);
                     SqlFacade.setQueryText(e.getMessage());
                     return false;
                  }

                  int length = response.length();
                  if (!response.startsWith("[-") && !response.startsWith("[Error] -305")) {
                     success = true;
                  } else {
                     errorBuffer.append(response);
                     SqlFacade.setQueryText(response);
                     FormView.status = 0;
                     TempFiles.logError(new Exception("RunPost Error"), response);
                     success = false;
                  }

                  FileOutputStream stream = null;
                  try {
                     stream = new FileOutputStream(dataFile.getFile());
                     org.apache.commons.io.IOUtils.write(response.getBytes(), stream);
                  } catch (Exception e) {
                     TempFiles.logException(e);
                     success = false;
                  } finally {
                     org.apache.commons.io.IOUtils.closeQuietly(stream);
                  }

                  if (!toFile && isHtmlResponse(response, true)) {
                     SqlFacade.setQueryText(response);
                     contentType[0] = 9;
                  } else if (!toFile && contentType[0] == 4 && detectContentType(response, response.length()) == 3) {
                     contentType[0] = 3;
                  }

                  if (contentType[0] == 0 && !toFile) {
                     contentType[0] = detectContentType(response, response.length());
                  }

                  if (length < 1) {
                     FileManager.deleteFile(filePath);
                     success = false;
                  }

                  org.apache.commons.io.IOUtils.closeQuietly(stream);
               }

               if (!success) {
                  PivotTable.setStatus(1);
               }

               return success;
            } catch (Exception e) {
               TempFiles.logException(e);
               reportError(new Exception(e), "Can't post url.", true, false);
            } finally {
               try {
                  dataFile.onClose();
               } catch (Exception e) {
               }
            }

            continue;
         }

         URLConnection connection = null;
         OutputStreamWriter writer;
         int responseCode = 0;
         try {
            String url;
            if (useHttps) {
               url = "https://" + hostName + (portNumber != 0 ? ":" + portNumber + "/" : "/") + pathName;
            } else {
               url = "http://" + hostName + (portNumber != 0 ? ":" + portNumber + "/" : "/") + pathName;
            }

            connection = new URL(url).openConnection();
            connection.setDoOutput(true);
            OutputStream output = connection.getOutputStream();
            writer = new OutputStreamWriter(output);
            writer.write(body);
            writer.flush();
         } catch (ConnectException e) {
            TempFiles.logException(e);
            try {
               if (connection instanceof HttpURLConnection) {
                  ((HttpURLConnection) connection).getResponseCode();
               } else if (connection instanceof HttpsURLConnection) {
                  ((HttpsURLConnection) connection).getResponseCode();
               }
            } catch (Exception ignored) {
            }

            lastError = "Can't open request.";
            continue;
         } catch (IOException e) {
            lastError = "Can't open request.";
            TempFiles.logException(e);
            continue;
         } finally {
            try {
               if (connection instanceof HttpURLConnection) {
                  responseCode = ((HttpURLConnection) connection).getResponseCode();
               } else if (connection instanceof HttpsURLConnection) {
                  responseCode = ((HttpsURLConnection) connection).getResponseCode();
               }
            } catch (Exception e) {
               responseCode = 0;
            }
         }

         if (responseCode < 200 || responseCode > 299 || toFile || TextUtil2.compareIgnoreCase(command, "select") == 0) {
            org.apache.commons.io.IOUtils.closeQuietly(writer);
         }

         if (responseCode >= 200 && responseCode <= 299) {
            BufferedReader reader = null;
            DataFile dataFile = null;
            try {
               boolean success;
               if (!toFile && TextUtil2.compareIgnoreCase(command, "select") != 0) {
                  InputStream input = connection.getInputStream();
                  reader = new BufferedReader(new InputStreamReader(input), 8192);
                  StringBuffer response = new StringBuffer();
                  long totalLength = 0L;
                  String line;
                  while ((line = reader.readLine()) != null) {
                     response.append(line);
                     totalLength += (long) line.length();
                  }

                  writer.close();
                  reader.close();
                  char[] chars = response.toString().toCharArray();
                  boolean utf8 = contentType[0] == 4;
                  int skip = 0;
                  if (totalLength > 2L && chars[0] == 239 && chars[1] == 187 && chars[2] == 191) {
                     skip = 3;
                     utf8 = true;
                  }

                  String text;
                  if (utf8) {
                     char[] content = new char[chars.length - skip];
                     System.arraycopy(chars, skip, content, 0, chars.length - skip);
                     text = TextUtil.decodeUtf8(content);
                  } else {
                     text = new String(chars);
                  }

                  text = text.trim();
                  if (!isEndOfStream(text)) {
                     if (!rawResponse && TextUtil2.compareIgnoreCase(command, "httpkey") != 0) {
                        if (!TextUtil2.isNullOrEmpty(text)) {
                           if ((flags & 8) == 0) {
                              TextUtil.drawMessageText(null, text, 5123);
                           }

                           SqlFacade.setQueryText(text);
                           success = false;
                        } else {
                           success = true;
                        }
                     } else {
                        SqlFacade.setQueryText(text);
                        success = true;
                     }
                  } else {
                     success = false;
                  }
               } else {
                  dataFile = new DataFile();
                  if (!dataFile.open(filePath, 36865)) {
                     String message = TextUtil.getFormattedTextByCode(5155, filePath);
                     if ((flags & 8) == 0) {
                        TextUtil.drawMessageText(null, message, 5123);
                     }

                     SqlFacade.setQueryText(message);
                     return false;
                  }

                  try {
                     FileOutputStream stream = new FileOutputStream(dataFile.getFile());
                     org.apache.commons.io.IOUtils.copy(connection.getInputStream(), stream);
                     stream.close();
                     String text = org.apache.commons.io.FileUtils.readFileToString(dataFile.getFile());
                     if (text.length() > 550) {
                        text = text.substring(0, 512);
                     }

                     int length = text.length();
                     if (length > 0) {
                        if (!toFile && isHtmlResponse(text, true)) {
                           SqlFacade.setQueryText(text);
                           contentType[0] = 9;
                        } else if (!toFile && contentType[0] == 4 && detectContentType(text, text.length()) == 3) {
                           contentType[0] = 3;
                        }
                     }

                     if (contentType[0] == 0 && !toFile) {
                        contentType[0] = detectContentType(text, text.length());
                     }

                     if (length < 1) {
                        FileManager.deleteFile(filePath);
                        success = false;
                     } else {
                        success = true;
                     }
                  } catch (Exception e) {
                     TempFiles.logException(e);
                     success = false;
                  }
               }

               if (!success) {
                  PivotTable.setStatus(1);
               }

               return success;
            } catch (Exception e) {
               MessageHelper.showToast("Internet Error", 0);
               TempFiles.logException(e);
               reportError(new Exception(e), "Can't post url.", true, false);
            } finally {
               if (dataFile != null) {
                  try {
                     dataFile.onClose();
                  } catch (Exception e) {
                  }
               }

               if (reader != null) {
                  try {
                     reader.close();
                  } catch (Exception e) {
                  }
               }
            }

            continue;
         }

         new String();
         String status = String.format("%d ", Integer.valueOf(responseCode));
         String reason;
         switch (responseCode) {
            case 300:
               reason = "Multiple Choices";
               break;
            case 301:
               reason = "Moved Permanently";
               break;
            case 302:
               reason = "Moved Temporarily";
               break;
            case 303:
               reason = "See Other";
               break;
            case 304:
               reason = "Not Modified";
               break;
            case 305:
               reason = "Use Proxy";
               break;
            case 400:
               reason = "Bad Request";
               break;
            case 401:
               reason = "Unauthorized";
               break;
            case 403:
               reason = "Forbidden";
               break;
            case 404:
               reason = "Requested URL Not Found";
               break;
            case 405:
               reason = "Method Not Allowed";
               break;
            case 406:
               reason = "Not Acceptable";
               break;
            case 407:
               reason = "Proxy Authentication Required";
               break;
            case 408:
               reason = "Request Timeout";
               break;
            case 409:
               reason = "Conflict";
               break;
            case 410:
               reason = "Gone";
               break;
            case 411:
               reason = "Length Required";
               break;
            case 412:
               reason = "Precondition Failed";
               break;
            case 413:
               reason = "Request Entity Too Large";
               break;
            case 414:
               reason = "Request-URI Too Long";
               break;
            case 415:
               reason = "Unsupported Media Type";
               break;
            case 500:
               reason = "Internal Server Error";
               break;
            case 501:
               reason = "Not Implemented";
               break;
            case 502:
               reason = "Bad Gateway";
               break;
            case 503:
               reason = "Service Unavailable";
               break;
            case 504:
               reason = "Gateway Timeout";
               break;
            case 505:
               reason = "HTTP Version Not Supported";
               break;
            default:
               reason = "Undefined post error.";
               break;
         }

         lastError = status + reason;
      }

      SqlFacade.setQueryText(lastError);
      PivotTable.setStatus(1);
      return false;
   }

   public static int[] runCommand(FormView form, int source, String command, String sql, int position, int[] contentType, int flags) {
      return runCommandWith(form, source, command, sql, position, contentType, flags, new StringBuilder(FileManager.getWorkPath()), new StringBuffer());
   }

   public static boolean runExecute(FormView form, int source, String sql, int flags) {
      int sourceType = PivotTable.getSourceType(source);
      int[] contentType = {PivotTable.getContentType(source)};
      if (sourceType == 3) {
         return runCommand(form, source, "execute", sql, -1, contentType, flags)[0] != 0;
      }

      return false;
   }

   public static int sendRequest(FormView form, int source, String sql, ObjectList names, ObjectList values, int position, StringBuffer errorBuffer) {
      StringBuilder filePath = new StringBuilder(FileManager.getWorkPath());
      int sourceType = PivotTable.getSourceType(source);
      int[] contentType = {PivotTable.getContentType(source)};
      int encryptMode;
      boolean deleteAfter;
      if (sourceType == 3) {
         int flags = form != null && !form.isShowing() ? 8 : 0;
         DateTime now = DateTime.now();
         int millis = (int) (System.currentTimeMillis() % 100000L);
         filePath.toString();
         String workName = String.format("mb_work%02d%02d%02d%02d%02d%03d000", Integer.valueOf(now.month()),
               Integer.valueOf(now.dayOfMonth()), Long.valueOf(now.hour()), Long.valueOf(now.minute()),
               Long.valueOf(now.second()), Integer.valueOf(millis));
         filePath.setLength(0);
         filePath.append(AppSettings.resolveWorkFile(workName));
         int[] result = runCommandWith(form, source, "select", sql, position, contentType, flags, filePath, errorBuffer);
         contentType[0] = result[1];
         int resultFlags = result[2];
         if (result[0] == 0) {
            return 0;
         }

         if (SqlQueryEditor.findTask(sql) != -1) {
            return 0;
         }

         if ((resultFlags & 0x40) == 0) {
            if (AppSettings.isEncryptionEnabled()) {
               if (AppSettings.getEncryptScope() != 1) {
                  encryptMode = 2;
               } else {
                  encryptMode = 0;
               }
            } else if (PivotTable.isEncryptedResult(source)) {
               encryptMode = 1;
            } else {
               encryptMode = 0;
            }
         } else {
            encryptMode = 0;
         }

         deleteAfter = true;
      } else {
         if (sourceType == 4 || sourceType == 5) {
            if (PivotTable.isFileSource(source)) {
               filePath.setLength(0);
               filePath.append(sql);
               contentType[0] = 3;
            }

            SqlFacade.clearQueryText();
            StringBuffer url = new StringBuffer(PivotTable.getLevelText(source));
            StringBuffer options = new StringBuffer(sql);
            boolean noSql = extractUrlOptions(options, url, true);
            if (!FileManager.isUrl(url.toString())) {
               url = new StringBuffer(TextUtil2.insertAt(url.toString(), 0, "http://"));
            }

            if (!TextUtil2.isEmptyBuffer(options)) {
               if (sourceType == 4) {
                  ensureKeys();
                  url.append(TextUtils2.indexOfCharInBuffer(url, '?') > 0 ? "&" : "?");
                  boolean utf8 = contentType[0] == 4;
                  if (!TextUtil2.prefixDiffersBuffer(options, "UTF8", 4)) {
                     options.replace(0, options.length(), TextUtil2.substringFrom(options.toString(), 4));
                     options.replace(0, options.length(), TextUtils2.stripLeadingChar(options.toString().trim(), ',').trim());
                     utf8 = true;
                  }

                  EncodedText encodedCommand = new EncodedText(selectKey, utf8);
                  EncodedText encodedParam = new EncodedText(SqlFacade.getParam("_HTTPPARAM_"), utf8);
                  EncodedText encodedSql = new EncodedText(options.toString(), utf8);
                  encodedCommand.escape();
                  encodedParam.escape();
                  if (noSql) {
                     StringList tokens = new StringList();
                     TextUtil.tokenizeBuffer(options, tokens);
                     String params = buildParams(0, tokens, utf8);
                     options.replace(0, options.length(), params);
                     encodedSql = new EncodedText(options.toString());
                  } else {
                     encodedSql.escape();
                  }

                  EncodedText request = new EncodedText();
                  char[] prefix = String.format("%s=%s&%s=%d&%s=%s&", cmdKey, encodedCommand.text, posKey,
                        Integer.valueOf(position), paramKey, encodedParam.text).toCharArray();
                  request.text = request.text + String.valueOf(prefix);
                  if (!noSql) {
                     request.text = request.text + sqlKey;
                     request.text = request.text + "=";
                  }

                  String query = request.text + encodedSql.text;
                  request.text = query;
                  url.append(query);
               } else if (url.length() > 0 && url.charAt(url.length() - 1) != '/') {
                  url.append('/');
                  String path = TextUtils2.unquote(options.toString());
                  url.append(path);
               }
            }

            DataFile dataFile = new DataFile();
            if (!dataFile.open(filePath.toString(), 36865)) {
               SqlFacade.setQueryText(TextUtil.getFormattedTextByCode(5155, filePath.toString()));
               return 0;
            }

            InputStream input = null;
            FileOutputStream output = null;
            FileReader fileReader = null;
            BufferedReader reader = null;
            boolean received = false;
            try {
               TextUtil2.prefixDiffersBuffer(url, "https://", 8);
               Log.d("lorsanix", "MyBuilder SEND URL Data(b): " + url.toString());
               URLConnection connection = new URL(url.toString()).openConnection();
               connection.setRequestProperty("Cookie", MinkActionBridge.getCookie());
               connection.connect();
               input = connection.getInputStream();
               output = new FileOutputStream(dataFile.getFile());
               boolean hasData = false;
               int value;
               while ((value = input.read()) != -1) {
                  output.write(value);
                  hasData = true;
               }

               dataFile.onClose();
               input.close();
               output.close();
               fileReader = new FileReader(dataFile.getFile());
               reader = new BufferedReader(fileReader, 8192);
               char[] head = new char[1024];
               if (hasData) {
                  reader.read(head);
               }

               String text = new String(head).trim();
               if (isHtml(text)) {
                  contentType[0] = 9;
               }

               if (contentType[0] == 0) {
                  contentType[0] = detectContentType(text, text.length());
               }

               received = hasData;
               if (!received) {
               FileManager.deleteFile(filePath.toString());
               lastError = " Open URL failed ";
               TextUtil.drawMessageText(null, " Open URL failed ", 5123);
               SqlFacade.setQueryText(lastError);
               }
            } catch (Exception e) {
               TempFiles.logException(e);
               FileManager.deleteFile(filePath.toString());
            } finally {
               if (input != null) {
                  try {
                     input.close();
                  } catch (Exception e) {
                  }
               }

               if (output != null) {
                  try {
                     output.close();
                  } catch (Exception e) {
                  }
               }

               try {
                  dataFile.onClose();
               } catch (Exception e) {
               }

               if (reader != null) {
                  try {
                     reader.close();
                  } catch (Exception e) {
                  }
               }

               if (fileReader != null) {
                  try {
                     fileReader.close();
                  } catch (Exception e) {
                  }
               }
            }

            if (!received) return 0;
         }

         encryptMode = 0;
         deleteAfter = false;
      }

      if (contentType[0] != 9 && contentType[0] != 0) {
         if (contentType[0] != 1 && contentType[0] != 2 && contentType[0] != 4) {
            if (contentType[0] == 3) {
               // The document is named after the file's base name (DocumentLoader.openDocument).
               int count = DocumentLoader.parseSimple(filePath.toString(), names, values);
               if (deleteAfter) {
                  FileManager.deleteFile(filePath.toString());
               }

               return count;
            }

            return 0;
         }

         synchronized (Object.class) {
            int count = TextDbTable.loadFileRange(filePath.toString(), names, values, contentType[0], encryptMode);
            if (deleteAfter) {
               FileManager.deleteFile(filePath.toString());
            }

            return count;
         }
      }

      String text = FileManager.readTextFile(filePath.toString(), false);
      TextUtils2.showMessage(text == null ? "" : text, 128);
      return 0;
   }

   // Strips the leading options (UTF8, Cookie, NoEncode, Thread=, FileName=) and posts the remaining request
   public static int[] runCommandWith(FormView form, int source, String command, String sql, int position, int[] contentType, int flags, StringBuilder filePath, StringBuffer errorBuffer) {
      int[] result = new int[3];
      StringBuffer options = new StringBuffer(sql);
      StringBuffer url = new StringBuffer(PivotTable.getLevelText(source));
      boolean noSql = splitUrlHeader(options, url);
      parseUrl(url);
      int threadId = -1;

      while (true) {
         int prefixLength = 4;
         String rest;
         if (!TextUtil2.prefixDiffersBuffer(options, "UTF8", 4)) {
            contentType[0] = 4;
            rest = TextUtil2.substringFrom(options.toString(), prefixLength);
         } else if (!TextUtil2.prefixDiffersBuffer(options, "Cookie", 6)) {
            flags |= 0x80;
            rest = TextUtil2.substringFrom(options.toString(), 6);
         } else {
            prefixLength = 8;
            if (TextUtil2.prefixDiffersBuffer(options, "NoEncode", 8)) {
               if (!TextUtil2.prefixDiffersBuffer(options, "Thread", 6)) {
                  int end;
                  for (end = 0; end < options.length() && options.charAt(end) != ','; end++) {
                  }

                  StringList tokens = new StringList();
                  TextUtil.tokenizeInto(TextUtil2.prefix(options.toString(), end), tokens);
                  if (TextUtil2.compareIgnoreCase(tokens.getItem(0), "Thread") == 0) {
                     if (tokens.count() == 3 && tokens.getItem(1).equals("=")) {
                        String remaining = TextUtils2.stripLeadingChar(TextUtil2.substringFrom(options.toString(), end), ',').trim();
                        threadId = Integer.parseInt(tokens.getItem(2));
                        options.setLength(0);
                        options.append(remaining);
                        continue;
                     }
                  }
               } else if (!TextUtil2.prefixDiffersBuffer(options, "FileName", 8)) {
                  int end;
                  for (end = 0; end < options.length() && options.charAt(end) != ','; end++) {
                  }

                  StringList tokens = new StringList();
                  TextUtil.tokenizeInto(TextUtil2.prefix(options.toString(), end), tokens);
                  if (tokens.count() >= 3 && TextUtil2.compareIgnoreCase(tokens.getItem(0), "FileName") == 0 && tokens.getItem(1).equals("=")) {
                     String name = CellValue.parseWithFlags(form, tokens.getItem(2), 1).toText();
                     filePath.setLength(0);
                     filePath.append(AppSettings.resolveWorkFile(name));
                     FileManager.deleteFile(filePath.toString());
                     SqlQueryEditor.recentNames.addElement(filePath.toString());
                     if (threadId != -1) {
                        SqlQueryEditor.taskNames.put(threadId, filePath.toString());
                     }

                     TextDbTable.release(FileManager.getBaseName(name));
                     String remaining = TextUtils2.stripLeadingChar(TextUtil2.substringFrom(options.toString(), end), ',').trim();
                     options.setLength(0);
                     options.append(remaining);
                     continue;
                  }
               }

               boolean utf8 = contentType[0] == 4;
               int encryptMode;
               if ((flags & 0x40) == 0 && !PivotTable.isLocal(source) && PivotTable.isSecure(source)) {
                  encryptMode = 1;
               } else {
                  encryptMode = 0;
               }

               if (encryptMode == 1) {
                  resolveServer(form, url);
               }

               ensureKeys();
               String commandName = TextUtil2.compareIgnoreCase(command, "select") == 0 ? selectKey
                     : TextUtil2.compareIgnoreCase(command, "execute") == 0 ? executeKey : command;
               EncodedText encodedCommand = new EncodedText(commandName, utf8);
               EncodedText encodedClient = new EncodedText(AppSettings.getClientId(), utf8);
               EncodedText encodedDb = new EncodedText(SqlFacade.getCurrentDb(), utf8);
               EncodedText encodedParam = new EncodedText(SqlFacade.getParam("_HTTPPARAM_"), utf8);
               EncodedText encodedSql = new EncodedText(options.toString(), utf8);
               // scope 1 encrypts the whole request at the end instead of each value
               int encryptScope = AppSettings.getEncryptScope();
               if (encryptScope != 1) {
                  encodedCommand.encrypt(encryptMode == 2 ? 2 : 0);
                  encodedClient.encrypt(encryptMode);
                  encodedDb.encrypt(encryptMode);
                  encodedParam.encrypt(encryptMode);
               }

               encodedCommand.escape();
               encodedClient.escape();
               encodedDb.escape();
               encodedParam.escape();
               if (noSql) {
                  StringList tokens = new StringList();
                  TextUtil.tokenizeBuffer(options, tokens);
                  options.setLength(0);
                  encodedSql.text = options.append(buildParams(encryptMode, tokens, utf8)).toString();
               } else {
                  if (encryptScope != 1) {
                     encodedSql.encrypt(encryptMode);
                  }

                  encodedSql.escapeBody();
               }

               EncodedText request = new EncodedText();
               request.appendText(String.format("%s=%s&%s=%s&%s=%s&%s=%d&%s=%d&%s=%s&", cidKey, encodedClient.getText(), uidKey,
                     encodedDb.getText(), cmdKey, encodedCommand.getText(), posKey, Integer.valueOf(position), modKey,
                     Integer.valueOf(flags), paramKey, encodedParam.getText()));
               if (form != null && extraNames.count() > 0) {
                  for (int index = 0; index < extraNames.count(); index++) {
                     request.append(new EncodedText(extraNames.getItem(index), utf8));
                     request.appendText("=");
                     String value = CellValue.parseWithFlags(form, extraValues.getItem(index), 1).toText();
                     EncodedText encodedValue = new EncodedText(value, utf8);
                     if (encryptScope < 1) {
                        encodedValue.encrypt(encryptMode);
                     }

                     encodedValue.escape();
                     request.append(encodedValue);
                     request.appendText("&");
                  }
               }

               for (int index = 0; index < paramNames.count(); index++) {
                  request.append(new EncodedText(paramNames.getItem(index), utf8));
                  request.appendText("=");
                  EncodedText encodedValue = new EncodedText(paramValues.getItem(index), utf8);
                  if (encryptScope < 1) {
                     encodedValue.encrypt(encryptMode);
                  }

                  encodedValue.escape();
                  request.append(encodedValue);
                  request.appendText("&");
               }

               if (!noSql) {
                  request.appendText(sqlKey);
                  request.appendText("=");
               }

               request.appendText(encodedSql.getText());
               if (encryptScope == 1) {
                  request.encrypt(encryptMode);
               }

               result[0] = postRequest(form, command, request.getText(), contentType, flags, source, filePath.toString(), errorBuffer) ? 1 : 0;
               result[1] = contentType[0];
               result[2] = flags;
               return result;
            }

            flags |= 0x40;
            rest = TextUtil2.substringFrom(options.toString(), prefixLength);
         }

         String stripped = TextUtils2.stripLeadingChar(rest.trim(), ',').trim();
         options.setLength(0);
         options.append(stripped);
      }
   }

   // Looks up (or requests with "httpkey") the key the server uses for this url
   public static boolean resolveServer(FormView form, StringBuffer url) {
      for (int index = 0; index < cachedNames.count(); index++) {
         if (TextUtil2.compareIgnoreCase(cachedNames.getItem(index), url.toString()) == 0) {
            serverKey = cachedValues.getItem(index);
            return true;
         }
      }

      serverKey = "MyBuilder";
      ensureKeys();
      if (!postSimple(form, "httpkey", String.format("%s=%s&%s=-1&%s=", cmdKey, httpKeyName, posKey, sqlKey), new int[]{0})) {
         return false;
      }

      String key = SqlFacade.getQueryText();
      int open = TextUtil2.indexOf(key, '{');
      if (open >= 0) {
         key = TextUtil2.substringFrom(key, open + 1);
         int close = TextUtil2.indexOf(key, '}');
         if (close >= 0) {
            key = key.substring(0, close);
         }

         if (!TextUtil2.isNullOrEmpty(key)) {
            key = TextUtils2.decodeKey(key);
         }
      }

      if (!TextUtil2.isNullOrEmpty(key)) {
         serverKey = key;
         cachedNames.add(url);
         cachedValues.add(key);
      }

      return true;
   }

   public static void ensureKeys() {
      loadKeys(false);
   }

   public static void loadKeys(boolean force) {
      if (!force && keysLoaded) {
         return;
      }

      keysLoaded = true;
      cmdKey = AppSettings.readIniValue("HTTPKEY", "cmd", "cmd");
      posKey = AppSettings.readIniValue("HTTPKEY", "pos", "pos");
      cidKey = AppSettings.readIniValue("HTTPKEY", "cid", "cid");
      uidKey = AppSettings.readIniValue("HTTPKEY", "uid", "uid");
      modKey = AppSettings.readIniValue("HTTPKEY", "mod", "mod");
      sqlKey = AppSettings.readIniValue("HTTPKEY", "sql", "sql");
      paramKey = AppSettings.readIniValue("HTTPKEY", "param", "param");
      httpKeyName = AppSettings.readIniValue("HTTPKEY", "httpkey", "httpkey");
      selectKey = AppSettings.readIniValue("HTTPKEY", "select", "select");
      executeKey = AppSettings.readIniValue("HTTPKEY", "execute", "execute");
   }
}
