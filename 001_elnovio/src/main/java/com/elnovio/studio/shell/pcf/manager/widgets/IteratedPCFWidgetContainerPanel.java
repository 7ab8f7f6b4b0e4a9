/*
 * Widget container whose view, an IteratedPCFWidgetContainerView, may carry row-iterator header
 * and footer panels that hold node panels in cells. Those cell panels are absent from the
 * inherited child list, so getChildren and findXMLNodePanel extend the superclass results by
 * walking the header's cells first, then the footer's.
 */
package com.elnovio.studio.shell.pcf.manager.widgets;

import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.StudioPCFConfigManager;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.util.List;

public class IteratedPCFWidgetContainerPanel extends PCFWidgetContainerPanel {

  public IteratedPCFWidgetContainerPanel(PCFBuilder builder, StudioPCFConfigManager mgr,
                                         PLXMLNode config, PCFWidgetContainerPanel parentPanel,
                                         Container viewParent, Object viewConstraints) {
    super(builder, mgr, config, parentPanel, viewParent, viewConstraints);
  }

  @Override
  protected XMLNodePanelView createView() {
    return new IteratedPCFWidgetContainerView(this);
  }

  public IteratedPCFWidgetContainerView getView() {
    return (IteratedPCFWidgetContainerView) super.getView();
  }

  /**
   * Adds header cell panels, then footer cell panels, to the superclass's list in place, so that
   * list must be mutable.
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
   * Cells are searched only when the superclass finds nothing, matching by node identity (==)
   * rather than equals; the header is checked before the footer, and null is returned when neither
   * holds the node.
   */
  @Override
  public XMLNodePanel findXMLNodePanel(PLXMLNode oldNode) {
    XMLNodePanel rtn = super.findXMLNodePanel(oldNode);
    if (rtn == null) {
      RowIteratorHeaderPanel headerPanel = getView().getHeaderPanel();
      if (headerPanel != null) {
        for (XMLNodePanel xmlNodePanel : headerPanel.getNodePanelsInCells()) {
          if (xmlNodePanel.getNode() == oldNode) {
            return xmlNodePanel;
          }
        }
      }
      RowIteratorFooterPanel footerPanel = getView().getFooterPanel();
      if (footerPanel != null) {
        for (XMLNodePanel xmlNodePanel : footerPanel.getNodePanelsInCells()) {
          if (xmlNodePanel.getNode() == oldNode) {
            return xmlNodePanel;
          }
        }
      }
    }
    return rtn;
  }

}
