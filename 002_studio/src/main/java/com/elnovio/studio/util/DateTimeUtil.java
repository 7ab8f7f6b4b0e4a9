/*
 * Static date and time helpers built on java.util Date and Calendar. Every Calendar comes from
 * Calendar.getInstance through newCalendar, so all field work uses the default time zone. The
 * Date-based arithmetic methods copy the input's time into a fresh Calendar, apply the change and
 * return a new Date, so the caller's Date is not modified. The Calendar overloads of the trim
 * methods change the calendar passed in and return that same calendar. The day-trimming helpers
 * feed the due-date checks, and a separate group parses and formats durations counted in seconds.
 */
package com.elnovio.studio.util;

import com.elnovio.util.ArgCheck;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Declared abstract and given only static members, so it is used without instances.
 */
public abstract class DateTimeUtil {
  public static final long SECONDS_PER_MINUTE  = 60l;
  public static final long SECONDS_PER_HOUR    = 60l * SECONDS_PER_MINUTE;
  public static final long SECONDS_PER_DAY     = 24l * SECONDS_PER_HOUR;
  public static final long MILLIS_PER_SECOND   = 1000l;
  public static final long MILLIS_PER_MINUTE   = MILLIS_PER_SECOND * SECONDS_PER_MINUTE;
  public static final long MILLIS_PER_HOUR     = MILLIS_PER_SECOND * SECONDS_PER_HOUR;

  /**
   * 86400000 is 24 * 60 * 60 * 1000, the same value as SECONDS_PER_DAY * MILLIS_PER_SECOND,
   * written as an int literal that fits well within int range.
   */
  public static final long MILLIS_IN_DAY              = 86400000;

  public static final long NANOS_PER_MILLISECOND = 1000l * 1000l;

  /**
   * Arguments come in month, day, year order with a 1-based month, which is shifted to the 0-based
   * month GregorianCalendar expects, so month 3 becomes Calendar.MARCH (2); the time is local
   * midnight.
   */
  public static Date newDate( int month, int day, int year ) {
    return new GregorianCalendar( year, month-1, day ).getTime();
  }
  
  /**
   * Unlike newDate, month is handed to GregorianCalendar unchanged, so here it is 0-based: 0 is
   * January and 11 is December.
   */
  public static Date newDateTime( int year, int month, int dayOfMonth, int hourOfDay, int minute, int second ) {
    return new GregorianCalendar( year, month, dayOfMonth, hourOfDay, minute, second ).getTime();
  }
  
  public static Calendar newCalendar( Date date ) {
    Calendar cal = Calendar.getInstance();
    cal.setTime( date );
    return cal;
  }

  public static boolean isValidTimestamp( long timestamp ) {
    // Only values at or after the epoch count as valid; any negative millisecond value is
    // rejected.
    return timestamp >= 0;
  }

  public static Date convertTimestampToDate( Timestamp timestamp ) {
    return timestamp == null ? null : new Date( timestamp.getTime() );
  }

  public static Timestamp convertDateToTimestamp( Date date ) {
    Timestamp t;
    // A Timestamp comes back as the same instance and any other non-null Date is wrapped by its
    // millisecond value; instanceof is false for null, so null reaches the second branch and stays
    // null.
    if( date instanceof Timestamp ) {
      t = (Timestamp)date;
    }
    else if( date == null ) {
      t = null;
    }
    else {
      t = new Timestamp( date.getTime() );
    }
    return t;
  }

  public static Date getDateNumberOfDaysAfterToday( int numDays ) {
    // Counts from today's local midnight as built by getTodaysDate, and keeps that midnight
    // because trim is false.
    return addDays( getTodaysDate(), numDays, false );
  }

  public static Date getDateNumberOfDaysAfterToday( int numDays, boolean trim ) {
    return  addDays( getTodaysDate(), numDays, trim );
  }

  public static Date addSeconds( Date d, int numSeconds, int numMillis ) {
    if( d == null ) return null;

    Calendar cal = newCalendar( d );
    // Seconds are added before milliseconds through Calendar.add, so negative counts move back and
    // overflowing values carry into minutes and larger fields.
    cal.add( Calendar.SECOND, numSeconds );
    cal.add( Calendar.MILLISECOND, numMillis );
    return cal.getTime();
  }

  public static Date addMinutes( Date d, int minutes ) {
    if( d == null ) return null;
    
    Calendar cal = newCalendar( d );
    cal.add( Calendar.MINUTE, minutes );
    return cal.getTime();
  }

  public static Date addDays( Date d, int numDays, boolean trim ) {
    return addDays( d, numDays, 0, trim );
  }

  public static Date addDays( Date d, int numDays, int numHours, boolean trim ) {
    if( d == null ) return null;
    
    Calendar cal = newCalendar( d );
    // Days are added first and the optional trim then resets the time to midnight; hours are added
    // only after that, so with trim they are an offset from midnight: addDays(d, 1, 9, true) gives
    // 09:00 on the next day.
    cal.add( Calendar.DAY_OF_MONTH, numDays );
    if( trim ) {
      trimToDay( cal );
    }
    if( numHours != 0 ) {
      cal.add( Calendar.HOUR, numHours );
    }
    return cal.getTime();
  }

  /**
   * No trimming here; days, hours and minutes are added in that order to the original time of day.
   */
  public static Date addDays( Date d, int numDays, int numHours, int numMinutes ) {
    if( d == null ) return null;
    
    Calendar cal = newCalendar( d );
    cal.add( Calendar.DAY_OF_MONTH, numDays );
    cal.add( Calendar.HOUR, numHours );
    cal.add( Calendar.MINUTE, numMinutes );
    return cal.getTime();
  }
  
  public static Date addMonths( Date d, int numMonths ) {
    if( d == null ) return null;
    
    Calendar cal = newCalendar( d );
    // Calendar.add clamps the day when the target month is shorter, so adding one month to January
    // 31 gives the last day of February.
    cal.add( Calendar.MONTH, numMonths );
    return cal.getTime();
  }

  public static Date addYears( Date d, int numYears ) {
    if( d == null ) return null;

    Calendar cal = newCalendar( d );
    cal.add( Calendar.YEAR, numYears );
    return cal.getTime();
  }

  public static boolean dateRangesOverlap( Date beginA, Date endA, Date beginB, Date endB ) {
    ArgCheck.nonNull( beginA, "beginA" );
    ArgCheck.nonNull( endA, "endA" );
    ArgCheck.nonNull( beginB, "beginB" );
    ArgCheck.nonNull( endB, "endB" );

    // Both comparisons are strict, so ranges that only touch do not overlap: A from 1 to 5 and B
    // from 5 to 9 give 1 < 9 but not 5 > 5, hence false. Each bound first passes through
    // ArgCheck.nonNull.
    return beginA.compareTo( endB ) < 0 && endA.compareTo( beginB ) > 0;
  }

  public static class Difference {

    private int _days;
    private int _hours;

    /**
     * The constructor is private, so only DateTimeUtil itself can create a Difference.
     */
    private Difference( int days, int hours ) {
      _days = days;
      _hours = hours;
    }

    public int getDays() {
      return _days;
    }

    public int getHours() {
      return _hours;
    }
  }

  public static Date getEarlierOfTwoDates(Date date1, Date date2)
  {
    // Millisecond values are compared; on a tie date2 is returned, and a null argument throws
    // NullPointerException at getTime().
    if( date1.getTime() < date2.getTime() )
    {
      return date1;
    }
    return date2;
  }

  public static Date getLaterOfTwoDates(Date date1, Date date2)
  {
    // On a tie date1 is returned; both arguments must be non-null.
    if( date1.getTime() < date2.getTime() )
    {
      return date2;
    }
    return date1;
  }

  public static String validateDateTimeOrdering( Date earlierDate, Date laterDate, String errorMessage )
  {
    // A missing date counts as no ordering problem; equal dates also pass, since only a strictly
    // earlier laterDate returns errorMessage.
    if( earlierDate == null || laterDate == null )
    {
      return null;
    }

    if( laterDate.before( earlierDate ) )
    {
      return errorMessage;
    }

    return null;
  }

  private static Calendar roundToHour( Date date ) {
    // Adding 30 minutes before dropping the sub-hour fields rounds to the nearest hour: 10:40
    // becomes 11:10 and then 11:00, while 10:20 becomes 10:50 and then 10:00.
    Calendar cal = newCalendar( date );
    cal.add( Calendar.MINUTE, 30 );
    cal.clear( Calendar.MINUTE );
    cal.clear( Calendar.SECOND );
    cal.clear( Calendar.MILLISECOND );
    return cal;
  }

  public static Date trimToDay( Date d ) {
    ArgCheck.nonNull( d, "d", "Null date" );
    // Builds a new Date at local midnight of d's day through trimToDayByMS; d itself is left
    // unchanged.
    return new Date( trimToDayByMS( d ) );
  }

  public static Calendar trimToDay( Calendar cal ) {
    // HOUR_OF_DAY is set rather than HOUR so afternoon times also go to 00:00; the calendar is
    // changed in place and returned for chaining.
    cal.set( Calendar.HOUR_OF_DAY, 0 );
    cal.set( Calendar.MINUTE, 0 );
    cal.set( Calendar.SECOND, 0 );
    cal.set( Calendar.MILLISECOND, 0 );
    return cal;
  }

  public static Date trimToMonth( Date d ) {
    ArgCheck.nonNull( d, "d", "Null date" );

    Calendar cal = newCalendar( d );
    return trimToMonth( cal ).getTime();
  }  

  public static Calendar trimToMonth( Calendar cal ) {
    // Moves to day 1 of the month and then trims the time, changing the given calendar in place.
    cal.set( Calendar.DAY_OF_MONTH, 1 );
    return trimToDay( cal );
  }

  public static Date trimToYear( Date date )
  {
    ArgCheck.nonNull( date, "date", "Null date" );

    Calendar calendar = DateTimeUtil.newCalendar(date);
    return trimToYear( calendar ).getTime();
  }

  public static Calendar trimToYear( Calendar calendar )
  {
    // Month 0 is January, so the result is local midnight on January 1 of the calendar's year.
    calendar.set( Calendar.DAY_OF_MONTH, 1 );
    calendar.set( Calendar.MONTH, 0 );
    return trimToDay( calendar );
  }

  public static Calendar trimToStartOfNextYear( Calendar calendar )
  {
    calendar.set( Calendar.DAY_OF_MONTH, 1);
    calendar.set( Calendar.MONTH, 0);
    // The year is read after the day and month are reset, and set to that year plus one, so any
    // date in a year maps to midnight on January 1 of the following year.
    int currentYear = calendar.get( Calendar.YEAR );
    calendar.set( Calendar.YEAR, currentYear + 1);
    return trimToDay( calendar );
  }

  public static Date trimToStartOfNextYear( Date date )
  {
    ArgCheck.nonNull( date, "date", "Null date" );

    Calendar calendar = DateTimeUtil.newCalendar(date);
    return trimToStartOfNextYear( calendar ).getTime();
  }

  public static Calendar trimToMinute( Calendar cal ) {
    // Keeps hour and minute and drops only the smaller fields, so 10:40:59.900 becomes
    // 10:40:00.000.
    cal.clear( Calendar.SECOND );
    cal.clear( Calendar.MILLISECOND );
    return cal;
  }

  public static boolean isOverdue( Date dueDate, Date checkDate ) {
    // Overdue means checkDate falls on a later calendar day than dueDate; a check on the due day
    // itself is not overdue.
    return isDueWithin( dueDate, checkDate, 0 );
  }

  public static boolean isDueWithin( Date dueDate, Date checkDate, int numDays ) {
    // Both sides are compared as local midnights: checkDate is moved forward numDays and trimmed,
    // and must then be strictly after the trimmed dueDate. With dueDate on a Monday and numDays 2,
    // a Saturday check reaches Monday and gives false, and a Sunday check reaches Tuesday and
    // gives true. A null date gives false.
    if( dueDate == null || checkDate == null ) return false;

    long dueDateMS = trimToDayByMS( dueDate );
    long checkDateMS = addDaysByMS( checkDate, numDays, true );
    return checkDateMS > dueDateMS;
  }

  private static long trimToDayByMS( Date date ) {
    Calendar cal = newCalendar( date );
    return trimToDay( cal ).getTime().getTime();
  }
  
  static long addDaysByMS( Date date, int numDays, boolean trim ) {
    if( numDays == 0 ) {
      return trim ? trimToDayByMS( date ) : date.getTime();
    }
    else {
      long ms = trim ? trimToDayByMS( date ) : date.getTime();
      // Whole 24-hour blocks of milliseconds are added rather than calendar days; the
      // multiplication is done in long, so large day counts do not overflow int.
      ms += numDays * SECONDS_PER_DAY * MILLIS_PER_SECOND;
      if( trim ) {
        // Across a 25-hour day, midnight plus 24 hours lands at 23:00 on the day before the
        // target; adding one hour first pushes it into the target day before trimming. A 23-hour
        // day gives 01:00, which trims correctly either way.
        ms = trimToDayByMS( new Date( ms + SECONDS_PER_HOUR * MILLIS_PER_SECOND ) );
      }
      return ms;
    }
  }

   private static Calendar getCalendarSetToNow() {
    Date today = new Date();
    return newCalendar( today );
  }

  public static Date maxDate( Date d1, Date d2 ) {
    // A null date is treated as missing and the other one is returned; two nulls give null, and on
    // equal dates d2 is returned.
    if( d1 == null ) return d2;
    if( d2 == null ) return d1;
    return d1.after( d2 ) ? d1 : d2;
  }

  public static Date minDate( Date d1, Date d2 ) {
    // Same null handling as maxDate; equal dates also return d2.
    if( d1 == null ) return d2;
    if( d2 == null ) return d1;
    return d1.before( d2 ) ? d1 : d2;
  }

  public static Date getNow() {
    return new Date();
  }
  
  public static Date getTodaysDate() {
    Calendar cal = getCalendarSetToNow();

    int date = cal.get( Calendar.DATE );
    int month = cal.get( Calendar.MONTH );
    int year = cal.get( Calendar.YEAR );
    // clear() resets every field, so set(year, month, date) yields today's local midnight instead
    // of keeping the current time.
    cal.clear();
    cal.set( year, month, date );

    return cal.getTime();
  }  

  public static Date getTomorrowsDate() {
    Calendar cal = getCalendarSetToNow();

    // The day is added before the fields are read, so month and year ends roll over correctly.
    cal.add( Calendar.DATE,  + 1 );
    int date = cal.get( Calendar.DATE );
    int month = cal.get( Calendar.MONTH );
    int year = cal.get( Calendar.YEAR );
    cal.clear();
    cal.set( year, month, date );

    return cal.getTime();
  }
  
 public static Date getYesterdaysDate() {
    Calendar cal = getCalendarSetToNow();

    cal.add( Calendar.DATE,  -1 );
    int date = cal.get( Calendar.DATE );
    int month = cal.get( Calendar.MONTH );
    int year = cal.get( Calendar.YEAR );
    cal.clear();
    cal.set( year, month, date );

    return cal.getTime();
  }

  public static Date getWeekStartDate() {
    Calendar cal = getCalendarSetToNow();

    // Steps back DAY_OF_WEEK - SUNDAY days to reach Sunday. The day of month can drop to zero or
    // below, which the lenient calendar carries into the previous month: day 2 on a Wednesday
    // gives 2 - 3 = -1, the second-to-last day of the previous month.
    int date = cal.get( Calendar.DATE ) - (cal.get( Calendar.DAY_OF_WEEK ) - Calendar.SUNDAY);
    int month = cal.get( Calendar.MONTH );
    int year = cal.get( Calendar.YEAR );
    cal.clear();
    cal.set( year, month, date );

    return cal.getTime();

  }


  public static int getYear(Date date) {
    // A null date throws NullPointerException inside newCalendar.
    Calendar cal = newCalendar( date );
    return  cal.get(Calendar.YEAR);
  }

 public static String secondsToElapsedTime( Integer seconds ) {
   // Formats as d:hh:mm:ss, h:mm:ss or m:ss, dropping leading zero units. For 90061 the days are
   // 1, the hours 25 - 24 = 1, the minutes 61 / 60 = 1 and the seconds 1, so the result is
   // 1:01:01:01, while 65 gives 1:05. A null argument throws when unboxed.
   int days = (int)(seconds  / SECONDS_PER_DAY);
   // Subtracting the hours already counted as days leaves 0 to 23.
   int hours = (int)(seconds / SECONDS_PER_HOUR) - (24 * days);
   int mins = (int)((seconds % SECONDS_PER_HOUR) / SECONDS_PER_MINUTE);
   int secs = (int)(seconds % SECONDS_PER_MINUTE);
   StringBuilder time = new StringBuilder();
   if( days > 0) {
     time.append(days);
     time.append( ":" );
   }
   // After a day count, hours are padded to two digits; without days they print unpadded, and a
   // zero hour after a day prints as 00.
   if ((hours > 0) && (days > 0)) {
     if( hours < 10 ) {
       time.append("0");
     }
     time.append(hours);
     time.append(":");
   }
   else if( hours > 0 ) {
     time.append(hours);
     time.append( ":" );
   }
   else if (days > 0) {
     time.append("00:");
   }

   // Minutes get a leading zero only when a larger unit comes before them; seconds are always two
   // digits.
   if( (hours > 0 || days > 0) && mins < 10 ) {
     time.append("0");
   }
   time.append( mins );
   time.append( ":" );
   if( secs < 10 ) {
     time.append( "0" );
   }
   time.append( secs );
   return time.toString();
 }

  // The dates are swapped if date1 is after date2, so the result is never negative
  public static int getDifferenceInDays(Date date1, Date date2) {
    // Only calendar days in the default time zone count here, since the time of day is ignored.
    Calendar cal1 = Calendar.getInstance();
    cal1.setTime(date1);

    Calendar cal2 = Calendar.getInstance();
    cal2.setTime(date2);

    if (cal1.after(cal2)) {
      Calendar swap = cal1;
      cal1 = cal2;
      cal2 = swap;
    }

    // Starts from the day-of-year gap, which is negative when the later date falls earlier in its
    // year, then adds the length of each year until the years match: from day 364 of a 365-day
    // year to day 2 of the next gives 2 - 364 = -362, plus 365 = 3.
    int days = cal2.get(Calendar.DAY_OF_YEAR) - cal1.get(Calendar.DAY_OF_YEAR);
    int y2 = cal2.get(Calendar.YEAR);

    while (cal1.get(Calendar.YEAR) < y2) {
      // getActualMaximum uses cal1's current year, so a leap year adds 366.
      days += cal1.getActualMaximum(Calendar.DAY_OF_YEAR);
      cal1.add(Calendar.YEAR, 1);
    }

    return days;
  }


  /**
   * Modify the destination date to have the Year, Month, and Day fields match
   * the dateSource fields.
   * @param destination the date to modify
   * @param dateSource the date to copy fields from
   * @return a Date with the YMD of the dateSource and the time of the destination,
   * or null if either date is null
   */
  public static Date setYearMonthDayFromDate( Date destination, Date dateSource) {

    if( destination == null || dateSource == null) return null;

    Calendar c1 = DateTimeUtil.newCalendar( destination );
    Calendar c2 = DateTimeUtil.newCalendar( dateSource );

    // Calendar.set defers recomputation until getTime, so setting the three fields one by one
    // never normalises a temporary date such as day 31 of a shorter month.
    c1.set( Calendar.YEAR, c2.get( Calendar.YEAR ));
    c1.set( Calendar.MONTH, c2.get( Calendar.MONTH ));
    c1.set( Calendar.DAY_OF_MONTH, c2.get( Calendar.DAY_OF_MONTH ));

    return c1.getTime();
  }

  /**
   * Modify the destination date to have the hour/minute/second fields match
   * the date source fields.
   * @param destination the date to modify
   * @param timeSource the date to copy fields from
   * @return a Date with the YMD of the destination date and the
   * time of day from the timeSource, or null if either date is null
   */
  public static Date setHourMinuteSecondFromDate( Date destination, Date timeSource ) {

    if( destination == null || timeSource == null ) return null;

    Calendar c1 = DateTimeUtil.newCalendar(destination);
    Calendar c2 = DateTimeUtil.newCalendar( timeSource );

    // Milliseconds are copied along with hour, minute and second, so the result has exactly
    // timeSource's time of day.
    c1.set( Calendar.HOUR_OF_DAY, c2.get(Calendar.HOUR_OF_DAY));
    c1.set( Calendar.MINUTE, c2.get(Calendar.MINUTE ));
    c1.set( Calendar.SECOND, c2.get(Calendar.SECOND ));
    c1.set( Calendar.MILLISECOND, c2.get(Calendar.MILLISECOND ));

    return c1.getTime();
  }

  /**
   *
   * @param spec
   * @return number of seconds in the spec
   * @throws NumberFormatException if this specification is empty or not in the proper format
   */
  public static int parseTimeDurationSpec( String spec )
      throws NumberFormatException {
    // Characters collect in rawNum until a unit letter turns them into seconds: "1d2h30m" gives
    // 86400 + 7200 + 1800 = 95400. A unit with no number before it, such as "h", makes
    // Integer.parseInt fail on empty text, and any other character, such as a space, stays in the
    // number and fails at parse time. A null spec throws NullPointerException.
    int durSecs = 0;

    StringBuffer rawNum = new StringBuffer();
    for( int i = 0; i < spec.length(); i++ ) {
      char c = spec.charAt( i );
      switch( c ) {
        case 'd':
          // The long product is narrowed back to int by the compound assignment.
          durSecs += SECONDS_PER_DAY * Integer.parseInt(
              rawNum.toString());
          rawNum = new StringBuffer();
          break;

        case 'h':
          durSecs += SECONDS_PER_HOUR * Integer.parseInt(
              rawNum.toString());
          rawNum = new StringBuffer();
          break;

        case 'm':
          durSecs += SECONDS_PER_MINUTE * Integer.parseInt(
              rawNum.toString());
          rawNum = new StringBuffer();
          break;

        case 's':
          durSecs += Integer.parseInt( rawNum.toString() );
          rawNum = new StringBuffer();
          break;

        default:
          rawNum.append( c );
          break;
      }
    }
    // The spec is malformed if it was an empty string or
    // there are residual numerals without a unit at the end.
    if( ( spec.length() == 0 ) || ( rawNum.length() > 0 ) ) {
      throw new NumberFormatException( spec +
          " not in the proper WdXhYmZs format, where W, X, Y, and " +
          "Z are integers" );
    }
    return durSecs;
  }

  /**
   * Determines if a reference date is within the period specified by effective and expiration dates.
   * @param effDate the effective date
   * @param expDate the expiration date
   * @param referenceDate the reference date
   * @return true if the reference date falls between the effective and expiration dates
   */
  public static boolean isWithinPeriod(Date effDate, Date expDate, Date referenceDate) {

    // This check runs before the null-bound cases, so a missing referenceDate throws even when
    // both bounds are null.
    if (referenceDate == null) {
      throw new IllegalStateException("reference date should not be null");
    }

    // Both dates are null, always within
    if (effDate == null && expDate == null) {
      return true;
    }

    // Both dates given, do the flat math
    else if (effDate != null && expDate != null) {
      if (effDate.after(expDate)) {
        throw new IllegalStateException("dates are out of sequence");
      }
      // The period is half-open: a referenceDate equal to effDate is inside, and one equal to
      // expDate is outside.
      return !referenceDate.before(effDate) && referenceDate.before(expDate);
    }

    // The effective date is given, but the expiration date is not
    else if (effDate != null) {
      return !referenceDate.before(effDate);
    }

    // The expiration date is given, but the effective date is not
    else {
      return referenceDate.before(expDate);
    }

  }

  /**
   * Keyed by lower-case English day names mapped to Calendar.SUNDAY through Calendar.SATURDAY; it
   * is made unmodifiable once filled in the static block.
   */
  private static final Map<String, Integer> stringToDay;

  static {
    // Initialize the date map
    Map<String, Integer> map = new HashMap<String, Integer>();
    map.put( "sunday", Calendar.SUNDAY );
    map.put( "monday", Calendar.MONDAY );
    map.put( "tuesday", Calendar.TUESDAY );
    map.put( "wednesday", Calendar.WEDNESDAY );
    map.put( "thursday", Calendar.THURSDAY );
    map.put( "friday", Calendar.FRIDAY );
    map.put( "saturday", Calendar.SATURDAY );
    stringToDay = Collections.unmodifiableMap( map );
  }


  /**
   * Converts a string (such as "Sunday"), to an int constant.
   * 
   * @param dayStr the string to convert
   * @return the int value of the string.  0 if no matching String.
   */
  public static int convertStringToDay( String dayStr ) {
    // The input is lower-cased with the default locale before lookup, so "SUNDAY" and "Sunday"
    // both match. Any other text gives 0, which is none of the Calendar day constants, and a null
    // string throws NullPointerException.
    Integer day = stringToDay.get( dayStr.toLowerCase() );
    return day == null ? 0 : day.intValue();
  }
}
