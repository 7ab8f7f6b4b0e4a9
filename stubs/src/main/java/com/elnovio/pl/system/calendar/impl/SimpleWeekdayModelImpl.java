// Stand-in for the application platform's weekday model (not the real platform).
package com.elnovio.pl.system.calendar.impl;

import com.elnovio.pl.system.calendar.WeekdayModel;
import gw.entity.TypeKey;
import java.util.Calendar;

/**
 * Business days and hours: the days flagged (Sunday first) work from the start hour to the end
 * hour; the week ends on the given day; dates count from the base day.
 */
public class SimpleWeekdayModelImpl implements WeekdayModel {
  private final boolean[] _workdays;
  private final int _startHour;
  private final int _endHour;
  private final TypeKey _weekEnd;
  private final Calendar _base;

  public SimpleWeekdayModelImpl(boolean[] workdays, int startHour, int endHour, TypeKey weekEnd, Calendar base) {
    _workdays = workdays;
    _startHour = startHour;
    _endHour = endHour;
    _weekEnd = weekEnd;
    _base = base;
  }

}
