// Stand-in for the application platform's holiday model (not the real platform).
package com.elnovio.pl.system.calendar;

public interface HolidayModel {
}
