// Stand-in for the application platform's weekday model (not the real platform).
package com.elnovio.pl.system.calendar;

public interface WeekdayModel {
}
