/*
 * A tree node for compile results, used both as the per-class header and as the row for a single
 * error or warning. createDisplayName builds the HTML label from whichever of class node, manual
 * totals or location is present.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.pl.web.render.html.HTMLRenderUtil;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.util.SearchLocation;

public class GosuClassCompileNode extends GosuClassSourceInfoNode {
  private String _strTotals;

  public GosuClassCompileNode(IGosuClassNode gsClassNode, String strText, SearchLocation location, EditableResourceTree resourceTree) {
    super(gsClassNode, strText, location, resourceTree);
  }

  public GosuClassCompileNode(IGosuClassNode gsClassNode, String strText, EditableResourceTree resourceTree) {
    this(gsClassNode, strText, null, resourceTree);
  }

  /**
   * Totals set here by the compiler take priority over the child-count label for the header node.
   */
  public void setTotalsManually(String strTotal) {
    _strTotals = strTotal;
  }

  /**
   * Cases are tried in order: no class node shows the bold text; manual totals show the name with
   * them; no location shows the name with a count of the owner's children; otherwise a row like
   * "(12, 5) message" with the message HTML-escaped.
   */
  public String createDisplayName() {
    if (getGosuClassNode() == null) {
      return "<html><b>" + getText() + "</b></html>";
    } else if (_strTotals != null) {
      return "<html><b>" + getGosuClassNode().getQualifiedClassName() + "</b> (" + _strTotals + ")</html>";
    } else if (_location == null) {
      return "<html><b>" + getGosuClassNode().getQualifiedClassName() + "</b> ("
          + getIssueType(_owner.getChildCount()) + ")</html>";
    } else {
      return "<html>(" + _location._iLine + ", " + _location._iColumn + ") " + HTMLRenderUtil.escape(getText()) + "</html>";
    }
  }

  /**
   * The singular key is chosen when the owner has exactly one child, and the warning keys only
   * when containsWarnings holds.
   */
  private String getIssueType(int childCount) {
    if (containsWarnings()) {
      return (_owner.getChildCount() == 1) ?
              StudioDisplayKeys.instance().resolve("GosuClassCompileNode.warning", Integer.toString(childCount)) :
              StudioDisplayKeys.instance().resolve("GosuClassCompileNode.warnings", Integer.toString(childCount));
    } else {
      return (_owner.getChildCount() == 1) ?
              StudioDisplayKeys.instance().resolve("GosuClassCompileNode.error", Integer.toString(childCount)) :
              StudioDisplayKeys.instance().resolve("GosuClassCompileNode.errors", Integer.toString(childCount));
    }
  }

}
