/*
 * Works on dates packed as decimal integers (yyyymmdd, with the yyyymm, mmdd and dd forms told
 * apart by size in dateFormatType) and does calendar arithmetic, weekday and week-number math, and
 * holiday lookups on them. Every method shares the static _monthDays table, and updateFebruary
 * rewrites its February entry for the year at hand, so each reader of month lengths calls
 * updateFebruary first. Holiday checks consult three sources in turn: the list parsed by
 * loadHolidays, the record set that loadHolidays builds from the "~Holiday" source, and a parallel
 * date/name list read only when the charset code is 949. loadHolidays must run before stored
 * holidays affect countDays with a type above 0, nextBusinessDay or holidayName.
 */
package app.sheet2;

import app.drawing.DateTime;
import app.formula.CellValue;
import app.formula.ShortNumberList;
import app.formula.StringList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.messages.MessageHelper;
import app.settings.AppSettings;
import app.settings.KeyCodes;
import app.ui.screen.FormView;
import app.util.TextUtils2;
import com.zalmera.onehrdev.R;

/**
 * Calendar and date arithmetic with holiday tables. */
public class CalendarUtil implements KeyCodes {
    /**
     * Month lengths indexed 1 to 12, with slot 0 as padding; entry 2 is rewritten by
     * updateFebruary, so its value belongs to whichever year was last passed there.
     */
    static int []_monthDays = { 0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 }; 
    /**
     * Indexed by the weekday number from weekdayOf, 0 being Sunday; weekdayName returns these
     * fixed strings when its flag is true.
     */
    static String []_dayNames = { "Sunday", "Monday", "Tuesday", "Wednesday", 
                              "Thursday", "Friday",
                              "Saturday" }; 
    /**
     * The leading empty slot lets monthName index by month number 1 to 12 directly.
     */
    static String []_monthNames = { "", "January", "February", "March",
                               "April", "May", "June",
                               "July", "August", "September",
                               "October", "November", "December" };
    /**
     * Year whose February length is currently in _monthDays; lets updateFebruary skip repeated
     * work for the same year.
     */
    static int _lastYear = 0;
    static String _lastResult = "";
    /**
     * Record set built by loadHolidays from the "~Holiday" source; each record's code is either a
     * full yyyymmdd or a short mmdd date, and isHolidayWithMode also reads its "holiday"
     * attribute.
     */
    static ArrayValue _holidayResult = new ArrayValue();
    /**
     * Parallel lists filled by loadHolidays that share one index: the mmdd code, the name, and the
     * first and last year it applies, where 0 means no bound.
     */
    static ShortNumberList _holidays = new ShortNumberList();
    static StringList _holidayNames = new StringList();
    static ShortNumberList _holidayStart = new ShortNumberList();
    static ShortNumberList _holidayEnd = new ShortNumberList();
    static int _holidaySize = 0;
    static ShortNumberList _lunarResult = new ShortNumberList();
    /**
     * Parallel full-date and name lists, consulted by holidayName and isHolidayWithMode only when
     * the charset code is 949.
     */
    static ShortNumberList _result = new ShortNumberList();
    static StringList _resultHoliday = new StringList();

    /**
     * Keeps only the digit characters, in order, e.g. "2024-03-15" gives "20240315"; null or empty
     * input gives an empty string.
     */
    public static String digitsOnly( String text ) {
        String str_out = "";
        if (text == null || TextUtil2.isNullOrEmpty(text)) return str_out;
        for (int i = 0; i < text.length(); i++) { 
            if (TextUtil2.isDigit(text.charAt(i))) str_out += text.charAt(i);
        }
        return str_out;
    }
    /** 
     * February-day table with leap year. */
    static void updateFebruary( int year ) {
        // With a cached year, February is left as it is, so callers reading _monthDays[2] must
        // have passed the current year here first.
        if (year == _lastYear) return;
        _monthDays[2] = 28;
        // Gregorian rule: 2000 is leap (divisible by 400), 1900 is not (divisible by 100 only),
        // and 2024 is (divisible by 4).
        if (year % 400 == 0 || (year % 4 == 0 && year % 100 != 0)) _monthDays[2] = 29;
        _lastYear = year;
    }
    /** 
     * Loads stored holiday definitions. */
    public static void loadHolidays( app.ui.screen.FormView fv ) {
        String token, data, range;
        int i, idx, idx2, days;
        int start_year, end_year;
        
        // Loads only once while the list is non-empty; when nothing parses to an entry, the whole
        // parse repeats on the next call.
        if (_holidays.count() > 0) return;
        data = AppSettings.getViewPath("Holiday");
        // With no stored definitions and charset code 949, a built-in list in the same "MMDD:name"
        // token format is used.
        if (TextUtil2.isNullOrEmpty(data) && AppSettings.getCharsetCode() == 949) {
            // default Korean public holidays
            data = "0101:\uc2e0\uc815 0301:\uc0bc\uc77c\uc808";
            data += " 0505:\uc5b4\ub9b0\uc774\ub0a0 0606:\ud604\ucda9\uc77c 0815:\uad11\ubcf5\uc808 1003:\uac1c\ucc9c\uc808";
            data += " 1225:\uc131\ud0c4\uc808";
        }
        // The separator is ';' when indexOfChar finds one at a position above 0, otherwise a
        // space; idx holds the separator character here, not a position.
        if (TextUtil2.indexOfChar(data, ';') > 0) idx = ';';
        else idx = ' '; 
        StringList tokens = new StringList();
        TextUtil.splitOnChar(data, tokens, (char)idx);
        token = "";
        for (i = 0; i < tokens.count(); i++) {
            data = tokens.getItem(i);
            token = "";
            // The token form is MMDD:name or MMDD:[start-end]name; without a colon the whole token
            // is parsed as the date and the name is empty. E.g. "1225:[2000-2010]Party" gives
            // 1225, "Party", 2000 and 2010.
            idx = TextUtil2.indexOfChar(data, ':');
            start_year = 0;
            end_year = 0;
            if (idx > 0) { 
                token = TextUtil2.substringFrom(data, idx + 1);
                data = data.substring(0, idx);
                // optional "[start-end]" year range before the name
                if (!TextUtil2.isNullOrEmpty(token) && token.charAt(0) == '[') {
                    idx2 = TextUtil2.indexOfChar(token, ']');
                    if (idx2 > 0) { 
                        range = TextUtil2.substringRange(token, 1, idx2 - 1);
                        // Strips the bracketed range including ']' so that only the name remains
                        // in token.
                        token = TextUtil2.removeRange(token, 0, idx2 + 1);
                        idx = TextUtil2.indexOfChar(range, '-');
                        if (idx >= 0) { 
                            end_year = TextUtil2.parseIntLenient(TextUtil2.substringFrom(range, idx + 1));
                            range = range.substring(0, idx);
                        }
                        // Without '-' the range gives only a start year, and the end stays 0,
                        // meaning open-ended.
                        start_year = TextUtil2.parseIntLenient(range);
                    }
                }
            }
            days = TextUtil2.parseIntLenient(data);
            // Tokens whose date part parses to 0 or less are dropped, keeping the four lists the
            // same length.
            if (days > 0) {
                _holidays.addItem(days);
                _holidayNames.addAndGetIndex(token);
                _holidayStart.addItem(start_year);
                _holidayEnd.addItem(end_year);
            }
        }
        // The record source is built after the stored list, so holidayName and isHolidayWithMode
        // see both.
        _holidayResult = ArrayValue.createFromSource(fv, "~Holiday"); 
    }
    /** 
     * Returns day count between dates. */
    public static int daysBetween( int date1, int date2 ) {
        // Type 0 counts calendar days from date1 up to but not including date2, e.g. 20240228 to
        // 20240301 gives 2 in a leap year.
        return countDays(date1, date2, 0);
    }
    /** 
     * Returns working-day difference between dates. */
    public static int countDays( int date1, int date2, int type ) {
        int year, month, day, date, retval, sign;
        boolean skipSat;
        
        // Swapping keeps the walk forward; the sign restores the direction, so countDays(b, a, t)
        // is -countDays(a, b, t).
        sign = 1;
        if (date1 > date2) { 
            sign = -1;
            date = date1;
            date1 = date2;
            date2 = date;
        }
        // A zero earlier date means no date; only date1 is range-checked below, while date2 just
        // bounds the walk.
        if (date1 == 0) return 0;
        if (type == 0 && date1 == date2) return 0;
        year = date1 / 10000;
        month = date1 % 10000 / 100;
        day = date1 % 100;
        retval = 0;
        updateFebruary(year);
        if (month < 1 || month > 12 || day < 1 || day > _monthDays[month]) {
            return 0;
        }
        skipSat = false;
        // Types above 1 always skip Saturdays; type 1 skips them only when Saturdays are not
        // working days.
        if (type > 1 || !AppSettings.isWorkSaturday()) skipSat = true;
        while (true) {
            // Month rollover happens at the top of each pass so day++ can overshoot freely; on a
            // year rollover February is recomputed for the new year.
            if (day > _monthDays[month]) {
                if (++month > 12) {
                    month = 1;
                    day = 1;
                    updateFebruary(++year);
                } else { 
                    day = 1;
                }
            }
            date = year * 10000 + month * 100 + day;
            // Type 1 and above include date2 itself; type 0 and below stop before it.
            if (date > date2 || (type < 1 && date == date2)) break;
            // For working-day types, a day counts when isHoliday rejects it (that test already
            // treats Sunday and listed holidays as off) and, if Saturdays are skipped, it is not
            // weekday 6.
            if (type <= 0 || (!isHoliday(date) && (!skipSat || weekday(date) != 6))) { 
                retval++;
            }
            day++;
        }
        return retval * sign;
    }
    /** 
     * Returns month difference between dates. */
    public static int monthsBetween( int date1, int date2, boolean fullTest ) {
        int year, month, days;
        int year2, month2, days2;
        
        if (date1 == 0 || date2 == 0) return 0; 
        // Equal dates give 1 in full mode, so the same day counts as one started month, and 0
        // otherwise.
        if (date1 == date2) return fullTest ? 1 : 0;
        if (date1 > date2) { 
            days = date1;
            date1 = date2;
            date2 = days;
        }
        // check date format...
        if (dateFormatType(date1) == 2) date1 *= 100;
        if (dateFormatType(date2) == 2) date2 *= 100;
        year = date1 / 10000;
        month = date1 % 10000 / 100;
        days = date1 % 100;
        year2 = date2 / 10000;
        month2 = date2 % 10000 / 100;
        days2 = date2 % 100;
        // Whole-month difference from year*12+month; e.g. 20240131 to 20240301 gives 2, and full
        // mode adds 1 only if the later day is not before the earlier one, which 1 against 31
        // fails.
        date1 = year2 * 12 + month2 - (year * 12 + month);
        if (fullTest && days2 >= days) date1++;
        return date1;
    }
    /** 
     * Returns year-month-day difference. */
    public static int yearMonthDiff( int date1, int date2, int space ) {
        int day, first, second;
        
        if (date1 == 0 || date2 == 0) return 0;
        // A non-zero space shifts date2 by that many days via addDays before the dates are
        // ordered.
        if (space != 0) date2 = addDays(date2, space);
        if (date1 > date2) { day = date1; date1 = date2; date2 = day; }
        // The packed result is months*100 plus leftover days. E.g. 20240131 to 20240305: 2 months
        // gives 20240331, past date2, so 1 month gives 20240229 (clamped, as Jan 31 is a month
        // end), and 5 days remain, returning 105.
        first = date1 / 10000 * 12 + date1 % 10000 / 100;
        second = date2 / 10000 * 12 + date2 % 10000 / 100 - first;
        day = addMonthsClamped(date1, second, true);
        // A month count taken from calendar fields overshoots by one when the earlier date's day
        // is later in its month, so it is reduced once.
        if (day > date2) { second--; day = addMonthsClamped(date1, second, true); }
        return second * 100 + daysBetween(day, date2);
    }
    /** 
     * Returns a date on a day in month. */
    public static int dateOfDayInMonth( int seed, int cmp, int day ) {
        int year, month, days, date1_out, date2_out;
        
        year = seed / 10000;
        month = seed / 100 % 100;
        days = seed % 100;
        // Day values of 100 or more carry whole months in their hundreds, e.g. 215 means the 15th
        // two months on.
        if (day >= 100) { 
            month += day / 100;
            day = day % 100;
        }
        // A day below 1 reuses the seed's day.
        if (day < 1) { day = days; }
        // cmp packs two day numbers; when its hundreds part exceeds its last two digits and the
        // seed day is past the latter, the target moves a month later, and again when those last
        // two digits exceed the chosen day.
        if (cmp / 100 > cmp % 100 && days > cmp % 100) month++;
        if (cmp % 100 > day) month++;
        if (month > 12) { 
            year++;
            month -= 12;
        }
        date2_out = year * 10000 + month * 100;
        date1_out = date2_out + day;
        days = daysInMonth(date1_out);
        // A day past the month's end is clamped, e.g. seed 20240215, cmp 0, day 31 gives 20240231,
        // which becomes 20240229.
        if (day <= days) return date1_out;
        return date2_out + days;
    }

    /**
     * Returns date itself if it is a business day; otherwise it walks one day at a time past
     * Sundays, skipped Saturdays and holidays, going backward for space below 1 and forward
     * otherwise. A space beyond 1 in size only forces Saturdays to be skipped and does not
     * lengthen the step.
     */
    public static int nextBusinessDay( int date, int space ) {
        int dayOfWeek;
        boolean skipSat;
        
        // Zero is treated as forward.
        if (space == 0) space = 1;
        skipSat = false;
        if (space < -1 || space > 1) skipSat = true;
        if (!skipSat) {
            if (!AppSettings.isWorkSaturday())
            skipSat = true;
        }
        while (true) {
            dayOfWeek = weekday(date);
            if (dayOfWeek == 0 || (skipSat && dayOfWeek == 6)) {
                if (space <= 0) space = -1;
                else space = 1;
            } else {
                if (!isHoliday(date)) return date;
                if (space <= 0) space = -1;
                else space = 1;
            }
            date = addDays(date, space);
        }
    }

    /**
     * Moves a packed yyyymmdd date by space days, one day per loop pass, so the cost grows with
     * the distance.
     */
    public static int addDays( int date, int space ) {
        int year, month, days;
        
        // A zero date or zero shift is returned unchanged, as is a date whose month is outside 1
        // to 12 or whose day is past the month's length.
        if (date == 0 || space == 0) return date;
        year = date / 10000;
        month = date % 10000 / 100;
        days = date % 100;
        updateFebruary(year);
        if (month < 1 || month > 12 || days > _monthDays[month]) return date;
        while (space > 0) {
            days++;
            if (days > _monthDays[month]) {
                if (++month > 12) { 
                    month = 1;
                    year++;
                    updateFebruary(year);
                }  
                days = 1;
            }
            space--;
        }
        while (space < 0) {
            // Stepping below day 1 lands on the previous month's last day; from January it wraps
            // to December 31 of the previous year, e.g. 20240301 minus 1 gives 20240229.
            if (--days <= 0) {
                if (--month > 0) days = _monthDays[month];
                else { 
                    month = 12;
                    year--;
                    updateFebruary(year);
                    days = 31;
                }
            }
            space++;
        }
        return year * 10000 + month * 100 + days;
    }
    /** 
     * Adds months to a date. */
    public static int addMonths( int date, int months ) {
        return addMonthsClamped(date, months, false);
    }
    /** 
     * Adds months with optional day clamp. */
    public static int addMonthsClamped( int date, int months, boolean clamp ) {
        int format, year, month, days;
        
        // yyyymm input (format 2) is scaled to yyyymm00 and returned as yyyymm, so its day never
        // matters.
        if (date == 0 || months == 0) return date;
        format = dateFormatType(date);
        if (format == 2) date *= 100;
        year = date / 10000;
        month = date % 10000 / 100;
        days = date % 100;
        if (month < 1 || month > 12) return date;
        // The clamp request holds only if date is its month's last day; then the result is the
        // target month's last day. E.g. 20240229 plus 1 gives 20240331 when clamped and 20240329
        // when not.
        if (clamp) { 
            updateFebruary(year);
            // clamp to month end only when starting on the last day of a month
            if (days < _monthDays[month]) clamp = false;
        }
        while (months > 0) {
            if (++month > 12) { month = 1; year++; }
            months--;
        }
        while (months < 0) {
            if (--month < 1) { month = 12; year--; }
            months++;
        }
        if (month < 1 || month > 12) return date;
        if (format == 2) return year * 100 + month;
        updateFebruary(year);
        // Without clamp, a day past the target month's end is still cut to that end, e.g. 20240131
        // plus 1 month gives 20240229.
        if (clamp || _monthDays[month] < days) clamp = true;
        else clamp = false;
        return year * 10000 + month * 100 + (clamp ? _monthDays[month] : days);
    }

    /**
     * Classifies a packed value by size: 1 for yyyymmdd (7 or more digits), 2 for yyyymm (5 to 6),
     * 3 for mmdd (3 to 4), and 0 for one or two digits or non-positive values.
     */
    public static int dateFormatType( int value ) {
        if (value > 999999) return 1;
        if (value > 9999) return 2;
        if (value > 99) return 3;
        return 0;
    }

    /**
     * Returns the last two digits for every form except yyyymm, which has no day and gives 0.
     */
    public static int dayOfMonth( int value ) {
        int format;
        
        format = dateFormatType(value);
        if (format == 1 || format == 3 || format == 0) return value % 100;
        return 0;
    }

    public static String weekdayName( int day ) {
        return weekdayName(day, false);
    }
    /** 
     * Returns a weekday name. */
    public static String weekdayName( int day, boolean shortName ) {
        String keyword;
        if (day < 0 || day > 6) return TextUtils2.emptyString();
        // When the flag is true, the fixed English name from _dayNames is returned; otherwise the
        // name comes from the message resources.
        if (shortName) return _dayNames[day];
        
        switch (day) {
            case 0:
                keyword = MessageHelper.getString(R.string.SUNDAY);
                break;
            case 1:
                keyword = MessageHelper.getString(R.string.MONDAY);
                break;
            case 2:
                keyword = MessageHelper.getString(R.string.TUESDAY);
                break;
            case 3:
                keyword = MessageHelper.getString(R.string.WEDNESDAY);
                break;
            case 4:
                keyword = MessageHelper.getString(R.string.THURSDAY);
                break;
            case 5:
                keyword = MessageHelper.getString(R.string.FRIDAY);
                break;
            case 6:
                keyword = MessageHelper.getString(R.string.SATURDAY);
                break;
            default:
                keyword = ""; 
        }
        return keyword;
        
    }
    /** 
     * Returns weekday number for a date. */
    public static int weekday( int date ) {
        return weekdayOf(date, 0);
    }
    /** 
     * Returns weekday number, or the given default for an invalid date. */
    public static int weekdayOf( int date, int start ) {
        int year, month, day, i, days;
        
        year = date / 10000;
        month = date % 10000 / 100;
        day = date % 100;
        // Zero parts or an impossible date yield the caller's fallback start instead of a weekday;
        // weekday passes 0, which is also Sunday.
        if (year == 0 || month == 0 || day == 0) return start;
        updateFebruary(year);
        if (month <= 0 || month >= 13 || day <= 0 || day > _monthDays[month]) {
            return start;
        }
        // Counts days since a fixed origin modulo 7: 365 is 1 mod 7, so each prior year adds 1,
        // plus one per leap year, then this year's month lengths (February already set for it) and
        // the day. E.g. 20240101: 2023+505-20+5 is 2513, plus 1 is 2514, and mod 7 gives 1,
        // Monday.
        year--;
        days = year / 4 + year - year / 100 + year / 400;
        for (i = 1; i < month; i++) days += _monthDays[i];
        days += day;
        days %= 7;
        return days;
    }

    public static int daysInMonth( int value ) {
        int format, month;
        
        format = dateFormatType(value);
        // yyyymmdd is cut to yyyymm; any form other than these two gives 0.
        if (format == 1) value /= 100;
        else if (format != 2) return 0;
        // This variable now holds the year, which is what updateFebruary needs; e.g. 20240231
        // gives year 2024, month 2 and result 29.
        month = value / 100;
        value = value % 100;
        if (value <= 0 || value >= 13) return 0;
        updateFebruary(month);
        return _monthDays[value];
    }
    /** 
     * Returns week-start date. */
    public static int weekStartDate( int value, int start ) {
        int i, days, startValue;
        
        // The last two digits are a 1-based week number; a yyyyww value anchors at January 1, and
        // any other value at the first of its month.
        i = value % 100 - 1;
        if (i < 0) i = 0;
        if (dateFormatType(value) == 2) value = value / 100 * 10000 + 101;
        else value = value / 100 * 100 + 1; // first day of month
        days = weekday(value);
        startValue = AppSettings.getStartWeek();
        if (days > 0) {
            // Start 1 always moves forward to the next Sunday, and other non-zero starts move back
            // to the previous one. Start 0 moves back only when the first day's weekday is at most
            // the start-week setting (3 when that is 0). E.g. 202401 with start 0 and setting 0:
            // January 1 is a Monday, so it moves back to 20231231.
            value = addDays(value, start != 1 && (start != 0 || days <= (startValue > 0 ? startValue : 3)) ? -days : 7 - days);
        }
        // Adds whole weeks for the week number, then the start-week setting as a day offset.
        value = addDays(value, i * 7 + startValue);
        
        return value;
    }

    /**
     * Returns the month digits of each form that has them: yyyymmdd 20240315, yyyymm 202403 and
     * mmdd 315 all give 3; a one- or two-digit value gives 0.
     */
    public static int dayFromDigits( int value ) {
        int format;
        
        format = dateFormatType(value);
        if (format == 1) value /= 100;
        else if (format == 2) return value % 100;
        else if (format == 3) return value / 100;
        else return 0;
        return value % 100;
    }
    /** 
     * Returns a month name. */
    public static String monthName( int month ) {
        if (month <= 0 || month >= 13) return TextUtils2.emptyString();
        return _monthNames[month];
    }

    public static int weekNumber( int date ) {
        return weekNumberOf(date, 0, 0);
    }
    /** 
     * Returns week number information. */
    public static int weekNumberOf( int date, int start, int type ) {
        int year, month, day, days, months, dayOfWeek, days2, days3;
        
        year = date / 100 / 100;
        month = date / 100 % 100;
        day = date % 100;
        if (year == 0 || month == 0 || day == 0) return 0;
        // Types 2 and 3 give a week of the year. The date moves to the anchor weekday of its
        // Sunday-based week (the start-week setting, or Wednesday when that is 0 or less), and
        // that day's year owns the week. The week is the ceiling of the days counted from that
        // year's first week start, divided by 7; type 3 packs it as yyyyww.
        if (type == 2 || type == 3) {
            dayOfWeek = weekday(date);
            day = AppSettings.getStartWeek();
            if (day <= 0) day = 3;
            date = addDays(date, day - dayOfWeek);
            year = date / 10000;
            months = daysBetween(weekStartDate(year * 10000 + 101, start), date) + 1;
            days = months / 7;
            if (months % 7 != 0) {
                days++;
            }
            if (type == 3) return year * 100 + days;
            return days;
        }
        // Other types give a week of the month. A date in the last partial week moves to the first
        // of the next month when the month's last day falls before Saturday and start is 2, or
        // start is 0 and that day is before Wednesday; the recursive call below then numbers that
        // date.
        days = daysInMonth(year * 100 + month);
        days2 = (year * 100 + month) * 100;
        dayOfWeek = weekday(days2 + days);
        if (dayOfWeek < 6 && days - day <= dayOfWeek && (start == 2 || (start == 0 && dayOfWeek < 3))) {
            month++;
            if (month > 12) {
                month = 1;
                year++;
            }
            date = year * 10000 + (month * 100) + 1;
        } else {
            days3 = 1;
            dayOfWeek = 0;
            days = weekday(days2 + 1);
            // Likewise, a date in a partial first week moves to the previous month's last day when
            // start is 1, or start is 0 and the month begins after Wednesday.
            if (days > 0 && day <= 7 - days && (start == 1 || (start == 0 && days > 3))) {
                month--;
                if (month < 1) {
                    month = 12;
                    year--;
                }
                days2 = (year * 100 + month) * 100;
                days = daysInMonth(days2 / 100) ;
                date = days2 + days;
            } else {
                if (days > 0) {
                    // days3 is the date of the first Sunday; the partial week before it counts as
                    // week 1 when start is 2, or start is 0 and the month begins before Thursday.
                    days3 = 8 - days;
                    if (start == 2 || (start == 0 && days < 4)) dayOfWeek = 1;
                    else dayOfWeek = 0;
                }
                
                // E.g. 20240315 with start 0: March begins on a Friday, so days3 is 3 and the
                // partial week is not counted; 15 minus 3 is 12, giving week 12/7+1 = 2, returned
                // as 20240302 for type 0.
                day -= days3;
                if (day >= 0) dayOfWeek += day / 7 + 1;
                // Type 1 returns the bare week number; type 0 packs it as yyyymm with the week in
                // the last two digits.
                if (type == 1) return dayOfWeek; 
                return year * 10000 + month * 100 + dayOfWeek;
            }
        }
        day = weekNumberOf(date, start, type);
        
        return day;
    }

    /**
     * Reads the cell as text and parses it with parseDate's digit-count rules.
     */
    public static int dateOf( CellValue cell ) {
        return parseDate(cell.toText());
    }
    /** 
     * Parses a date string. */
    public static int parseDate( String date ) {
        int i, date_value;
        app.drawing.DateTime dt;
        String str;
        
        if (date == null || TextUtil2.isNullOrEmpty(date)) return 0;
        str = "";
        // Digits are collected only up to the first space, so a trailing time part is ignored,
        // e.g. "2024-03-15 10:30" gives 20240315.
        for (i = 0; i < date.length(); i++) {
            if (date.charAt(i) == ' ') break;
            if (TextUtil2.isDigit(date.charAt(i))) str += date.charAt(i);
        }
        date_value = TextUtil2.parseIntLenient(str);
        if (date_value < 1) return 0;
        // The result depends on the digit count: 7 or more digits are taken as yyyymmdd unchanged,
        // 5 to 6 as yyyymm on the 1st, 3 to 4 as mmdd in the current year, and 1 to 2 as a day in
        // the current month. E.g. "2024-03" gives 20240301 and "3/15" gives the current year's
        // 0315.
        if (date_value > 999999) return date_value;
        if (date_value > 9999) return date_value * 100 + 1;
        dt = DateTime.now(); // get today
        if (date_value > 99) return dt.year() * 10000 + date_value;
        return dt.year() * 10000 + dt.month() * 100 + date_value;
    }

    /**
     * Year digits of a yyyymmdd or yyyymm value; shorter forms carry no year and give 0.
     */
    public static int yearPart( int value ) {
        int format;
        
        format = dateFormatType(value);
        if (format == 1) return value / 10000;
        if (format == 2) return value / 100;
        return 0;
    }
    /** 
     * Returns holiday name. */
    public static String holidayName( int date ) {
        int i, k, code;
        
        // Stored entries match on mmdd and apply only inside their year bounds, 0 meaning
        // unbounded; the first match wins.
        for (i = 0; i < _holidays.count(); i++) {
            if (_holidays.getItem(i) == date % 10000) {
                k = date / 10000;
                if ((_holidayStart.getItem(i) == 0 || k >= _holidayStart.getItem(i))
                    && (_holidayEnd.getItem(i) == 0 || k <= _holidayEnd.getItem(i))) {
                    return _holidayNames.getItem(i);
                }
            }
        }
        if (_holidayResult != null) {
            k = _holidayResult.size();
            // first check only long-type date
            for (i = 0; i < k; i++) {
                if (_holidayResult.getRecord(i).getCode() == date) {
                    return _holidayResult.getCell(i).toText();
                }
            }
            // check short-type date
            for (i = 0; i < k; i++) {
                // The short-code pass stops at the first full-date code, so mmdd records are found
                // only if they precede all full-date records.
                code = _holidayResult.getRecord(i).getCode();
                if (code == date % 10000) {
                    return _holidayResult.getCell(i).toText();
                }else if(code > 9999) break;
            }
        }
        // The last fallback, for charset code 949 only, matches full dates in _result and returns
        // the paired name; no match anywhere gives an empty string.
        if (AppSettings.getCharsetCode() == 949) {
            for (i = 0; i < _result.count() ; i++) {
                if (_result.getItem(i) == date) {
                    return _resultHoliday.getItem(i);
                }
            }
        }
        return "";
    }

    public static boolean isHoliday( int date ) {
        return isHolidayWithMode(date, 0);
    }

    /**
     * Mode 1 skips the weekday test, mode 2 counts Saturday and Sunday, and any other mode counts
     * only Sunday. Then the same three sources as holidayName are checked, but records from the
     * record set count only when their "holiday" attribute code is 1.
     */
    public static boolean isHolidayWithMode( int date, int includeSat ) {
        int i, k, dow, code;
        
        if (includeSat != 1) {
            dow = weekday(date);
            if (dow == 0) return true;
            if (includeSat == 2 && dow == 6) return true;
        }
        for (i = 0; i < _holidays.count(); i++) {
            if (_holidays.getItem(i) == date % 10000) {
                k = date / 10000;
                if ((_holidayStart.getItem(i) == 0 || k >= _holidayStart.getItem(i))
                    && (_holidayEnd.getItem(i) == 0 || k <= _holidayEnd.getItem(i))) {
                    return true;
                }
            }
        }
        if (_holidayResult != null) {
            k = _holidayResult.size();
            // first check only long-type date
            for (i = 0; i < k; i++) {
                if (_holidayResult.getAttribute(i, "holiday").getCode() == 1) {
                    if (_holidayResult.getRecord(i).getCode() == date) return true;
                }
            }
            // check short-type date
            for (i = 0; i < k; i++) {
                // As in holidayName, this pass ends at the first full-date code among records
                // flagged as holidays.
                if (_holidayResult.getAttribute(i, "holiday").getCode() == 1) {
                    code = _holidayResult.getRecord(i).getCode();
                    if (code == date % 10000) {
                        return true;
                    }else if(code > 9999) break;
                }
            }
        }
        if (AppSettings.getCharsetCode() == 949) {
            for (i = 0; i < _result.count() ; i++) {
                if (_result.getItem(i) == date) return true;
            }
        }
        
        return false;
    }

    /**
     * A true flag maps to mode 1, so weekends are not counted unless they are listed; false keeps
     * the Sunday test.
     */
    public static boolean isHolidayFlag( int date, boolean includeSat ) {
        return isHolidayWithMode(date, includeSat ? 1 : 0);
    }

    /**
     * Uses the strict check, so year 0 or below is rejected.
     */
    public static boolean isValidDate( int date ) {
        return isValidDate(date, true);
    }
    /** 
     * Validates a date. */
    public static boolean isValidDate( int date, boolean strict ) {
        int year, month, day;
        
        // Zero, the empty date, counts as valid.
        if (date == 0) return true;
        year = date / 10000;
        month = date % 10000 / 100;
        day = date % 100;
        if (strict && year < 1) return false;
        if (month < 1 || month > 12) return false;
        // The February length is set for this year before the day bound is read.
        updateFebruary(year);
        if (day < 1 || day > _monthDays[month]) return false;
        return true;
    }

    /**
     * Treats the value as hhmmss; zero is valid, and only upper limits are tested, with the hour
     * allowed up to 24.
     */
    public static boolean isValidTime( int time ) {
        int hour, min, sec;
        
        if (time == 0) return true;
        hour = time / 10000;
        min = time % 10000 / 100;
        sec = time % 100;
        if (hour > 24 || min > 59 || sec > 59) return false;
        return true;
    }

    /**
     * Parses the digits only, so "12-34" gives 1234.
     */
    public static int parseDigits( String text ) {
        String str;
        str = digitsOnly(text);
        return TextUtil2.parseIntLenient(str);
    }
    
}
