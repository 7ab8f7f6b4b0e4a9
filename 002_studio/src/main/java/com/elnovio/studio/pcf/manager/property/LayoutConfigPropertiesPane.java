/*
 * Adds a tab with the input set icon that edits a single layout config node through a
 * SingleNodePropertiesEditorPanel. Its enable label is the same message the layout tab uses.
 * isTopLevelOnly returns false.
 */
package com.elnovio.studio.pcf.manager.property;

import com.elnovio.pcf.schema.pl.elements.LayoutConfigNode;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFSchemaManager;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.property.PropertiesEditorPanel;

import javax.swing.Icon;

public class LayoutConfigPropertiesPane extends AdditionalPCFPropertiesPane {
  public LayoutConfigPropertiesPane() {
    super(PCFBundle.message("LayoutConfigPropertiesPane.TabDisplayName"));
  }

  @Override
  public Icon getIcon(int iTypeFlags) {
    return PCFIcons.INPUT_SET;
  }

  @Override
  protected PropertiesEditorPanel createPropertiesEditorPanel(XMLNodePanel nodePanel) {
    // The node schema is loaded on each call through the schema manager of the node panel's
    // project. Each created panel therefore uses the schema of the project that panel belongs to.
    return new SingleNodePropertiesEditorPanel(nodePanel,
        PCFSchemaManager.getInstance(nodePanel.getProject()).getRunner().load(LayoutConfigNode.class),
        PCFBundle.message("LayoutEditorPanel.Enable_layout")); // use the same message as LayoutPropertiesPane
  }

  @Override
  public boolean isTopLevelOnly() {
    return false;
  }
}
