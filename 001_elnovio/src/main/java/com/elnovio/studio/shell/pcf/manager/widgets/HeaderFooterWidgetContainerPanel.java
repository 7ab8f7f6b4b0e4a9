package com.elnovio.studio.shell.pcf.manager.widgets;

import com.elnovio.studio.shell.pcf.manager.widgets.WidgetDropTarget;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.StudioPCFConfigManager;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;

import gw.xml.parser2.PLXMLNode;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

/**
 * A container panel that has header and footers.  Useful for containers with widget children.  This keeps the
 * headers and footers separate so that when sorting, they always go to the beginning or the end.
 */
public class HeaderFooterWidgetContainerPanel extends PCFWidgetContainerPanel {

  /**
   * The header and footer nodes which appear *outside* the container children, which appear *within* that
   * container
   */
  private XMLNodePanel _header, _footer;

  public HeaderFooterWidgetContainerPanel(PCFBuilder builder, StudioPCFConfigManager configManager,
                                          PLXMLNode node, PCFWidgetContainerPanel parentPanel,
                                          Direction layoutDirection,
                                          Container viewParent, Object viewConstraints) {
    super(builder, configManager, node, parentPanel, viewParent, viewConstraints);
    // The layout direction applies only when a view exists. setLayoutDirection is what creates the
    // view's header, main and footer sections.
    if (getView() != null) {
      getView().setLayoutDirection(layoutDirection);
    }
  }

  @Override
  protected XMLNodePanelView createView() {
    return new HeaderFooterWidgetContainerPanelView(this);
  }

  public HeaderFooterWidgetContainerPanelView getView() {
    return (HeaderFooterWidgetContainerPanelView) super.getView();
  }

  /**
   * These add and remove delegates do nothing without a view.
   */
  public void addToHeader(Component c, int i) {
    if (getView() != null) {
      getView().addToHeader(c, i);
    }
  }

  public void addToFooter(Component c, int i) {
    if (getView() != null) {
      getView().addToFooter(c, i);
    }
  }

  public void addToMain(Component c, int i) {
    if (getView() != null) {
      getView().addToMain(c, i);
    }
  }

  public void addToHeader(Component c) {
    if (getView() != null) {
      getView().addToHeader(c);
    }
  }

  public void addToFooter(Component c) {
    if (getView() != null) {
      getView().addToFooter(c);
    }
  }

  public void addToMain(Component c) {
    if (getView() != null) {
      getView().addToMain(c);
    }
  }

  public void removeFromHeader(Component c) {
    if (getView() != null) {
      getView().removeFromHeader(c);
    }
  }

  public void removeFromFooter(Component c) {
    if (getView() != null) {
      getView().removeFromFooter(c);
    }
  }

  public void removeFromMain(Component c) {
    if (getView() != null) {
      getView().removeFromMain(c);
    }
  }

  /**
   * Returns 0, not -1, when there is no view.
   */
  public int indexInMain(Component c) {
    return getView() == null
      ? 0
      : getView().indexInMain(c);
  }

  public Container getMain() {
    return getView() == null
      ? null
      : getView().getMain();
  }

  public Container getHeader() {
    return getView() == null
      ? null
      : getView().getHeader();
  }

  public Container getFooter() {
    return getView() == null
      ? null
      : getView().getFooter();
  }


  /**
   * The header section is shown only while a header panel is set. A view must exist here.
   */
  public void setHeaderPanel(XMLNodePanel header) {
    this._header = header;
    getView().getHeader().setVisible(header != null);
  }

  public void setFooterPanel(XMLNodePanel footer) {
    this._footer = footer;
    getView().getFooter().setVisible(footer != null);
  }

  /**
   * Similar to superclass, but checks to see if this is the header
   * or footer node, and if so gets the first appropriate spot in the
   * header/footers available drop targets.
   *
   * @param nodePanel the node panel
   * @return the drop target
   */
  protected WidgetDropTarget findWidgetDropTargetBefore(XMLNodePanel nodePanel) {
    // The header's drop target is always the first in the list and the footer's the last, so both
    // stay at the ends on reorder. The list must not be empty.
    if (nodePanel == _header) {
      return getDropTargets().get(0);
    } else if (nodePanel == _footer) {
      return getDropTargets().get(getDropTargets().size() - 1);
    } else {
      return super.findWidgetDropTargetBefore(nodePanel);
    }
  }

  /**
   * Similar to the superclass, makes sure that the *footer* is returned
   * if this is the last widget drop target
   *
   * @param widgetDropTarget the dto object
   * @return the node, if found
   */
  @Override
  PLXMLNode getXMLNodeAfter(WidgetDropTarget widgetDropTarget) {
    PLXMLNode after = super.getXMLNodeAfter(widgetDropTarget);
    // When the superclass finds no following node and this is the last drop target, the footer's
    // node is the one that follows.
    if (after == null && _footer != null && widgetDropTarget == getDropTargets().get(getDropTargets().size() - 1)) {
      return _footer.getNode();
    } else {
      return after;
    }
  }

  /**
   * Similar to superclass, but checks to see if the node panel is either the header or footer
   * and handles accordingly.
   *
   * @param nodePanel the node panel
   * @return the drop target
   */
  protected WidgetDropTarget findWidgetDropTargetAfter(XMLNodePanel nodePanel) {
    if (nodePanel == _header) {
      return getDropTargets().get(0);
    } else if (nodePanel == _footer) {
      return getDropTargets().get(getDropTargets().size() - 1);
    } else {
      return super.findWidgetDropTargetAfter(nodePanel);
    }
  }

  @Override
  public List<XMLNodePanel> getChildren() {
    // Header and footer are appended after the main children, header first.
    List<XMLNodePanel> children = super.getChildren();
    if (_header != null) {
      children.add(_header);
    }
    if (_footer != null) {
      children.add(_footer);
    }
    return children;
  }

  @Override
  public void replaceNodePanelInDropTargetList(XMLNodePanel panelToReplace, XMLNodePanel newPanel) {
    // Header and footer are matched by XML node, not by panel identity. A rebuilt panel for the
    // same node only replaces the stored field and never enters the drop target list.
    if (_header != null && newPanel.getNode() == _header.getNode()) {
      _header = newPanel;
    } else if (_footer != null && newPanel.getNode() == _footer.getNode()) {
      _footer = newPanel;
    } else {
      super.replaceNodePanelInDropTargetList(panelToReplace, newPanel);
    }
  }

  XMLNodePanel getHeaderPanel() {
    return _header;
  }

  XMLNodePanel getFooterPanel() {
    return _footer;
  }

}
