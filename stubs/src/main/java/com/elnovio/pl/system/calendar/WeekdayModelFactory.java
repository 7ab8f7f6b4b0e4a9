// Stand-in for the application platform's weekday model factory (not the real platform).
package com.elnovio.pl.system.calendar;

public interface WeekdayModelFactory {
}
