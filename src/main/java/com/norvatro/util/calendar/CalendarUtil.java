/*
 * Builds string arrays for calendar pickers: day, month, week and year numbers, localized month
 * and weekday names, and zero-padded hours, minutes and seconds. Hours and the shared
 * minute/second array are built once and cached in static volatile fields. The other methods build
 * a fresh array on each call, from a new Calendar set to the current time.
 */
package com.norvatro.util.calendar;

import com.norvatro.services.context.RequestContext;
import com.norvatro.services.language.KeywordConstants;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * Utility method for creating a list
 * of values representing the days in a month.
 *
 */
public class CalendarUtil {

    public static volatile String[] ms = null;

    public static volatile String[] hour = null;

    private final static Object lock = new Object();


    /**
     * Maps each Calendar day constant (Sunday is 1, Saturday 7) to localized names; the constant
     * is also the index into the DateFormatSymbols name arrays, whose index 0 is unused.
     */
    public enum Weekdays {
        SUNDAY(Calendar.SUNDAY),
        MONDAY(Calendar.MONDAY),
        TUESDAY(Calendar.TUESDAY),
        WEDNESDAY(Calendar.WEDNESDAY),
        THURSDAY(Calendar.THURSDAY),
        FRIDAY(Calendar.FRIDAY),
        SATURDAY(Calendar.SATURDAY);

        private int dateConst;

        private Weekdays(int dateConst) {
            this.dateConst = dateConst;
        }

        public int getCalendarConstant() {
            return this.dateConst;
        }

        public String getLongRepr() {
            return getLongRepr(RequestContext.getLocale());
        }

        public String getLongRepr(Locale locale) {
            return getSymbols(locale).getWeekdays()[dateConst];
        }

        public String getShortRepr() {
            return getShortRepr(RequestContext.getLocale());
        }

        public String getShortRepr(Locale locale) {
            return getSymbols(locale).getShortWeekdays()[dateConst];
        }

        public String toString() {
            return getLongRepr();
        }

        /**
         * Linear search over the seven values; any int outside the Calendar weekday constants
         * throws.
         */
        public static Weekdays fromCalendarConstant(int dateConst) {
            for(Weekdays weekday : Weekdays.values()) {
                if(weekday.dateConst == dateConst) {
                    return weekday;
                }
            }
            throw new IllegalArgumentException("Argument dateConst is not a valid weekday constant");
        }

        private static DateFormatSymbols getSymbols(Locale locale) {
            return new DateFormatSymbols(locale);
        }
    }

    public static String[] getDaysOfMonth(int month, int year) {
    	Calendar cal = Calendar.getInstance();
      // The date is set to 1 before the month so a current day such as the 31st cannot roll a
      // shorter month over; month is zero-based, so getDaysOfMonth(1, y) in a leap year gives "1"
      // to "29".
      cal.set(Calendar.DATE, 1);
      cal.set(Calendar.MONTH, month);
      cal.set(Calendar.YEAR, year);

      int maxday = cal.getActualMaximum(Calendar.DATE);
      
      String[] days = new String[maxday];

      for (int i=1; i<=maxday; i++) {
        days[i-1] = ""+i;
      }
      return days;
    }

    public static String[] getMonths() {
        return KeywordConstants.ALLMONTHS_LIST.getLocalized().split(",");
    }

    public static String[] getMonthNumbers() {
    	Calendar cal = Calendar.getInstance();
      // Calendar.MONTH is zero-based, so the count is the maximum plus one
      int maxMonth = cal.getActualMaximum(Calendar.MONTH) + 1;
      
      String[] days = new String[maxMonth];

      for (int i=1; i<=maxMonth; i++) {
        days[i-1] = ""+i;
      }
      return days;
    }


    public static String[] getYears(int year, int dispersal) {
        // Returns dispersal years on each side of year, ascending: year 10 with dispersal 2 gives
        // "8" to "12", as dispersal is counted down as the offset.
        int totalyears = 2*dispersal + 1;
        String[] years = new String[totalyears];
        for (int i=0; i < totalyears; i++,dispersal--) {
            years[i] = ""+(year-dispersal);
        }
        return years;
    }

   public static String[] getWeeks(int year) {
      Calendar cal = Calendar.getInstance();
      cal.set(Calendar.YEAR,year);
      
      // The week count follows the default locale's week rules for the current date moved into
      // that year.
      int maxweek = cal.getActualMaximum(Calendar.WEEK_OF_YEAR);
      
      String[] days = new String[maxweek];

      for (int i=1; i<=maxweek; i++) {
        days[i-1] = ""+i;
      }
      return days;
    }

  public static String[] getHours() {
    if (hour == null) {
      initializeHour();
    }
    return hour;
  }

  public static String[] getMinutes() {
    if (ms == null) {
      initializeHms();
    }
    return ms;
  }

  /**
   * Minutes and seconds return the very same cached array, "00" to "59".
   */
  public static String[] getSeconds() {
    if (ms == null) {
      initializeHms();
    }
    return ms;
  }

  private static void initializeHms() {
    synchronized (lock) {
      if (ms == null) {
        // The array is filled locally and published only when complete, so readers that skip the
        // lock never see it half-filled; the inner null check stops a second build.
        String[] values = new String[60];
        for (int i=0; i < 10; i++) {
          values[i] = "0"+i;
        }
        for (int i=10; i < 60; i++) {
          values[i] = i+"";
        }
        ms = values;
      }
    }
  }

  private static void initializeHour() {
    synchronized (lock) {
      if (hour == null) {
        String[] values = new String[24];
        for (int i=0; i < 10; i++) {
          values[i] = "0"+i;
        }
        for (int i=10; i < 24; i++) {
          values[i] = i+"";
        }
        hour = values;
      }
    }
  }

}
