// Stand-in for the application platform's holiday tag code (not the real platform).
package com.elnovio.pl.domain.calendar.tl;

public interface HolidayTagCode {
}
