// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser;

/** A string that equals and hashes without regard to case. */
public final class CaseInsensitiveCharSequence implements CharSequence {
  private final String _string;

  private CaseInsensitiveCharSequence(String string) { _string = string; }

  public static CaseInsensitiveCharSequence get(String string) { return string == null ? null : new CaseInsensitiveCharSequence(string); }

  public boolean equalsIgnoreCase(String other) { return _string.equalsIgnoreCase(other); }

  public String toLowerCase() { return _string.toLowerCase(); }

  public int length() { return _string.length(); }
  public char charAt(int index) { return _string.charAt(index); }
  public CharSequence subSequence(int start, int end) { return _string.subSequence(start, end); }

  @Override
  public boolean equals(Object o) { return o instanceof CharSequence && _string.equalsIgnoreCase(o.toString()); }

  @Override
  public int hashCode() { return _string.toLowerCase().hashCode(); }

  @Override
  public String toString() { return _string; }
}
