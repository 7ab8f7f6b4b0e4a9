// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.exceptions;

import gw.lang.parser.expressions.IMemberAccessExpression;

public class ParseException extends ParseIssue {
  public ParseException(String message) { this(null, message, 0, 0, 0, 0); }

  public ParseException(Object messageKey, String message, int line, int column, int tokenStart, int tokenEnd) {
    super(messageKey, message, line, column, tokenStart, tokenEnd);
  }

  public IMemberAccessExpression getMemberAccessContext() { return null; }

  public gw.lang.reflect.IType getExpectedType() { return null; }
}
