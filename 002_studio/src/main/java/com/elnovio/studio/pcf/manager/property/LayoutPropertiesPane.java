/*
 * Adds a tab with the input header icon that edits a single layout node through a
 * SingleNodePropertiesEditorPanel. It reuses the enable label of the layout config tab, and
 * isTopLevelOnly returns false.
 */
package com.elnovio.studio.pcf.manager.property;

import com.elnovio.pcf.schema.pl.elements.LayoutNode;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFSchemaManager;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.property.PropertiesEditorPanel;

import javax.swing.Icon;

public class LayoutPropertiesPane extends AdditionalPCFPropertiesPane {
  public LayoutPropertiesPane() {
    super(PCFBundle.message("LayoutPropertiesPane.TabDisplayName"));
  }

  @Override
  public Icon getIcon(int iTypeFlags) {
    return PCFIcons.INPUT_HEADER;
  }

  @Override
  protected PropertiesEditorPanel createPropertiesEditorPanel(XMLNodePanel nodePanel) {
    // The LayoutNode schema is fetched through the schema manager of the node panel's project each
    // time a panel is created, not cached in the pane.
    return new SingleNodePropertiesEditorPanel(nodePanel,
        PCFSchemaManager.getInstance(nodePanel.getProject()).getRunner().load(LayoutNode.class),
        PCFBundle.message("LayoutEditorPanel.Enable_layout")); // use the same message as LayoutConfigPropertiesPane
  }

  @Override
  public boolean isTopLevelOnly() {
    return false;
  }
}
