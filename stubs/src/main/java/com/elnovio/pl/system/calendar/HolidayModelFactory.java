// Stand-in for the application platform's holiday model factory (not the real platform).
package com.elnovio.pl.system.calendar;

import com.elnovio.pl.domain.calendar.tl.HolidayTagCode;
import com.elnovio.pl.domain.contact.AddressBase;
import com.elnovio.pl.domain.geodata.zone.Zone;

public interface HolidayModelFactory {
  HolidayModel createForZone(Zone zone);

  HolidayModel createForAddress(AddressBase address);

  HolidayModel createForHolidayTagCode(HolidayTagCode code);
}
