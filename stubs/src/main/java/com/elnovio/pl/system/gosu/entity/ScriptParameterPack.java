// Stand-in for the application platform's script parameter (not the real platform).
package com.elnovio.pl.system.gosu.entity;

public class ScriptParameterPack {
  private final String _name;
  private final String _type;
  private final String _value;

  public ScriptParameterPack(String name, String type, String value) {
    _name = name;
    _type = type;
    _value = value;
  }

  public String getName() {
    return _name;
  }

  public String getType() {
    return _type;
  }

  public String getValue() {
    return _value;
  }
}
