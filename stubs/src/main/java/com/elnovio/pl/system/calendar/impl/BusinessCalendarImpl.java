// Stand-in for the application platform's business calendar (not the real platform).
package com.elnovio.pl.system.calendar.impl;

import com.elnovio.pl.system.calendar.HolidayModelFactory;
import com.elnovio.pl.system.calendar.WeekdayModelFactory;

public class BusinessCalendarImpl {
  private static HolidayModelFactory _holidays;
  private static WeekdayModelFactory _weekdays;

  public static void init(HolidayModelFactory holidays, WeekdayModelFactory weekdays) {
    _holidays = holidays;
    _weekdays = weekdays;
  }
}
