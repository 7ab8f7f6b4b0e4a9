/*
 * Controller for an input node whose view stacks labeled content rows: createView supplies a
 * CompoundInputWidgetPanelView, getView narrows the inherited view to that type, and
 * addContentPanel hands each label text and component to that view, which right-aligns the label
 * beside its component.
 */
package com.elnovio.studio.shell.pcf.manager.widgets;

import com.elnovio.pl.web.schema.current.InputTypeNode;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.StudioPCFConfigManager;

import java.awt.Container;

import javax.swing.JComponent;

public class CompoundInputWidgetPanel extends XMLNodePanel {
  public CompoundInputWidgetPanel(PCFBuilder builder, StudioPCFConfigManager mgr,
                                  InputTypeNode node, PCFWidgetContainerPanel parentPanel,
                                  Container viewParent, Object viewConstraints) {
    super(builder, mgr, node, parentPanel, viewParent, viewConstraints);
  }

  protected XMLNodePanelView createView() {
    return new CompoundInputWidgetPanelView(this);
  }

  public CompoundInputWidgetPanelView getView() {
    return (CompoundInputWidgetPanelView) super.getView();
  }

  public void addContentPanel(String labelTxt, JComponent panel) {
    // When there is no view the pair is simply dropped, not queued for later.
    if (getView() != null) {
      getView().addContentPanel(labelTxt, panel);
    }
  }
}
