/*
 * Draws an iterator tab as four overlapping cards, each a bordered panel holding one label. A
 * private layout manager offsets each card down and to the right of the one before it. selectTab
 * and unselectTab recolor every card and its label together.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFContentDropdown;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanelView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class XMLIteratorNodeTabView extends XMLNodePanelView implements IXMLNodeTabView
{
  private static final Border OUTER_BORDER = new PartialLineBorder(13);

  /**
   * Add and remove calls are ignored, because placement comes only from the _tabs list.
   */
  private class XMLIteratorNodeTabLayout implements LayoutManager
  {
    public void addLayoutComponent(String s, Component component) {
    }

    public void removeLayoutComponent(Component component) {
    }

    public Dimension preferredLayoutSize(Container container) {
      // Preferred and minimum size are the same value, so the stack is never given less than its
      // full extent.
      return getSize();
    }

    /**
     * Relies on _tabs holding at least one card, which the constructor always creates.
     */
    private Dimension getSize() {
      // The width adds 35 and the height 8 to the first card's size. This covers the spread of the
      // later cards, which start at x = 1, 11, 21 and 31 and y = 2, 4, 6 and 8.
      Dimension dim = _tabs.get(0).getPreferredSize();
      dim.setSize(dim.getWidth() + 35, dim.getHeight() + 8);
      return dim;
    }

    public Dimension minimumLayoutSize(Container container) {
      return getSize();
    }

    public void layoutContainer( Container container ) {
      // For example, the cards land at (1,2), (11,4), (21,6) and (31,8), each at its own preferred
      // size.
      int xOfs = 1;
      int yOfs = 2;
      for ( JPanel tab_ : _tabs ) {
        tab_.setLocation(xOfs, yOfs);
        tab_.setSize( tab_.getPreferredSize() );
        xOfs += 10;
        yOfs += 2;
      }
    }
  }

  private ArrayList<JPanel> _tabs;

  public XMLIteratorNodeTabView( XMLIteratorNodeTab controller )
  {
    super( controller );
    setLayout( new XMLIteratorNodeTabLayout() );
    _tabs = new ArrayList<JPanel>();
    // The card count is fixed at four; changing it also means changing the 35 and 8 added in
    // getSize.
    for ( int i = 0; i < 4; i++ ) {
      JPanel tab = new JPanel();
      tab.setBorder(OUTER_BORDER);
      // The label is each card's component 0, which selectTab and unselectTab cast back to JLabel.
      JLabel label = new JLabel( StudioDisplayKeys.instance().resolve( "XMLIteratorNodeTabView.Card_Iterator___" ) );
      tab.add( label );
      add( tab );
      _tabs.add( tab );
    }
    // Non-opaque, so whatever is behind shows through the gaps around the offset cards.
    setOpaque( false );
  }

  /**
   * Empty override, so this view attaches no menu dropdown.
   */
  protected void setMenuDropdown(PCFContentDropdown dropdown) {
  }

  public void unselectTab() {
    for ( JPanel tab: _tabs ) {
      tab.setBackground( Color.white );
      JLabel label = (JLabel) tab.getComponent( 0 );
      label.setForeground( Color.BLACK);
    }
  }

  public void selectTab() {
    for ( JPanel tab: _tabs ) {
      tab.setBackground( XMLNodeTab.SELECTED_CARD_COLOR );
      JLabel label = (JLabel) tab.getComponent( 0 );
      label.setForeground( Color.WHITE );
    }
  }
}
