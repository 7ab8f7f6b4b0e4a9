// Stand-in for the application platform's weekday model (not the real platform).
package com.elnovio.pl.system.calendar.impl;

import com.elnovio.pl.system.calendar.WeekdayModel;
import java.util.Arrays;
import java.util.List;

/**
 * Business days and hours: the days given work from the start hour to the end hour.
 */
public class SimpleWeekdayModelImpl implements WeekdayModel {
  private final int _startHour;
  private final int _endHour;
  private final List<Object> _days;

  public SimpleWeekdayModelImpl(int startHour, int endHour, Object... days) {
    _startHour = startHour;
    _endHour = endHour;
    _days = Arrays.asList(days);
  }

  public int getStartHour() {
    return _startHour;
  }

  public int getEndHour() {
    return _endHour;
  }

  public List<Object> getDays() {
    return _days;
  }
}
