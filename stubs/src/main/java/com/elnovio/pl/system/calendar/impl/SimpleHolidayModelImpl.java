// Stand-in for the application platform's holiday model (not the real platform).
package com.elnovio.pl.system.calendar.impl;

import com.elnovio.pl.system.calendar.HolidayModel;

public class SimpleHolidayModelImpl implements HolidayModel {
}
