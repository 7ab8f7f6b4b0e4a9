// Stand-in for the application platform's typelist type (set when the type system loads it) (not the real platform).
package com.elnovio.pl.domain.community.tl;

import java.util.concurrent.atomic.AtomicReference;
import gw.entity.ITypeList;

public class LanguageType {
  public static final AtomicReference<ITypeList> TYPE = new AtomicReference<ITypeList>();
}
