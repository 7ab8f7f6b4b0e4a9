/*
 * Renders a wizard step group element as a horizontal container panel in the PCF editor, and
 * supplies the icon, localized name and wizards category shown for it. Rendering builds the panel
 * through the base class helper, then adjusts the border insets of its layout when the panel has a
 * view. The tag-name suffix it returns is the one the base class requires of elements handled
 * here.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class WizardStepGroupConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.HORIZONTAL, parentPanel, viewParent, viewConstraints);

    // The view can be absent, so the inset change runs only when there is one. The cast requires
    // the view's layout to be a BaseSpacedLayout, or a ClassCastException is thrown.
    if (panel.getView() != null) {
      ((BaseSpacedLayout) panel.getView().getLayout()).ignoreBorderInsets(4, 8);
    }

    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.WIZARD_STEP_GROUP;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("WizardStepGroupConfigManager.Wizard_Step_Group");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.WIZARDS;
  }

  /**
   * @return the required PCF element tag name suffix
   */
  @Override
  protected String getRequiredSuffix() {
    return "WizardStepGroup";
  }
}
