// Stand-in for the application platform's message entity property (not the real platform).
package com.elnovio.pl.system.messaging;

import java.util.concurrent.atomic.AtomicReference;
import gw.lang.reflect.IPropertyInfo;

public class MessageBase {
  public static final AtomicReference<IPropertyInfo> EVENTNAME_PROP = new AtomicReference<IPropertyInfo>();
}
