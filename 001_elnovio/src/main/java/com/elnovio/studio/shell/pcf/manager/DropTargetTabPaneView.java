/*
 * Swing view for the tab pane: a horizontal strip holding the tab views and drop target views sits
 * above one content area. The custom layout stacks the strip and the content area and ignores
 * constraints. When no tab's content is shown, a white bordered placeholder keeps the content area
 * visible. Every drop target add and remove goes into the strip, so tabs and drop targets share
 * one component order.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.studio.shell.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanelView;
import com.elnovio.studio.shell.pcf.manager.widgets.WidgetDropTargetView;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanelView;
import com.elnovio.studio.util.StudioUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import org.apache.commons.lang.ArrayUtils;

/**
 * The main panel that gets inserted into the user interface.
 */
public class DropTargetTabPaneView extends PCFWidgetContainerPanelView {

  /**
   * Tab views and drop target views, in order, laid out horizontally.
   */
  private JPanel _tabContainer;
  /**
   * Either the placeholder panel or the selected tab's content view.
   */
  private JPanel _contentPanel;

  public DropTargetTabPaneView(XMLNodePanel controller) {
    super(controller);
    setLayout(new DropTargetTabLayout());
    _tabContainer = new JPanel();
    _tabContainer.setBorder(BorderFactory.createEmptyBorder());
    _tabContainer.setLayout(BaseSpacedLayout.createLayout(Direction.HORIZONTAL, _tabContainer));
    _tabContainer.setOpaque(false);
    add(_tabContainer);

    addEmptyContentPanel();
  }

  /**
   * The 400x75 minimum size gives an empty pane a visible content area, since the layout sizes the
   * content area from this minimum.
   */
  private void addEmptyContentPanel() {
    _contentPanel = new JPanel();
    _contentPanel.setMinimumSize(new Dimension(400, 75));
    _contentPanel.setBackground(Color.WHITE);
    _contentPanel.setBorder(new LineBorder(XMLNodeTab.SELECTED_CARD_COLOR));
    add(_contentPanel);
  }

  public JPanel getTabContainer() {
    return _tabContainer;
  }

  /**
   * The layout uses the content panel's minimum size, not its preferred size.
   */
  private Dimension getContentSize() {
    Dimension maxContentSize = _contentPanel.getMinimumSize();
    return maxContentSize;
  }

  /**
   * The current content is removed first so that only one component fills the content area; a null
   * argument restores the placeholder. The root pane is then validated and repainted so the new
   * layout shows at once.
   */
  void setContentPanel(XMLNodePanelView contentPanel) {
    if (_contentPanel != null) {
      remove(_contentPanel);
    }
    if (contentPanel != null) {
      _contentPanel = contentPanel;
      // The BorderLayout.CENTER constraint is passed along, but DropTargetTabLayout places the
      // content by field, not by constraint.
      contentPanel.getController().reparentView(this, BorderLayout.CENTER);
    } else {
      addEmptyContentPanel();
    }
    JRootPane pane = StudioUtilities.rootPaneForComponent(this);
    if (pane != null) {
      pane.validate();
      pane.repaint();
    }
  }

  public void addTab(XMLNodePanel tab) {
    tab.reparentView(_tabContainer, null);
  }

  public void removeTab(XMLNodePanel node) {
    // Reparenting to null detaches the tab view from the strip.
    node.reparentView(null, null);
  }

  @Override
  public void addDropTarget(WidgetDropTargetView view, int index) {
    _tabContainer.add(view, index);
  }

  @Override
  public void addDropTargetAfter(WidgetDropTargetView view, XMLNodePanelView toAddAfter) {
    // Inserts just after the given view, e.g. after index 2 of [T0,D0,T1] gives slot 3; when the
    // view is absent, indexOf gives -1, so the new view goes first.
    _tabContainer.add(view, ArrayUtils.indexOf(_tabContainer.getComponents(), toAddAfter) + 1);
  }

  @Override
  public void addDropTarget(WidgetDropTargetView view) {
    _tabContainer.add(view);
  }

  @Override
  public void removeDropTarget(WidgetDropTargetView view) {
    _tabContainer.remove(view);
  }

  public void replaceTab(IXMLNodeTabView oldTab, IXMLNodeTabView newTab) {
    // The index is taken before removal so the new tab view takes the old one's slot.
    int index = ArrayUtils.indexOf(_tabContainer.getComponents(), oldTab);
    _tabContainer.remove((XMLNodePanelView) oldTab);
    _tabContainer.add((XMLNodePanelView) newTab, index);
  }

  @Override
  public Rectangle getBounds() {
    Rectangle bounds = super.getBounds();
    if (bounds.getHeight() == 0.0) {
      int i = 0;
    }
    return bounds;
  }

  @Override
  protected void clearCachedSize() {
    super.clearCachedSize();
    ((BaseSpacedLayout) _tabContainer.getLayout()).clearCachedSize();
  }

  private class DropTargetTabLayout implements LayoutManager {

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
      return getLayoutSize();
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
      return getLayoutSize();
    }

    /**
     * Height is the strip's preferred height plus the content height plus the top and bottom
     * insets; width is the wider of the two plus the side insets. For example, a 300x20 strip, the
     * 400x75 placeholder and 1-pixel insets give 402x97.
     */
    private Dimension getLayoutSize() {

      int height = 0;
      int width = 0;
      Insets insets = getBorderInsets();
      Dimension contentSize = getContentSize();
      height += _tabContainer.getPreferredSize().height;
      height += contentSize.height;
      height += insets.top + insets.bottom;
      width = Math.max(_tabContainer.getPreferredSize().width, contentSize.width) + insets.left + insets.right;
      return new Dimension(width, height);
    }

    /**
     * Without a border, zero insets are used.
     */
    private Insets getBorderInsets() {
      Border brdr = getBorder();
      Insets insets;
      if (brdr != null) {
        insets = brdr.getBorderInsets(DropTargetTabPaneView.this);
      } else {
        insets = new Insets(0, 0, 0, 0);
      }
      return insets;
    }

    @Override
    public void layoutContainer(Container parent) {
      Insets borderInsets = getBorderInsets();
      int innerWidth = parent.getWidth() - borderInsets.left - borderInsets.right;

      int tabContainerHeight = _tabContainer.getPreferredSize().height;
      _tabContainer.setBounds(borderInsets.left, borderInsets.top, innerWidth, tabContainerHeight);
      int contentHeight = parent.getHeight() - borderInsets.top - borderInsets.bottom - tabContainerHeight;
      _contentPanel.setBounds(borderInsets.left, borderInsets.top + tabContainerHeight, innerWidth, contentHeight);
    }
  }
}
