// Stand-in for the application platform's page-file reference parser ("id(args)" or "id.mode").
package com.elnovio.pcf.util;

public class ReferenceParser {
  private final String _id;
  private final String _args;

  private ReferenceParser(String id, String args) {
    _id = id;
    _args = args;
  }

  public static ReferenceParser parse(String reference) {
    if (reference == null) {
      return new ReferenceParser(null, null);
    }
    String ref = reference.trim();
    int paren = ref.indexOf('(');
    return paren < 0 ? new ReferenceParser(ref, null)
        : new ReferenceParser(ref.substring(0, paren).trim(), ref.substring(paren + 1, ref.endsWith(")") ? ref.length() - 1 : ref.length()));
  }

  public String getId() { return _id; }
  public String getArgs() { return _args; }
}
