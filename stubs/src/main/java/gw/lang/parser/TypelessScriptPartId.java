// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser;

public class TypelessScriptPartId extends ScriptPartId {
  public TypelessScriptPartId(String name) { super((String) null, name); }
}
