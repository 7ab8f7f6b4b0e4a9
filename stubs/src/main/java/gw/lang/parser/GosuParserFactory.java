// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser;

public class GosuParserFactory {
  public static gw.lang.parser.IGosuParser createParser(String p0) { return null; }
}
