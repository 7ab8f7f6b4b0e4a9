// Stand-in for the language runtime's utilities (not the real runtime).
package gw.util;

import java.util.TreeSet;

/** A set of strings that compares without regard to case. */
public class CaseInsensitiveSet<T extends CharSequence> extends TreeSet<T> {
  public CaseInsensitiveSet() {
    super((a, b) -> a.toString().compareToIgnoreCase(b.toString()));
  }
}
