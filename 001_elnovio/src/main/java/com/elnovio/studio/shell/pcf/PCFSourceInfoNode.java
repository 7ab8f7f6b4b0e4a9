/*
 * Represents one PCF XML element as a result node whose text is the element's id, or its element
 * name when there is no id, plus ".mode" when a mode is set. The constructor also records the id
 * and mode of the ancestor directly under the PCF element; selecting the node opens that top-level
 * element in the editor. Replace hooks do nothing.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.search.SourceInfoNode;

import gw.api.scm.ScmAdapterException;
import gw.xml.parser2.PLXMLNode;

import java.util.Collections;

public class PCFSourceInfoNode extends SourceInfoNode {
  private String _rootId;
  private String _elementName;
  private String _mode;

  private String _totals;

  public PCFSourceInfoNode(AbstractPCFXMLNode node) {
    // id "MyPage" with mode "edit" gives "MyPage.edit"; no id on a "Screen" element gives
    // "Screen".
    super((node.getAttributeValue("id") == null ? node.getElementName() : node.getAttributeValue("id")) + (node.getAttributeValue("mode") == null ? "" : "." + node.getAttributeValue("mode")), null);
    _rootId = getRootId(node);
    _elementName = node.getElementName();
    _mode = getRootMode(node);
  }

  @Override
  public String createDisplayName() {
    // Totals, when set with setTotalsString, follow the bold text in parentheses.
    if (_totals != null) {
      return "<html><b>" + getText() + "</b> (" + _totals + ")</html>";
    } else {
      return "<html><b>" + getText() + "</b></html>";
    }
  }

  @Override
  protected boolean select() {
    // When the top-level element has no id, selecting does nothing and returns false.
    if (_rootId != null) {
      IShell.GET.instance().editResource(RootPCFTree.class, PCFFileResourceTree.getContentId(_rootId, _elementName, Collections.singletonList(_mode)), null);
      return true;
    }
    return false;
  }

  /**
   * Requires an ancestor named PCF; a node directly under PCF returns its own id. getRootMode
   * walks the same way for the mode.
   */
  private String getRootId(AbstractPCFXMLNode node) {
    // Walk up to the child of the PCF element.
    while (!"PCF".equals(((PLXMLNode) node.getParent()).getElementName())) {
      node = (AbstractPCFXMLNode) node.getParent();
    }
    String id = node.getAttributeValue("id");
    return id;
  }

  private String getRootMode(AbstractPCFXMLNode node) {
    // Walk up to the child of the PCF element.
    while (!"PCF".equals(((PLXMLNode) node.getParent()).getElementName())) {
      node = (AbstractPCFXMLNode) node.getParent();
    }
    String id = node.getAttributeValue("mode");
    return id;
  }

  @Override
  protected void localReplaceAllBegin() {
    // Do nothing.
  }

  @Override
  protected void localReplaceAllEnd() {
    // Do nothing.
  }

  /**
   * Do nothing.
   */
  @Override
  protected void localReplace(String strReplaceString) throws ScmAdapterException {
  }

  public void setTotalsString(String totalsString) {
    _totals = totalsString;
  }
}
