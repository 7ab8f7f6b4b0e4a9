// Stand-in for the application platform (not the real platform).
package com.elnovio.pl.domain.calendar.tl;

public class HolidayTagCode {
}
