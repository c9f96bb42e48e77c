/*
 * Wraps a java.util.Date built from the current time, from calendar fields or from epoch
 * milliseconds. Its getters read the Date fields and return one-based months and weekdays and full
 * four-digit-style years.
 */
package app.drawing;

import java.util.Calendar;
import java.util.Date;

public class DateTime {
  Date date;

  public DateTime() {
    date = new Date();
  }

  public DateTime(int year, int month, int day, int hour, int minute, int second) {
    date = new Date();
    Calendar cal = Calendar.getInstance();
    // Calendar months start at 0, so month 3 sets index 2. set does not touch the millisecond
    // field, so it keeps the value taken from the current time.
    cal.set(year, month - 1, day, hour, minute, second);
    date = cal.getTime();
  }

  public DateTime(long millis) {
    date = new Date();
    date.setTime(millis);
  }

  public static DateTime now() {
    long lnNow = System.currentTimeMillis();

    Date vDate = new Date(lnNow);
    DateTime time = new DateTime(vDate.getTime());

    return time;
  }

  public int dayOfMonth() {
    return date.getDate();
  }

  public int weekday() {
    int wd = date.getDay();
    return wd + 1;
    // 0은 일요일로 시작하는데 1로 변환해서 요일값을 추출해야함
  }

  public long hour() {
    return date.getHours();
  }

  public long minute() {
    return date.getMinutes();
  }

  public int month() {
    return date.getMonth() + 1;
  } // 0~11로 나오기 때문에 1을 더해야 한다

  public long second() {
    return date.getSeconds();
  }

  public long getTimeMillis() {
    return date.getTime();
  }

  public long getTimeSeconds() {
    String temp = "" + date.getTime();
    // Values longer than 11 digits lose their last three digits, so 123456789012 becomes
    // 123456789. Shorter values come back unchanged.
    if (temp.length() > 11) {
      temp = temp.substring(0, temp.length() - 3);
    }
    long result = Long.parseLong(temp);
    return result;
  }

  public int year() {
    return date.getYear() + 1900;
  }
}
