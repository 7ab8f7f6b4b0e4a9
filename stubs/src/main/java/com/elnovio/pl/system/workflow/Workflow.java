// Stand-in for the application platform's workflow entity properties (set when the type system loads them) (not the real platform).
package com.elnovio.pl.system.workflow;

import java.util.concurrent.atomic.AtomicReference;
import gw.lang.reflect.IPropertyInfo;

public class Workflow {
  public static final AtomicReference<IPropertyInfo> CURRENTSTEP_PROP = new AtomicReference<IPropertyInfo>();
  public static final AtomicReference<IPropertyInfo> CURRENTBRANCH_PROP = new AtomicReference<IPropertyInfo>();
}
