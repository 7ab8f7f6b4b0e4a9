// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.exceptions;

import gw.lang.parser.expressions.IMemberAccessExpression;

/** An error of a parse; where a value of some type was expected, it names that type. */
public class ParseException extends ParseIssue {
  private gw.lang.reflect.IType _expectedType;
  private IMemberAccessExpression _memberAccess;

  public ParseException(String message) { this(null, message, 0, 0, 0, 0); }

  public ParseException(Object messageKey, String message, int line, int column, int tokenStart, int tokenEnd) {
    super(messageKey, message, line, column, tokenStart, tokenEnd);
  }

  public ParseException(Object messageKey, String message, int line, int column, int tokenStart, int tokenEnd, gw.lang.reflect.IType expectedType, IMemberAccessExpression memberAccess) {
    this(messageKey, message, line, column, tokenStart, tokenEnd);
    _expectedType = expectedType;
    _memberAccess = memberAccess;
  }

  public IMemberAccessExpression getMemberAccessContext() { return _memberAccess; }
  public gw.lang.reflect.IType getExpectedType() { return _expectedType; }
}
