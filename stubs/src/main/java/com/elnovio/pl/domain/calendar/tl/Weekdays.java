// Stand-in for the application platform's weekday type key (not the real platform).
package com.elnovio.pl.domain.calendar.tl;

import java.util.concurrent.atomic.AtomicReference;
import gw.entity.TypeKey;

public class Weekdays {
  public static final AtomicReference<TypeKey> TC_FRIDAY = new AtomicReference<TypeKey>();
}
