/*
 * Wraps a tab element in a labelled tab header paired with a content panel rendered for the same
 * node. The constructor sets the header text from the node's title, then adopts a supplied content
 * panel or renders one through the manager. It makes this tab the content's selection delegate and
 * switches off the content's property-change events before starting unselected. Selection notifies
 * the registered listeners before the base class picks a node. Refresh re-renders the content and
 * swaps a new tab into the parent tab pane.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanelView;
import com.intellij.psi.xml.XmlTag;

import java.awt.Color;
import java.awt.Container;
import java.util.ArrayList;

public class XMLNodeTab extends XMLNodePanel implements IXMLNodeTab {
  private XMLNodePanel _contentPanel;
  private ArrayList<XMLTabSelectionListener> _listeners = new ArrayList<XMLTabSelectionListener>();
  /**
   * The selected-card background, also used by XMLIteratorNodeTabView and XMLNodeTabView.
   */
  public static final Color SELECTED_CARD_COLOR = new Color(85, 130, 188);

  /**
   * Passing null for contentPanel makes the manager render one here. A non-null panel is adopted
   * as is, as refresh does.
   */
  public XMLNodeTab(PCFBuilder builder, XmlTag node, StudioPCFConfigManager manager, PCFWidgetContainerPanel tabContainer, Container viewParent, Object viewConstraints, XMLNodePanel contentPanel) {
    super(builder, manager, node, tabContainer, viewParent, viewConstraints);
    // The label text is filled in only when a view exists. With no view, nothing shows the title.
    if (getView() != null) {
      getView().updateLabel();
    }

    if (contentPanel != null) {
      _contentPanel = contentPanel;
    } else {
      // When the content is rendered here, it receives this tab's view constraints.
      // XMLIteratorNodeTab passes null at this point instead.
      _contentPanel = manager.renderConfigForThisManager(node, tabContainer, viewParent, viewConstraints, builder);
    }
    // The content panel forwards selection to this tab, and its property-change events are turned
    // off.
    _contentPanel.setSelectionDelegate(this);
    _contentPanel.disablePropertyChangeEvents();

    // Must come after _contentPanel is set, because unselecting hides the content's drop targets.
    unselectTab();
  }

  @Override
  protected XMLNodePanelView createView() {
    return new XMLNodeTabView(this);
  }

  @Override
  public XMLNodeTabView getView() {
    return (XMLNodeTabView) super.getView();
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
    // Hides the content's drop targets even when there is no view.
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
    // Each listener hears about the selection, in registration order, before the base class
    // returns the node to select.
    for (XMLTabSelectionListener listener : _listeners) {
      listener.onSelect(this, silent);
    }
    return super.getNodeToSelect(silent);
  }

  @Override
  public void refresh() {
    // The content is rendered through the project's rendering kit rather than directly by this
    // tab's manager. It is then handed to the new tab so the constructor does not render it again.
    XMLNodePanel newContentPanel = StudioPCFRenderingKit.getInstance(getProject()).render(resolveXmlNode(), getParentPCFWidgetContainerPanel(), getView() == null ? null : getView().getParent(), getViewConstraints(), getPCFBuilder());
    // Both the render call and this constructor re-resolve the XML node. The view parent is null
    // when there is no view.
    XMLNodeTab newTab = new XMLNodeTab(getPCFBuilder(), resolveXmlNode(), getMgr(), getParentPCFWidgetContainerPanel(), getView() == null ? null : getView().getParent(), getViewConstraints(), newContentPanel);
    // Keeps the shared-section mark on the replacement tab. The swap that follows casts the parent
    // to DropTargetTabPane, so it must be one.
    if (isSharedSection()) {
      newTab.markAsSharedSection();
    }
    ((DropTargetTabPane) getParentPCFWidgetContainerPanel()).replaceTab(this, newTab);
  }
}
