/*
 * Shows a titled node as a tab. Its content panel is either supplied by the caller or rendered by
 * the config manager. Selection inside that panel is routed through this tab, and XMLNodeTabView
 * draws the selected or unselected look. getNodeToSelect notifies the registered
 * XMLTabSelectionListeners before the base class picks the node. refresh renders new content with
 * the rendering kit and replaces this tab in its parent DropTargetTabPane.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanelView;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.util.ArrayList;

public class XMLNodeTab extends XMLNodePanel implements IXMLNodeTab
{
  private XMLNodePanel _contentPanel;
  private ArrayList<XMLTabSelectionListener> _listeners = new ArrayList<XMLTabSelectionListener>();
  /**
   * Highlight background shared by XMLNodeTabView and XMLIteratorNodeTabView; on this color,
   * labels switch to white.
   */
  public static final Color SELECTED_CARD_COLOR = new Color(85, 130, 188 );

  public XMLNodeTab( PCFBuilder pcfBuilder, PLXMLNode tabNode, StudioPCFConfigManager mgr, PCFWidgetContainerPanel parent, Container viewParent,
                        Object viewConstraints, XMLNodePanel contentPanel) {
    super( pcfBuilder, mgr, tabNode, parent, viewParent, viewConstraints);
    // The view may be null, and every view call here is guarded for that case, so the title label
    // is only set when a view exists.
    if( getView() != null ) {
      getView().updateLabel();
    }

    // A supplied panel lets refresh reuse content it has already rendered; null means the panel is
    // rendered here with the same view constraints.
    if( contentPanel != null ) {
      _contentPanel = contentPanel;
    } else {
      _contentPanel = mgr.renderConfigForThisManager( tabNode, parent, viewParent, viewConstraints, pcfBuilder );
    }
    _contentPanel.setSelectionDelegate( this );
    _contentPanel.disablePropertyChangeEvents();
    // Starting unselected also hides every drop target in the content panel.
    unselectTab();
  }

  @Override
  protected XMLNodePanelView createView() {
    return new XMLNodeTabView( this );
  }

  @Override
  public XMLNodeTabView getView() {
    return (XMLNodeTabView) super.getView();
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
   * Listeners run in the order they were added, each receiving propagate unchanged, before the
   * base class picks the node.
   */
  public XMLNodePanel getNodeToSelect( boolean propagate ) {
    for ( XMLTabSelectionListener listener: _listeners ) {
      listener.onSelect( this, propagate );
    }
    return super.getNodeToSelect( propagate );
  }

  public void refresh() {
    // Rendering the content first lets the new tab's constructor take this panel instead of
    // rendering its own.
    XMLNodePanel newContentPanel =  StudioPCFRenderingKit.instance().render( getNode(), getParentPCFWidgetContainerPanel(), getView() == null ? null :getView().getParent(), getViewConstraints(), null );
    XMLNodeTab newTab = new XMLNodeTab( getPCFBuilder(), getNode(), getMgr(), getParentPCFWidgetContainerPanel(), getView() == null ? null :getView().getParent(), getViewConstraints(), newContentPanel );
    if( isSharedSection() )
      newTab.markAsSharedSection();
    // The new tab listens for the node's property changes. The cast below throws
    // ClassCastException unless the parent is a DropTargetTabPane.
    getNode().addPropertyChangeListener( newTab );
    ((DropTargetTabPane) getParentPCFWidgetContainerPanel()).replaceTab( this, newTab );
  }

}
