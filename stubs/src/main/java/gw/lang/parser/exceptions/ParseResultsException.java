// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.exceptions;

import gw.lang.parser.IParseIssue;

import java.util.ArrayList;
import java.util.List;

/** The errors and warnings of a parse. */
public class ParseResultsException extends Exception {
  private final List<IParseIssue> _errors;
  private final List<IParseIssue> _warnings;

  public ParseResultsException(List<IParseIssue> errors, List<IParseIssue> warnings) {
    super(errors.isEmpty() ? null : errors.get(0).getUIMessage());
    _errors = errors;
    _warnings = warnings;
  }

  public List<IParseIssue> getParseExceptions() { return _errors; }
  public List<IParseIssue> getParseWarnings() { return _warnings; }

  public List<IParseIssue> getParseIssues() {
    List<IParseIssue> all = new ArrayList<IParseIssue>(_errors);
    all.addAll(_warnings);
    return all;
  }

  public boolean hasParseExceptions() { return !_errors.isEmpty(); }
  public boolean hasParseWarnings() { return !_warnings.isEmpty(); }
  public boolean hasOnlyParseWarnings() { return _errors.isEmpty() && !_warnings.isEmpty(); }

  public String getFeedback() {
    StringBuilder sb = new StringBuilder();
    for (IParseIssue issue : getParseIssues()) {
      sb.append("line ").append(issue.getLine()).append(": ").append(issue.getUIMessage()).append('\n');
    }
    return sb.toString();
  }
}
