/*
 * A title label drawn by VerticalLabelUI(true). Any UI installed by the look and feel, including
 * through updateUI, is replaced with it.
 */
package com.elnovio.studio.splitpane;

import com.elnovio.studio.util.VerticalLabelUI;

import javax.swing.JLabel;
import javax.swing.plaf.LabelUI;

public class VerticalTitleLabel extends TitleLabel {

  public VerticalTitleLabel(String title) {
    super(title);
  }

  public VerticalTitleLabel(JLabel reflect) {
    super(reflect);
  }

  @Override
    public void setUI(LabelUI ui) {
    super.setUI(new VerticalLabelUI(true));
  }

}
