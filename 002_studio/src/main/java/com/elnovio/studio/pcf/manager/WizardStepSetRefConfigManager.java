/*
 * Renders a reference to a wizard step set as a vertical container panel. Once the panel is built
 * and its border insets adjusted, the set named by the element's def attribute is added as a
 * shared section. The mode attribute is passed along with it, and the section is typed as
 * WizardStepSetNode. Icon, localized name and wizards category identify the element in the editor.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.WizardStepSetNode;
import com.elnovio.pcf.schema.pl.elements.WizardStepSetRefNode;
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

public class WizardStepSetRefConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);

    // Skipped when the panel has no view. The cast requires a BaseSpacedLayout.
    if (panel.getView() != null) {
      ((BaseSpacedLayout) panel.getView().getLayout()).ignoreBorderInsets(4, 8);
    }

    // The def value is read through the schema's attribute name. It is passed on unchanged,
    // together with the literal mode attribute, so a missing attribute reaches addSharedSection as
    // whatever getAttributeValue returns for it.
    String def = PCFPsiUtil.getAttributeValue(configToRender, WizardStepSetRefNode.DEF.getAttributeName());
    panel.addSharedSection(def, PCFPsiUtil.getAttributeValue(configToRender, "mode"), WizardStepSetNode.class);

    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.WIZARD_STEP_SET_REF;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("WizardStepSetRefConfigManager.Wizard_Step_Set_Ref");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.WIZARDS;
  }
}
