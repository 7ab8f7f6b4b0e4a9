// Stand-in for the language runtime's utilities (not the real runtime).
package gw.util.fingerprint;

import java.nio.charset.StandardCharsets;

/** A 64-bit fingerprint of a text (FNV-1a). */
public class FP64 {
  private long _value = 0xcbf29ce484222325L;

  public FP64() {}

  public FP64(String text) { extend(text); }

  public FP64 extend(String text) {
    for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
      _value ^= (b & 0xff);
      _value *= 0x100000001b3L;
    }
    return this;
  }

  public String toHexString() { return String.format("%016x", _value); }

  @Override
  public boolean equals(Object o) { return o instanceof FP64 && ((FP64) o)._value == _value; }

  @Override
  public int hashCode() { return Long.hashCode(_value); }

  @Override
  public String toString() { return toHexString(); }
}
