// Stand-in for the application platform's enumeration constant (not the real platform).
package com.elnovio.commons.util;

import java.io.Serializable;

public abstract class AbstractEnumConstant implements Serializable {
  private final String _code;

  protected AbstractEnumConstant(String code) {
    _code = code;
  }

  public String getCode() {
    return _code;
  }

  public String toString() {
    return _code;
  }
}
