// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.lexer;

import gw.lang.parser.impl.Parser;

public class GosuLexer {
  public static boolean isKeyword(String word) { return Parser.isKeyword(word); }
}
