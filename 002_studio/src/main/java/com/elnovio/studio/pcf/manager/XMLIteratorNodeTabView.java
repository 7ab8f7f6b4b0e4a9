/*
 * Draws an iterator tab as four overlapping cards, each holding the same label and sitting 10
 * pixels right and 2 pixels down from the one before. A private layout manager places the cards
 * and sizes the whole view from the first card. Selecting or unselecting recolours every card
 * together, so all of them always share one state.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.manager.widgets.PCFContentDropdown;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanelView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class XMLIteratorNodeTabView extends XMLNodePanelView implements IXMLNodeTabView {
  /**
   * Holds the cards in the order they were added. Each card's only child is its label.
   */
  private ArrayList<JPanel> _tabs;
  /**
   * One border instance is shared by all cards of every view.
   */
  private static final Border OUTER_BORDER = new PartialLineBorder(13);

  public XMLIteratorNodeTabView(XMLIteratorNodeTab controller) {
    super(controller);
    // The custom layout is installed before any card is added, so each card is positioned by it.
    setLayout(new XMLIteratorNodeTabLayout());

    // The number of overlapping cards drawn. Changing it also changes where the last card ends up,
    // which the fixed extra size in getSize must still cover.
    final int cardCount = 4;
    _tabs = new ArrayList<JPanel>();
    for (int i = 0; i < cardCount; i++) {
      JPanel tab = new JPanel();
      tab.setBorder(OUTER_BORDER);
      JLabel label = new JLabel(PCFBundle.message("XMLIteratorNodeTabView.Card_Iterator___"));
      tab.add(label);
      add(tab);
      _tabs.add(tab);
    }

    // A non-opaque view lets the area around the offset cards show the parent through.
    setOpaque(false);
  }

  /**
   * Left empty, so this view installs no menu dropdown.
   */
  @Override
  protected void setMenuDropdown(PCFContentDropdown dropdown) {
  }

  public void unselectTab() {
    for (JPanel tab : _tabs) {
      tab.setBackground(Color.WHITE);
      // The label is component 0 because it is the only child each card receives in the
      // constructor. Adding another component first would break this cast.
      JLabel label = (JLabel) tab.getComponent(0);
      label.setForeground(Color.BLACK);
    }
  }

  public void selectTab() {
    for (JPanel tab : _tabs) {
      // Uses the selected colour defined on XMLNodeTab, so both tab kinds highlight alike.
      tab.setBackground(XMLNodeTab.SELECTED_CARD_COLOR);
      JLabel label = (JLabel) tab.getComponent(0);
      label.setForeground(Color.WHITE);
    }
  }

  /**
   * Positions the cards by their fixed offsets. The add and remove callbacks do nothing, because
   * the card list is fixed at construction.
   */
  private class XMLIteratorNodeTabLayout implements LayoutManager {

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
      // Preferred and minimum sizes are identical and come from the first card alone. Every card
      // carries the same label text.
      return getSize();
    }

    /**
     * Size is the first card's preferred size plus 35 pixels of width and 8 of height. The cards
     * start at x = 1 and the last one at (31,8), so the extra size covers the offset cards.
     */
    private Dimension getSize() {
      Dimension dimension = _tabs.get(0).getPreferredSize();
      dimension.setSize(dimension.getWidth() + 35, dimension.getHeight() + 8);
      return dimension;
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
      return getSize();
    }

    @Override
    public void layoutContainer(Container parent) {
      // Each pass shifts the next card by 10 and 2. The cards land at (1,2), (11,4), (21,6) and
      // (31,8).
      int xOffset = 1;
      int yOffset = 2;

      for (JPanel tab : _tabs) {
        tab.setLocation(xOffset, yOffset);
        // Each card is set to its preferred size, not stretched to fill the view.
        tab.setSize(tab.getPreferredSize());
        xOffset += 10;
        yOffset += 2;
      }
    }
  }
}
