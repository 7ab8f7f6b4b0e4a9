/*
 * Wraps a tab element whose content is drawn as a small stack of iterator cards, pairing a tab
 * header panel with a separately rendered content panel. The constructor renders the content
 * through the manager and makes this tab its selection delegate. It also turns off the content
 * panel's property-change events and starts the tab in the unselected state. Selecting the tab
 * notifies the registered listeners before the base selection runs. Refresh builds a replacement
 * tab and swaps it into the parent tab pane.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanelView;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;
import java.util.ArrayList;

public class XMLIteratorNodeTab extends XMLNodePanel implements IXMLNodeTab {
  /**
   * This is the panel the manager renders for the same node. It must be set before unselectTab
   * runs, because unselecting hides its drop targets.
   */
  private XMLNodePanel _contentPanel;
  /**
   * Listeners are kept in registration order. Adding the same listener twice means it is notified
   * twice.
   */
  private ArrayList<XMLTabSelectionListener> _listeners = new ArrayList<XMLTabSelectionListener>();

  public XMLIteratorNodeTab(PCFBuilder builder, XmlTag node, StudioPCFConfigManager manager, PCFWidgetContainerPanel tabContainer, Container viewParent, Object viewConstraints) {
    super(builder, manager, node, tabContainer, viewParent, viewConstraints);
    // Unlike XMLNodeTab, the content panel always gets null view constraints rather than this
    // tab's own constraints.
    _contentPanel = manager.renderConfigForThisManager(node, tabContainer, viewParent, null, builder);
    // Clicks or selection in the content are routed to this tab. Property-change events are then
    // switched off on the content panel.
    _contentPanel.setSelectionDelegate(this);
    _contentPanel.disablePropertyChangeEvents();

    // Must follow the assignment of _contentPanel, since unselectTab dereferences it.
    unselectTab();
  }

  @Override
  protected XMLNodePanelView createView() {
    return new XMLIteratorNodeTabView(this);
  }

  @Override
  public XMLIteratorNodeTabView getView() {
    return (XMLIteratorNodeTabView) super.getView();
  }

  @Override
  public XMLNodePanel getContentPanel() {
    return _contentPanel;
  }

  @Override
  public void unselectTab() {
    if (getView() != null) {
      getView().unselectTab();
    }
    // Runs even with no view, so the content panel's drop targets are hidden whenever the tab is
    // unselected.
    _contentPanel.hideAllDropTargets();
  }

  @Override
  public void selectTab() {
    if (getView() != null) {
      getView().selectTab();
    }
  }

  @Override
  public void addSelectionListener(XMLTabSelectionListener listener) {
    _listeners.add(listener);
  }

  @Override
  public XMLNodePanel getNodeToSelect(boolean silent) {
    // Every listener is told about the selection before the base class decides which panel to
    // return. The silent flag is passed through unchanged.
    for (XMLTabSelectionListener listener : _listeners) {
      listener.onSelect(this, silent);
    }
    return super.getNodeToSelect(silent);
  }

  @Override
  public void refresh() {
    // The new tab re-resolves the XML node and reuses the manager, parent panel and constraints.
    // The view parent is null when this tab has no view.
    XMLIteratorNodeTab newTab = new XMLIteratorNodeTab(getPCFBuilder(), resolveXmlNode(), getMgr(), getParentPCFWidgetContainerPanel(), getView() == null ? null : getView().getParent(), getViewConstraints());
    // Carries the shared-section mark over to the replacement. The swap that follows requires the
    // parent panel to be a DropTargetTabPane.
    if (isSharedSection()) {
      newTab.markAsSharedSection();
    }
    ((DropTargetTabPane) getParentPCFWidgetContainerPanel()).replaceTab(this, newTab);
  }
}
