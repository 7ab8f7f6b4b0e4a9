/*
 * Displays a tab header as a single label laid out top to bottom. The label text comes from
 * evaluating the node's title attribute. The view supplies a shared partial line border as its
 * outer border. It switches between white-on-selected-colour and black-on-white when the tab is
 * selected or unselected.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.PCFContentDropdown;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanelView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.border.Border;

public class XMLNodeTabView extends XMLNodePanelView implements IXMLNodeTabView {
  protected JLabel _label;
  private static final Border OUTER_BORDER = new PartialLineBorder(13);

  public XMLNodeTabView(XMLNodePanel controller) {
    super(controller);
    setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

    _label = new JLabel();
    // The label may shrink to 30 pixels wide and grow to at most 200 pixels wide, with no limit on
    // height.
    _label.setMinimumSize(new Dimension(30, 0));
    _label.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
    add(_label, BorderLayout.CENTER);
  }

  void updateLabel() {
    // The node is resolved again for each call, both for reading the title and for building the
    // evaluation context. The raw title is passed to evalExpr in both of its first two arguments.
    String title = PCFPsiUtil.getAttributeValue(getController().resolveXmlNode(), "title");
    _label.setText(StudioPCFConfigManager.evalExpr(title, title, new StudioPCFConfigManager.EvaluationContext(getController().resolveXmlNode())));
  }

  @Override
  public Border getOuterBorder() {
    // Returns the single static border shared by every instance.
    return OUTER_BORDER;
  }

  @Override
  protected void setMenuDropdown(PCFContentDropdown dropdown) {
  }

  /**
   * Unselected tabs show a white background with black text.
   */
  void unselectTab() {
    setBackground(Color.WHITE);
    _label.setForeground(Color.BLACK);
  }

  /**
   * Selected tabs show the shared selected colour with white text.
   */
  void selectTab() {
    setBackground(XMLNodeTab.SELECTED_CARD_COLOR);
    _label.setForeground(Color.WHITE);
  }
}
