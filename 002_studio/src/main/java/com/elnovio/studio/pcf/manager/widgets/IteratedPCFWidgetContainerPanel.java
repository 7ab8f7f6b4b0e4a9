/*
 * Container panel for an iterated widget whose view, IteratedPCFWidgetContainerView, may hold
 * row-iterator header and footer panels. The node panels in their cells are not among the
 * inherited children, so getChildren adds them and findXMLNodePanel searches them when the
 * inherited lookup finds nothing.
 */
package com.elnovio.studio.pcf.manager.widgets;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.manager.StudioPCFConfigManager;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;
import java.util.List;

public class IteratedPCFWidgetContainerPanel extends PCFWidgetContainerPanel {
  public IteratedPCFWidgetContainerPanel(PCFBuilder builder, StudioPCFConfigManager mgr, XmlTag config, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints) {
    super(builder, mgr, config, parentPanel, viewParent, viewConstraints);
  }

  @Override
  protected XMLNodePanelView createView() {
    return new IteratedPCFWidgetContainerView(this);
  }

  @Override
  public IteratedPCFWidgetContainerView getView() {
    return (IteratedPCFWidgetContainerView) super.getView();
  }

  /**
   * Header cell panels are appended before footer cell panels; a missing header or footer adds
   * nothing.
   */
  @Override
  public List<XMLNodePanel> getChildren() {
    List<XMLNodePanel> children = super.getChildren();

    RowIteratorHeaderPanel headerPanel = getView().getHeaderPanel();
    if (headerPanel != null) {
      for (XMLNodePanel xmlNodePanel : headerPanel.getNodePanelsInCells()) {
        children.add(xmlNodePanel);
      }
    }

    RowIteratorFooterPanel footerPanel = getView().getFooterPanel();
    if (footerPanel != null) {
      for (XMLNodePanel xmlNodePanel : footerPanel.getNodePanelsInCells()) {
        children.add(xmlNodePanel);
      }
    }

    return children;
  }

  /**
   * Matches by identity of the resolved XML node. A result from the inherited lookup wins, then
   * the first match among the header cells, then among the footer cells, else null.
   */
  @Override
  public XMLNodePanel findXMLNodePanel(XmlTag oldNode) {
    XMLNodePanel rtn = super.findXMLNodePanel(oldNode);

    if (rtn == null) {
      RowIteratorHeaderPanel headerPanel = getView().getHeaderPanel();
      if (headerPanel != null) {
        for (XMLNodePanel xmlNodePanel : headerPanel.getNodePanelsInCells()) {
          if (xmlNodePanel.resolveXmlNode() == oldNode) {
            return xmlNodePanel;
          }
        }
      }

      RowIteratorFooterPanel footerPanel = getView().getFooterPanel();
      if (footerPanel != null) {
        for (XMLNodePanel xmlNodePanel : footerPanel.getNodePanelsInCells()) {
          if (xmlNodePanel.resolveXmlNode() == oldNode) {
            return xmlNodePanel;
          }
        }
      }
    }

    return rtn;
  }
}
