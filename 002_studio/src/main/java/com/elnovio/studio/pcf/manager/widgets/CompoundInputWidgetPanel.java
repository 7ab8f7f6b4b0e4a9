/*
 * Controller for a compound input widget: it creates a CompoundInputWidgetPanelView as its view
 * and passes label and content pairs to it, and that view lays them out as aligned rows.
 */
package com.elnovio.studio.pcf.manager.widgets;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.manager.RefreshableLabel;
import com.elnovio.studio.pcf.manager.StudioPCFConfigManager;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.JComponent;

public class CompoundInputWidgetPanel extends XMLNodePanel {
  public CompoundInputWidgetPanel(PCFBuilder builder, StudioPCFConfigManager mgr, XmlTag node, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints) {
    super(builder, mgr, node, parentPanel, viewParent, viewConstraints);
  }

  @Override
  protected XMLNodePanelView createView() {
    return new CompoundInputWidgetPanelView(this);
  }

  @Override
  public CompoundInputWidgetPanelView getView() {
    return (CompoundInputWidgetPanelView) super.getView();
  }

  /**
   * Does nothing when there is no view; otherwise the view adds the label and panel as a new row
   * below the existing ones.
   */
  public void addContentPanel(RefreshableLabel label, JComponent panel) {
    if (getView() != null) {
      getView().addContentPanel(label, panel);
    }
  }
}
