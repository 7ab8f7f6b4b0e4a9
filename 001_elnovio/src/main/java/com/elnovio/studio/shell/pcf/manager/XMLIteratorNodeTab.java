/*
 * Shows an iterator node as a tab in a tab pane. The constructor renders the node's content panel
 * through the config manager, makes this tab that panel's selection delegate, and starts the tab
 * unselected. XMLIteratorNodeTabView draws the selected and unselected looks. Selection requests
 * go through getNodeToSelect, which notifies the registered listeners before the base class
 * chooses the node. refresh builds a new tab for the same node and swaps it in on the parent,
 * which must be a DropTargetTabPane.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanelView;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.util.ArrayList;

public class XMLIteratorNodeTab extends XMLNodePanel implements IXMLNodeTab
{
  private XMLNodePanel _contentPanel;
  private ArrayList<XMLTabSelectionListener> _listeners = new ArrayList<XMLTabSelectionListener>();

  public XMLIteratorNodeTab( PCFBuilder pcfBuilder, PLXMLNode node, StudioPCFConfigManager mgr, PCFWidgetContainerPanel parent, Container viewParent,
                        Object viewConstraints) {
    super( pcfBuilder, mgr, node, parent, viewParent, viewConstraints);
    // The content panel is rendered with null view constraints, while XMLNodeTab passes its own
    // constraints through.
    _contentPanel = mgr.renderConfigForThisManager( node, parent, viewParent, null, pcfBuilder );
    _contentPanel.setSelectionDelegate( this );
    _contentPanel.disablePropertyChangeEvents();
    // Starting unselected also hides every drop target in the content panel.
    unselectTab();
  }

  @Override
  protected XMLNodePanelView createView() {
    return new XMLIteratorNodeTabView( this );
  }

  @Override
  public XMLIteratorNodeTabView getView() {
    return (XMLIteratorNodeTabView) super.getView();
  }

  public XMLNodePanel getContentPanel() {
    return _contentPanel;
  }

  public void unselectTab() {
    if( getView() != null ) {
      getView().unselectTab();
    }
    _contentPanel.hideAllDropTargets();
  }

  public void selectTab() {
    if( getView() != null ) {
      getView().selectTab();
    }
  }

  public void addSelectionListener( XMLTabSelectionListener listener ) {
    _listeners.add(listener);
  }

  /**
   * Listeners are told first, in the order they were added, with propagate passed through
   * unchanged; the base class then picks the node that is returned.
   */
  public XMLNodePanel getNodeToSelect( boolean propagate ) {
    for ( XMLTabSelectionListener listener: _listeners ) {
      listener.onSelect( this, propagate );
    }
    return super.getNodeToSelect( propagate );
  }

  public void refresh() {
    // The new tab renders a fresh content panel in its own constructor; when this tab has no view,
    // the new one gets a null view parent.
    XMLIteratorNodeTab newTab = new XMLIteratorNodeTab( getPCFBuilder(), getNode(), getMgr(), getParentPCFWidgetContainerPanel(), getView() == null ? null :getView().getParent(), getViewConstraints() );
    if( isSharedSection() )
      newTab.markAsSharedSection();
    // The new tab listens for the node's property changes. The cast on the next line throws
    // ClassCastException if the parent is not a DropTargetTabPane.
    getNode().addPropertyChangeListener( newTab );
    ((DropTargetTabPane) getParentPCFWidgetContainerPanel()).replaceTab( this, newTab );
  }

}
