/*
 * Controller for a container whose view has separate header, main and footer areas laid out along
 * a given direction. Add, remove and lookup calls forward to HeaderFooterWidgetContainerPanelView
 * and do nothing, or return 0 or null, when there is no view. The header and footer node panels
 * are kept apart from the main drop targets: drop-target lookups map them to the first and last
 * drop target, the footer's XML node counts as the node after the last drop target, and
 * getChildren appends them after the regular children.
 */
package com.elnovio.studio.pcf.manager.widgets;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.manager.StudioPCFConfigManager;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.intellij.psi.xml.XmlTag;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

public class HeaderFooterWidgetContainerPanel extends DetailViewContainerPanel {

  private XMLNodePanel _header;
  private XMLNodePanel _footer;


  /**
   * The view's header, main and footer panels are created only by setLayoutDirection, so this must
   * run before any add, remove or lookup on the view.
   */
  public HeaderFooterWidgetContainerPanel(PCFBuilder builder, StudioPCFConfigManager configManager, XmlTag node, PCFWidgetContainerPanel parentPanel, Direction layoutDirection, Container viewParent, Object viewConstraints) {
    super(builder, configManager, node, parentPanel, viewParent, viewConstraints);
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

  public int indexInMain(Component c) {
    return getView() == null ? 0 : getView().indexInMain(c);
  }

  public Container getMain() {
    return getView() == null ? null : getView().getMain();
  }

  public Container getHeader() {
    return getView() == null ? null : getView().getHeader();
  }

  public Container getFooter() {
    return getView() == null ? null : getView().getFooter();
  }

  /**
   * The header area is visible exactly while a header panel is set.
   */
  public void setHeaderPanel(XMLNodePanel header) {
    _header = header;
    getView().getHeader().setVisible(header != null);
  }

  public void setFooterPanel(XMLNodePanel footer) {
    _footer = footer;
    getView().getFooter().setVisible(footer != null);
  }

  /**
   * The header maps to the first drop target and the footer to the last, so positions beside them
   * fall at the start or end of the main area; all other panels use the inherited lookup.
   */
  @Override
  protected WidgetDropTarget findWidgetDropTargetBefore(XMLNodePanel nodePanel) {
    if (nodePanel == _header) {
      return getDropTargets().get(0);
    }

    if (nodePanel == _footer) {
      return getDropTargets().get(getDropTargets().size() - 1);
    }

    return super.findWidgetDropTargetBefore(nodePanel);
  }

  @Override
  XmlTag getXMLNodeAfter(WidgetDropTarget widgetDropTarget) {
    XmlTag after = super.getXMLNodeAfter(widgetDropTarget);
    if (after == null && _footer != null && widgetDropTarget == getDropTargets().get(getDropTargets().size() - 1)) {
      return _footer.resolveXmlNode();
    }

    return after;
  }

  @Override
  protected WidgetDropTarget findWidgetDropTargetAfter(XMLNodePanel nodePanel) {
    if (nodePanel == _header) {
      return getDropTargets().get(0);
    }

    if (nodePanel == _footer) {
      return getDropTargets().get(getDropTargets().size() - 1);
    }

    return super.findWidgetDropTargetAfter(nodePanel);
  }

  /**
   * Header and footer panels, when set, follow the inherited children, header first.
   */
  public List<XMLNodePanel> getChildren() {
    List<XMLNodePanel> children = super.getChildren();

    if (_header != null) {
      children.add(_header);
    }

    if (_footer != null) {
      children.add(_footer);
    }

    return children;
  }

  /**
   * Compares by XML node identity: a new panel for the header's or footer's node replaces that
   * field instead of an entry in the drop-target list.
   */
  public void replaceNodePanelInDropTargetList(XMLNodePanel panelToReplace, XMLNodePanel newPanel) {
    if (_header != null && newPanel.resolveXmlNode() == _header.resolveXmlNode()) {
      _header = newPanel;
    } else if (_footer != null && newPanel.resolveXmlNode() == _footer.resolveXmlNode()) {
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
