// Stand-in for the IDE platform's lists (not the real platform).
package com.intellij.util;

import java.util.*;

public class SmartList<E> extends ArrayList<E> {
  public SmartList() { }
  public SmartList(E element) { add(element); }
  public SmartList(Collection<? extends E> elements) { super(elements); }
}
