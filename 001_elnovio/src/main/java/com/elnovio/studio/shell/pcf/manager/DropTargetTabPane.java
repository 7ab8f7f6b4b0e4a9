/*
 * Shows a PCF widget as a row of selectable tabs, and each tab carries its own card of content.
 * The pane keeps the tabs in order, the selected tab and that tab's content panel, and selectTab
 * is the single place where all three change together and the view swaps its content area. Drop
 * targets are placed between the tabs as they are added. Tab switches the user makes are recorded
 * as undoable edits. Selected card indices go out through addSelectedCards and come back in
 * selectFirstTab through the builder, and findPanelForNode can switch cards to reveal a nested
 * node.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.system.util.INonStateEdit;
import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.WidgetDropTarget;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanelView;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Supports a widget acting as a container for other widgets.
 */
public class DropTargetTabPane extends PCFWidgetContainerPanel implements XMLTabSelectionListener {

  /**
   * Order matches the on-screen tab order, and addSelectedCards and selectFirstTab rely on these
   * indices.
   */
  private List<IXMLNodeTab> _tabs;
  private IXMLNodeTab _selectedTab;
  /**
   * Content panel of the selected tab, or null when there are no tabs; getChildren exposes it.
   */
  private XMLNodePanel _contentPanel;

  public DropTargetTabPane(PCFBuilder builder, StudioPCFConfigManager mgr, PLXMLNode node, PCFWidgetContainerPanel parentPanel,
                           Container viewParent, Object viewConstraints) {
    super(builder, mgr, node, parentPanel, viewParent, viewConstraints);
    // The first drop target has no tab and no preceding target, so it is the slot in front of
    // every tab.
    WidgetDropTarget rootDropTarget = new WidgetDropTarget(this, mgr.getAcceptableDropManagers(), null, null);
    addDropTarget(rootDropTarget, true);
    _tabs = new ArrayList<IXMLNodeTab>();
  }

  @Override
  protected XMLNodePanelView createView() {
    return new DropTargetTabPaneView(this);
  }

  @Override
  public DropTargetTabPaneView getView() {
    return (DropTargetTabPaneView) super.getView();
  }

  /**
   * Every tab is unselected first, including the one being selected, so only one tab ends up
   * marked; with no view only the model fields change.
   */
  void selectTab(IXMLNodeTab select) {
    for (IXMLNodeTab tab : getTabs()) {
      tab.unselectTab();
    }
    select.selectTab();
    _selectedTab = select;
    _contentPanel = select.getContentPanel();
    if (getView() != null) {
      getView().setContentPanel(_contentPanel.getView());
    }
  }

  List<IXMLNodeTab> getTabs() {
    return _tabs;
  }

  /**
   * The new tab's drop target is chained after the one given, or after the last drop target when
   * null is passed; the casts require each tab to be an XMLNodePanel, and the added tab becomes
   * the selection.
   */
  public void addTab(IXMLNodeTab tab, WidgetDropTarget widgetDropTarget) {
    _tabs.add(tab);
    if (widgetDropTarget == null) {
      widgetDropTarget = getLastDropTarget();
    }
    if (getView() != null) {
      getView().addTab((XMLNodePanel) tab);
    }
    addDropTargetInPlace(new WidgetDropTarget(this, getMgr().getAcceptableDropManagers(), (XMLNodePanel) tab, widgetDropTarget));
    tab.addSelectionListener(this);
    selectTab(tab);
  }

  public void removeTab(IXMLNodeTab tab, WidgetDropTarget widgetTargetAfter) {
    _tabs.remove(tab);
    if (getView() != null) {
      getView().removeTab((XMLNodePanel) tab);
    }
    // The drop target removed is the one the caller passes, not one looked up from the tab.
    removeDropTarget(widgetTargetAfter);
    if (_selectedTab == tab) {
      selectFirstTab();
    }
  }

  /**
   * Prefers the card index the builder saved for this node's ID when it lies in 0..size-1; for
   * example, a saved 2 with only two tabs falls back to tab 0, and an empty pane clears the
   * selection so the view shows its placeholder.
   */
  public void selectFirstTab() {
    if (!_tabs.isEmpty()) {
      if (getPCFBuilder() != null) {
        Integer selectedCard = getPCFBuilder().getSelectedCard(getIDString(getNode()));
        if (selectedCard != null && selectedCard >= 0 && selectedCard < _tabs.size()) {
          selectTab(_tabs.get(selectedCard));
        } else {
          selectTab(_tabs.get(0));
        }
      } else {
        selectTab(_tabs.get(0));
      }
    } else {
      _selectedTab = null;
      _contentPanel = null;
      if (getView() != null) {
        getView().setContentPanel(null);
      }
    }
  }

  @Override
  public void onSelect(IXMLNodeTab xmlNodeTab, boolean silent) {
    // The edit is built before selectTab so that it captures the previously selected tab; silent
    // selections are not recorded.
    if (!silent) {
      getUndoManager().addEdit(new CardViewTabSelectionEdit(_selectedTab, xmlNodeTab));
    }
    selectTab(xmlNodeTab);
  }

  @Override
  public List<XMLNodePanel> getChildren() {
    List<XMLNodePanel> children = super.getChildren();
    if (_contentPanel != null) {
      children.add(_contentPanel);
    }
    return children;
  }

  public XMLNodePanel getContentPanel() {
    return _contentPanel;
  }

  /**
   * The index is read before removal so the new tab takes the same slot, e.g. replacing B in
   * [A,B,C] gives [A,new,C]; this path calls getView without a null check.
   */
  public void replaceTab(IXMLNodeTab oldTab, IXMLNodeTab newTab) {
    replaceNodePanelInDropTargetList((XMLNodePanel) oldTab, (XMLNodePanel) newTab);
    getView().replaceTab(oldTab.getView(), newTab.getView());
    int index = _tabs.indexOf(oldTab);
    _tabs.remove(oldTab);
    _tabs.add(index, newTab);
    newTab.addSelectionListener(this);
    selectTab(newTab);
  }

  @Override
  public XMLNodePanel findPanelForNode(PLXMLNode node, Map<PLXMLNode, XMLNodePanel> missCache, boolean includeUndisplayedNodes, boolean switchCards) {
    // With switchCards, the first tab whose card holds the node is selected and the normal search
    // runs over the new content panel; without it, only the matching card is searched, the
    // selection stays the same, and null is returned when no card holds the node.
    if (switchCards) {
      for (IXMLNodeTab tab : _tabs) {
        if (isInCardSomewhere(node, tab.getContentPanel().getNode())) {
          selectTab(tab);
          break;
        }
      }
      return super.findPanelForNode(node, missCache, includeUndisplayedNodes, switchCards);
    } else {
      for (IXMLNodeTab tab : _tabs) {
        if (isInCardSomewhere(node, tab.getContentPanel().getNode())) {
          return tab.getContentPanel().findPanelForNode(node, missCache, includeUndisplayedNodes, switchCards);
        }
      }
      return null;
    }
  }

  @Override
  public void addSelectedCards(HashMap<String, Integer> selectedCards) {
    // Stores -1 when nothing is selected, and selectFirstTab ignores negative saved indices.
    selectedCards.put(getIDString(getNode()), _tabs.indexOf(_selectedTab));
    super.addSelectedCards(selectedCards);
  }

  /**
   * Walks up from the node through its parents, comparing ID strings with the card node, and gives
   * false at a null parent or on reaching this pane's own node.
   */
  private boolean isInCardSomewhere(PLXMLNode node, AbstractPCFXMLNode cardNode) {
    return node != null && node != getNode() &&
            (getIDString(node).equals(getIDString(cardNode)) ||
                    isInCardSomewhere((PLXMLNode) node.getParent(), cardNode));
  }

  /**
   * Undo edit for a tab switch: undo reselects the tab selected before and redo reselects the one
   * chosen.
   */
  private class CardViewTabSelectionEdit extends AbstractUndoableEdit implements INonStateEdit {

    private IXMLNodeTab _oldTab;
    private IXMLNodeTab _newTab;

    public CardViewTabSelectionEdit(IXMLNodeTab oldTab, IXMLNodeTab newTab) {
      _oldTab = oldTab;
      _newTab = newTab;
    }

    @Override
    public void redo() throws CannotRedoException {
      super.redo();
      selectTab(_newTab);
    }

    @Override
    public void undo() throws CannotUndoException {
      super.undo();
      selectTab(_oldTab);
    }
  }
}
