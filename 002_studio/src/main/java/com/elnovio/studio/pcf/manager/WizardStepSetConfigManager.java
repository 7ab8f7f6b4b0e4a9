/*
 * Renders a wizard step set element as a vertical container panel built by the base helper. It
 * supplies the icon, localized name and wizards category for the editor. It also gives the
 * tag-name suffix that the base class requires of the elements it handles.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class WizardStepSetConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // No inset call follows, so this panel keeps whatever border insets its layout starts with.
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);

    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.WIZARD_STEP_SET;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("WizardStepSetConfigManager.Wizard_Step_Set");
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
    return "WizardStepSet";
  }
}
