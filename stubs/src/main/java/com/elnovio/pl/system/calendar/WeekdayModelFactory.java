// Stand-in for the application platform's weekday model factory (not the real platform).
package com.elnovio.pl.system.calendar;

import com.elnovio.pl.domain.contact.AddressBase;
import com.elnovio.pl.domain.geodata.zone.Zone;

public interface WeekdayModelFactory {
  WeekdayModel createForZone(Zone zone);

  WeekdayModel createForAddress(AddressBase address);

  WeekdayModel createDefault();
}
