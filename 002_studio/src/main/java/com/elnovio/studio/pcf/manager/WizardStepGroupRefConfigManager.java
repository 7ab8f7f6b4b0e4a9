/*
 * Renders a reference to a wizard step group as a vertical container panel. After the base helper
 * builds the panel and the border insets are adjusted, the referenced definition is attached as a
 * shared section. That section is looked up from the element's def and mode attributes, typed as a
 * WizardStepGroupNode. Icon, localized name and wizards category identify the element in the
 * editor.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.WizardStepGroupNode;
import com.elnovio.pcf.schema.pl.elements.WizardStepGroupRefNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class WizardStepGroupRefConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);

    // Runs only when the panel has a view. The layout must be a BaseSpacedLayout, or the cast
    // fails.
    if (panel.getView() != null) {
      ((BaseSpacedLayout) panel.getView().getLayout()).ignoreBorderInsets(4, 8);
    }

    // The def attribute name comes from the schema constant, while mode is read by its literal
    // name. Both values go to addSharedSection as read, even when the attribute is absent.
    String def = PCFPsiUtil.getAttributeValue(configToRender, WizardStepGroupRefNode.DEF.getAttributeName());
    panel.addSharedSection(def, PCFPsiUtil.getAttributeValue(configToRender, "mode"), WizardStepGroupNode.class);

    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.WIZARD_STEP_GROUP_REF;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("WizardStepGroupRefConfigManager.Wizard_Step_Group_");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.WIZARDS;
  }
}
