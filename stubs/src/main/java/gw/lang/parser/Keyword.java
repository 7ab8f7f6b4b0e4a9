// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser;

/** A reserved word of the language; its text is what {@link #toString()} gives. */
public final class Keyword {
  public static final Keyword KW_construct = new Keyword("construct");
  public static final Keyword KW_function = new Keyword("function");
  public static final Keyword KW_get = new Keyword("get");
  public static final Keyword KW_override = new Keyword("override");
  public static final Keyword KW_package = new Keyword("package");
  public static final Keyword KW_property = new Keyword("property");
  public static final Keyword KW_set = new Keyword("set");
  public static final Keyword KW_uses = new Keyword("uses");
  public static final Keyword KW_var = new Keyword("var");

  private final String _name;

  private Keyword(String name) { _name = name; }

  @Override
  public String toString() { return _name; }
}
