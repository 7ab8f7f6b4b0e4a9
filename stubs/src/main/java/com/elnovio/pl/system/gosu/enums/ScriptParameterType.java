// Stand-in for the application platform's script parameter types (not the real platform).
package com.elnovio.pl.system.gosu.enums;

import java.util.Arrays;
import java.util.List;

public class ScriptParameterType {
  /** The codes the script parameter editor names: datetime, user and group among them. */
  private static final List<ScriptParameterType> TYPES = Arrays.asList(
    new ScriptParameterType("string"), new ScriptParameterType("integer"), new ScriptParameterType("boolean"),
    new ScriptParameterType("decimal"), new ScriptParameterType("datetime"), new ScriptParameterType("user"),
    new ScriptParameterType("group"));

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
