/*
 * Imitates a button by wrapping a refreshable label in a left-aligned panel that has the
 * look-and-feel button border. Each refresh updates the label text and then resizes the label
 * through StudioPCFConfigManager.bindSize.
 */
package com.elnovio.studio.pcf.manager;

import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicBorders;

public class FakeButton extends JPanel implements IRefreshable {
  private RefreshableLabel label = null;

  public FakeButton(final RefreshableLabel label ) {
    this.label = label;
    setBorder(BasicBorders.getButtonBorder());
    setLayout(new FlowLayout( FlowLayout.LEFT ) );
    add(label);
    refresh();
  }

  public void refresh() {
    if( label != null ) {
      label.refresh();
      StudioPCFConfigManager.bindSize(label);
    }
  }
}
