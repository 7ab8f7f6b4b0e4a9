// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.resources;

/** Keys of the parser's messages. */
public class Res {
  public static final String MSG_NO_SOURCE_FOUND = "MSG_NO_SOURCE_FOUND";
  public static final String MSG_QUERY_EXPECTED_BOOLEAN_EXPRESSION = "MSG_QUERY_EXPECTED_BOOLEAN_EXPRESSION";
  public static final String MSG_UNEXPECTED_TOKEN = "MSG_UNEXPECTED_TOKEN";
  public static final String MSG_UNIMPLEMENTED_METHOD = "MSG_UNIMPLEMENTED_METHOD";
  public static final String MSG_UNBALANCED = "MSG_UNBALANCED";
  public static final String MSG_INVALID_TYPE = "MSG_INVALID_TYPE";
  public static final String MSG_TYPE_MISMATCH = "MSG_TYPE_MISMATCH";
}
