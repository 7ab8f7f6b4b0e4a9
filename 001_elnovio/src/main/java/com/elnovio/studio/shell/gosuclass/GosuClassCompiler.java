/*
 * Verifies one Gosu class and builds a SourceInfoTree whose root header node gets one child per
 * error and one per warning. verify calls compile, which resets the counters, builds the root,
 * fetches parse results from the type system, adds non-parse issues, then errors, then warnings.
 * Finally the counts are added into the caller's arrays and written onto the root as a totals
 * label. The counters are fields reset at the start of each run and incremented by addError and
 * addWarning.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.api.shell.IVerifiable;
import com.elnovio.util.SearchLocation;
import com.elnovio.util.StringUtil;

import gw.lang.parser.IParseIssue;
import gw.lang.parser.exceptions.ParseIssue;
import gw.lang.parser.exceptions.ParseResultsException;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.gs.IGosuClass;

import java.util.List;

public class GosuClassCompiler implements IVerifiable {
  private IGosuClassNode _gsClassNode;
  /**
   * Error and warning counts for the current run; reset in compile before any node is added.
   */
  private int _iErrors;
  private int _iWarnings;
  private EditableResourceTree _resourceTree;

  public GosuClassCompiler(IGosuClassNode gsClassNode, EditableResourceTree resourceTree) {
    _gsClassNode = gsClassNode;
    _resourceTree = resourceTree;
  }

  public boolean alwaysVerifyInIncrementalMode() {
    return false;
  }

  public SourceInfoTree verify(boolean bRecursive, boolean bSelection, int[] warnings, int[] errors) {
    return compile(_gsClassNode, warnings, errors);
  }

  /**
   * Only index 0 of each array is used and it is incremented, not overwritten, so callers can
   * total several classes: errors[0] of 2 plus 3 found gives 5.
   */
  private SourceInfoTree compile(IGosuClassNode gsClassNode, int[] warnings, int[] errors) {
    _iErrors = 0;
    _iWarnings = 0;
    GosuClassCompileNode rootCompileNode = createCompileNode(gsClassNode, "");
    SourceInfoTree root = new SourceInfoTree(rootCompileNode);

    compile(gsClassNode, root);

    int iErrors = _iErrors;
    int iWarnings = _iWarnings;
    errors[0] += iErrors;
    warnings[0] += iWarnings;
    String totals = getTotalsString(iErrors, iWarnings);
    // When a totals string is returned, the root label shows it instead of its child count.
    if (totals != null) {
      rootCompileNode.setTotalsManually(totals);
    }
    return root;
  }

  /**
   * Picks the singular or plural key for each count: 1 error and 3 warnings uses
   * "error_and_warnings" with "1" and "3", 2 errors and no warnings uses "errors", and 0 and 0
   * keeps the no-errors text.
   */
  public static String getTotalsString(int iErrors, int iWarnings) {
    String totals = StudioDisplayKeys.instance().resolve("NoErrorsInfoNode.No_errors_or_warnings_");
    if (iErrors > 0) {
      if (iWarnings > 0) {
        if (iErrors == 1) {
          if (iWarnings == 1) {
            totals = StudioDisplayKeys.instance().resolve("GosuClassCompiler.error_and_warning",
                                                           Integer.toString(iErrors), Integer.toString(iWarnings));
          } else {
            totals = StudioDisplayKeys.instance().resolve("GosuClassCompiler.error_and_warnings",
                                                           Integer.toString(iErrors), Integer.toString(iWarnings));
          }
        } else {
          if (iWarnings == 1) {
            totals = StudioDisplayKeys.instance().resolve("GosuClassCompiler.errors_and_warning",
                                                           Integer.toString(iErrors), Integer.toString(iWarnings));
          } else {
            totals = StudioDisplayKeys.instance().resolve("GosuClassCompiler.errors_and_warnings",
                                                           Integer.toString(iErrors), Integer.toString(iWarnings));
          }
        }
      } else {
        if (iErrors == 1) {
          totals = StudioDisplayKeys.instance().resolve("GosuClassCompiler.error", Integer.toString(iErrors));
        } else {
          totals = StudioDisplayKeys.instance().resolve("GosuClassCompiler.errors", Integer.toString(iErrors));
        }
      }
    } else if (iWarnings > 0) {
      if (iWarnings == 1) {
        totals = StudioDisplayKeys.instance().resolve("GosuClassCompiler.warning", Integer.toString(iWarnings));
      } else {
        totals = StudioDisplayKeys.instance().resolve("GosuClassCompiler.warnings", Integer.toString(iWarnings));
      }
    }
    return totals;
  }

  /**
   * A null or empty source adds no children, so the root stays empty and both counts stay zero.
   */
  private void compile(IGosuClassNode gsClassNode, SourceInfoTree root) {
    String strSection = gsClassNode.getSource();
    if (strSection != null && strSection.length() > 0) {
      String fqn = gsClassNode.getQualifiedClassName();
      addNonParseErrors(fqn, gsClassNode, root);
      ParseResultsException pre = compile(fqn);
      if (pre != null) {
        // The raw list is cast element by element to ParseIssue to read line, column and token
        // end.
        List pes = pre.getParseExceptions();
        for (int i = 0; i < pes.size(); i++) {
          ParseIssue pe = (ParseIssue) pes.get(i);
          addError(pe.getUIMessage(), pe.getLineNumber(), pe.getTokenColumn(), pe.getTokenEnd(), root, gsClassNode);
        }
        List<IParseIssue> list = pre.getParseWarnings();
        for (int i = 0; i < list.size(); i++) {
          addWarning(list.get(i), strSection, gsClassNode, root);
        }
      }
    }
  }

  /**
   * Extension hook for subclasses; the caller ignores the returned tree.
   */
  protected SourceInfoTree addNonParseErrors(String fqn, IGosuClassNode gsClassNode, SourceInfoTree root) {
    return null;
  }

  /**
   * Looks the class up by full name, then calls isValid to force parsing so the parse results
   * exist; a class carrying the DoNotVerifyResource annotation yields null, so none of its issues
   * are listed.
   */
  protected ParseResultsException compile(String fqn) {
    IGosuClass gsClass = (IGosuClass) TypeSystem.getByFullName(fqn);
    // validate the class so its parse results are available
    gsClass.isValid();
    ParseResultsException pre;
    if (! gsClass.getTypeInfo().hasAnnotation(TypeSystem.getByFullNameIfValid("gw.testharness.DoNotVerifyResource"))) {
      pre = gsClass.getParseResultsException();
    }
    else {
      pre = null;
    }
    return pre;
  }

  protected SourceInfoTree addError(String strFeedback, int iLine, int iColumn, int iOffset,
                                    SourceInfoTree searchTreeTitle, IGosuClassNode gsClassNode) {
    // Positive columns are decremented by one, e.g. 5 becomes 4, while 0 stays 0; the iOffset
    // value is stored as the location offset unchanged.
    iColumn = iColumn >  0 ? iColumn - 1 : iColumn;
    SearchLocation location = new SearchLocation();
    location._iColumn = iColumn;
    location._iLine = iLine;
    location._iOffset = iOffset;
    return addError(strFeedback, location, searchTreeTitle, gsClassNode);
  }

  private SourceInfoTree addError(String strFeedback, SearchLocation location, SourceInfoTree searchTreeTitle, IGosuClassNode gsClassNode) {
    // A null location adds no node and no count; the path through the overload above always
    // supplies one.
    if (location != null) {
      if (searchTreeTitle == null) {
        searchTreeTitle = new SourceInfoTree(createCompileNode(gsClassNode, ""));
      }
      GosuClassCompileNode node = createCompileNode(strFeedback, location, gsClassNode);
      node.setError(true);
      SourceInfoTree searchTree = new SourceInfoTree(node);
      searchTreeTitle.append(searchTree);
      _iErrors++;
    }
    return searchTreeTitle;
  }

  private SourceInfoTree addWarning(IParseIssue pw, String strSection, IGosuClassNode gsClassNode, SourceInfoTree root) {
    if (root == null) {
      root = new SourceInfoTree(createCompileNode(gsClassNode, ""));
    }
    String strWarning = pw.getUIMessage();
    SearchLocation l = new SearchLocation();
    // The token range gives offset and length, e.g. start 40 and end 45 give length 5; getLocation
    // then fills line and column from the source up to the token start, and both are raised by
    // one.
    l._iOffset = pw.getTokenStart();
    l._iLength = pw.getTokenEnd() - pw.getTokenStart();
    StringUtil.getLocation(strSection, 0, pw.getTokenStart(), l);
    l._iLine++;
    l._iColumn++;
    GosuClassCompileNode node = createCompileNode(strWarning, l, gsClassNode);
    node.setWarning(true);
    SourceInfoTree searchTree = new SourceInfoTree(node);
    root.append(searchTree);
    _iWarnings++;
    return root;
  }

  protected EditableResourceTree getResourceTree() {
    return _resourceTree;
  }

  /**
   * Node creation goes through these two overridable factories so subclasses can supply other
   * compile-node types.
   */
  protected GosuClassCompileNode createCompileNode(IGosuClassNode gsClassNode, String strText) {
    return new GosuClassCompileNode(gsClassNode, strText, _resourceTree);
  }

  protected GosuClassCompileNode createCompileNode(String strFeedback, SearchLocation location, IGosuClassNode gsClassNode) {
    return new GosuClassCompileNode(gsClassNode, strFeedback, location, _resourceTree);
  }

}
