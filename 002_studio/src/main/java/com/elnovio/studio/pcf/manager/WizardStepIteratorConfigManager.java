/*
 * Renders a wizard step iterator element as a vertical panel. Unlike the plain step group and step
 * set managers, it asks the base helper for an IteratedPCFWidgetContainerPanel. When that panel
 * has a view, the border insets of its layout are adjusted. Icon, localized name and wizards
 * category identify the element in the editor.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.IteratedPCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class WizardStepIteratorConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // Passing IteratedPCFWidgetContainerPanel.class tells the helper which panel type to create.
    // The result is still handled through the PCFWidgetContainerPanel type.
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, IteratedPCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);

    if (panel.getView() != null) {
      ((BaseSpacedLayout) panel.getView().getLayout()).ignoreBorderInsets(4, 8);
    }

    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.WIZARD_STEP_ITERATOR;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("WizardStepIteratorConfigManager.Wizard_Step_Iterat");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.WIZARDS;
  }
}
