/*
 * Computes tick positions for a date axis whose dates are integers of the form year*10000 +
 * month*100 + day. setRange aligns the requested range to whole years, quarters, months, weeks or
 * days (levels 0 to 3, with any other level meaning days) and stores the day count in span. It
 * appends day offsets from start to minorTicks at each level step and to majorTicks at each year
 * or month boundary, with advance and nextStep supplying those steps. setRange appends without
 * clearing, so reset must run first for a fresh axis.
 */
package app.tree;

import app.formula.NumberList;
import app.sheet2.CalendarUtil;
import app.sheet2.ViewState;

public class DateBinner {

    public int unit;
    public int start;
    public int end;
    /**
     * Length of the aligned range in days; end is exclusive.
     */
    public int span;
    public int step;

    public NumberList minorTicks;
    public NumberList majorTicks;
    public ViewState calendar;

    public DateBinner() {
        unit = 0;
        start = 0;
        end = 0;
        span = 0;
        step = 0;

        minorTicks = new NumberList();
        majorTicks = new NumberList();
        calendar = new ViewState();
        reset();
        calendar.index = 2;

    }

    public DateBinner(DateBinner other) {
        unit = 0;
        start = 0;
        end = 0;
        span = 0;
        step = 0;

        minorTicks = new NumberList();
        majorTicks = new NumberList();
        calendar = new ViewState();

        unit = other.unit;
        start = other.start;
        end = other.end;
        span = other.span;
        step = other.step;
        calendar.copyFrom(other.calendar);
        majorTicks.copyFrom(other.majorTicks);
        minorTicks.copyFrom(other.minorTicks);
        //  make a copy of everything


    }

    /**
     * Major-tick step: for levels below 3 the next January 1st, so 20230515 gives 20240101; for
     * other levels one month later via addMonthsClamped.
     */
    public static int nextStep(int tick, int unit) {
        if (unit < 3) {
            return (tick / 10000 + 1) * 10000 + 101;
        }
        return CalendarUtil.addMonthsClamped(tick, 1, true);
    }

    /**
     * Minor-tick step for a level: 0 adds a year, 1 a quarter, 2 the days of the current month, 3
     * a week, and any other level one day.
     */
    public static int advance(int period, int months) {
        if (months == 0) {
            return CalendarUtil.addMonths(period, 12);
        }
        if (months == 1) {
            return CalendarUtil.addMonths(period, 3);
        }
        int days;
        if (months == 2) {
            days = CalendarUtil.daysInMonth(period);
        } else if (months == 3) {
            days = 7;
        } else {
            days = 1;
        }
        return CalendarUtil.addDays(period, days);
    }

    public void reset() {
        unit = 0;
        start = 0;
        end = 0;
        span = 0;
        step = 0;

        majorTicks.clearAll();
        minorTicks.clearAll();
    }

    /**
     * At level 0 from 20230515 to 20240310, start becomes 20230101, end 20250101 and span 731. The
     * minor loop steps to 20240101 and adds offset 365, and the major loop adds the same 365.
     */
    public void setRange(int level, int from, int to) {

        unit = level;
        start = from;
        end = to;
        span = 0;

        if (level == 0) {
            start = (from / 10000) * 10000 + 101;
            end = (to / 10000) * 10000;
            end += 10000 + 101;
        } else if (level == 1) {
            // Quarter level rounds from down to the first month of its quarter and to up to the
            // last; end is the first of the following month, so to 20231120 gives 20231201 and end
            // 20240101.
            int month = (from / 100) % 100;
            if (month < 4) {
                month = 1;
            } else if (month < 7) {
                month = 4;
            } else if (month < 10) {
                month = 7;
            } else {
                month = 10;
            }
            start = (from / 10000) * 10000 + month * 100 + 1;
            from = to;
            month = (from / 100) % 100;
            if (month < 4) {
                month = 3;
            } else if (month < 7) {
                month = 6;
            } else if (month < 10) {
                month = 9;
            } else {
                month = 12;
            }
            from = (from / 10000) * 10000 + (month * 100) + 1;
            end = CalendarUtil.addMonths(from, 1);
        } else if (level == 2 || level == 3) {
            // Month and week levels start on the first of from's month and end on the first of the
            // month after to.
            start = (from / 100) * 100 + 1;
            from = to;
            end = (from / 100) * 100 + 1;
            end = CalendarUtil.addMonths(end, 1);
        } else {
            end = CalendarUtil.addDays(to, 1);
        }
        span = CalendarUtil.daysBetween(start, end);
        from = start;

        int month;
        // Week steps are counted from the day that weekday reports as 0, so the first step may lie
        // before start; it is recorded only once it falls strictly inside the range.
        if (level == 3) {
            month = CalendarUtil.weekday(from);
            if (month > 0) {
                from = CalendarUtil.addDays(from, -month);
            }
        }

        while (from < end) {
            if (from > start && from < end) {
                month = CalendarUtil.daysBetween(start, from);
                if (month > 0) {
                    minorTicks.addLong(month);
                }
            }
            from = advance(from, level);
        }

        // Major ticks count from the first of start's month; only boundaries strictly after it and
        // before end are recorded.
        month = (start / 100) * 100 + 1;

        for (from = month; from < end; from = nextStep(from, level)) {
            if (from > month && from < end) {
                int span = CalendarUtil.daysBetween(start, from);
                if (span > 0) {
                    majorTicks.addLong(span);
                }
            }
        }
    }

}
