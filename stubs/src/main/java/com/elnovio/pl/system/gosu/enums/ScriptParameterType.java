// Stand-in for the application platform's script parameter types (not the real platform).
package com.elnovio.pl.system.gosu.enums;

import java.util.Arrays;
import java.util.List;

public class ScriptParameterType {
  private static final List<ScriptParameterType> TYPES = Arrays.asList(
    new ScriptParameterType("String"), new ScriptParameterType("Integer"), new ScriptParameterType("Boolean"),
    new ScriptParameterType("Date"), new ScriptParameterType("BigDecimal"));

  private final String _code;

  private ScriptParameterType(String code) {
    _code = code;
  }

  public static List<ScriptParameterType> getScriptParameterTypes() {
    return TYPES;
  }

  public static ScriptParameterType getScriptParameterTypeInstance(String code) {
    for (ScriptParameterType type : TYPES) {
      if (type._code.equals(code)) {
        return type;
      }
    }
    return null;
  }

  public String getCode() {
    return _code;
  }

  public String toString() {
    return _code;
  }
}
