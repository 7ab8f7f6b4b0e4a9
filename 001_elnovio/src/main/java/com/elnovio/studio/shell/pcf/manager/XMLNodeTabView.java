/*
 * Displays a tab as a single label in a vertical box. The label's text comes from the node's title
 * attribute, passed through StudioPCFConfigManager.evalExpr. The controlling tab drives it through
 * the package-private updateLabel, selectTab and unselectTab.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.studio.shell.pcf.manager.widgets.PCFContentDropdown;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanelView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.border.Border;

public class XMLNodeTabView extends XMLNodePanelView implements IXMLNodeTabView
{
  private static final Border OUTER_BORDER = new PartialLineBorder(13);

  protected JLabel _label;

  public XMLNodeTabView( XMLNodePanel controller )
  {
    super( controller );
    setLayout( new BoxLayout(this, BoxLayout.PAGE_AXIS) );
    _label = new JLabel();
    // Keeps the label between 30 and 200 pixels wide, with no practical cap on height.
    _label.setMinimumSize( new Dimension(30, 0) );
    _label.setMaximumSize( new Dimension(200, Integer.MAX_VALUE ) );
    add( _label, BorderLayout.CENTER );
  }

  void updateLabel() {
    // The title is read from the node on each call, so updateLabel has to run again after the
    // title changes.
    String title = getController().getNode().getAttributeValue( "title" );
    _label.setText( StudioPCFConfigManager.evalExpr( title, title ) );
  }

  public Border getOuterBorder() {
    return OUTER_BORDER;
  }

  void unselectTab() {
    // Background and label colors mirror selectTab below, so each call fully resets the look.
    setBackground( Color.WHITE );
    _label.setForeground( Color.BLACK );
  }

  void selectTab() {
    setBackground( XMLNodeTab.SELECTED_CARD_COLOR );
    _label.setForeground( Color.WHITE );
  }

  /**
   * Empty override, so this view attaches no menu dropdown.
   */
  protected void setMenuDropdown(PCFContentDropdown dropdown) {
  }
}
