package app.webview;

import com.calralix.core.jcore.mink.MinkActionBridge;

import java.util.StringTokenizer;
import java.util.Vector;

public class ScriptCalls {

  //////////////////////////////////////////////
  // 개  요 : java script 호출에 의한 실행 
  //////////////////////////////////////////////
  public static void invoke(String i_sUrl) {
    // Arguments are taken by position, not by key: the first three parsed values are passed in
    // order, and the key names are ignored.
    Vector ltParam = parseUrl(i_sUrl);

    MinkActionBridge.wcreaFromLorsanix((String) ltParam.elementAt(0), (String) ltParam.elementAt(1), (String) ltParam.elementAt(2));
  }

  //////////////////////////////////////////////
  // 개  요 : java script 호출 문장 생성
  //////////////////////////////////////////////
  public static String buildInvocation(String i_sUrl) {
    String lsApply = null;
    Vector ltParam = parseUrl(i_sUrl);

    lsApply = MinkActionBridge.wcreaFromLorsanix((String) ltParam.elementAt(0), (String) ltParam.elementAt(1), (String) ltParam.elementAt(2));

    // Wraps the bridge result in single quotes inside a javascript: call. For example, a result of
    // abc gives javascript:wcreaFromLorsanix( 'abc').
    lsApply = "javascript:wcreaFromLorsanix( '" + lsApply + "')";

    return lsApply;
  }

  // ':' 뒤의 key=value 목록에서 값만 순서대로 추출
  private static Vector parseUrl(String url) {
    Vector ltParam = new Vector();
    // Only text after the first ':' is parsed. With no ':', indexOf gives -1, so the whole string
    // is parsed.
    String lsParam = url.substring(url.indexOf(":") + 1);

    StringTokenizer tokens = new StringTokenizer(lsParam, "&");

    while (tokens.hasMoreTokens()) {
      String lsValue = tokens.nextToken();
      StringTokenizer tokens_value = new StringTokenizer(lsValue, "=");
      if (tokens_value.hasMoreTokens()) tokens_value.nextToken(); // 키는 건너뛴다
      // A pair with nothing after '=' yields an empty value.
      String lsVal = tokens_value.hasMoreTokens() ? tokens_value.nextToken() : "";

      ltParam.addElement(lsVal);
    }
    // Only one default is appended. For example, a=x&b=y yields x, y, form1.test1.
    if (ltParam.size() < 3) {
      ltParam.addElement("form1.test1");
    }

    return ltParam;
  }
}
