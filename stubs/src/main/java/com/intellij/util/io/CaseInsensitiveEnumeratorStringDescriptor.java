// Stand-in for the IDE platform's index storage (not the real platform).
package com.intellij.util.io;

public class CaseInsensitiveEnumeratorStringDescriptor extends EnumeratorStringDescriptor {
  public int getHashCode(String value) { return value.toLowerCase().hashCode(); }
  public boolean isEqual(String val1, String val2) { return val1.equalsIgnoreCase(val2); }
}
