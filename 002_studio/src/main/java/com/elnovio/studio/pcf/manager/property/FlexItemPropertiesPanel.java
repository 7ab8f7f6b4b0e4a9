/*
 * Adds a properties tab, titled from PCFBundle, that shows the INPUT_HEADER icon whatever flags
 * are passed. Its editor panel edits a single FlexItemPropertiesNode loaded through the schema
 * manager of the owner's project, with a PCFBundle label for enabling layout.
 */
package com.elnovio.studio.pcf.manager.property;

import com.elnovio.pcf.schema.pl.elements.FlexItemPropertiesNode;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFSchemaManager;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.property.PropertiesEditorPanel;

import javax.swing.Icon;

public class FlexItemPropertiesPanel extends AdditionalPCFPropertiesPane {

  public FlexItemPropertiesPanel() {
    super(PCFBundle.message("FlexItemPropertiesEditorPanel.TabDisplayName"));
  }

  @Override
  public Icon getIcon(int iTypeFlags) {
    return PCFIcons.INPUT_HEADER;
  }

  @Override
  protected PropertiesEditorPanel createPropertiesEditorPanel(XMLNodePanel owner) {
    return new SingleNodePropertiesEditorPanel(owner, PCFSchemaManager.getInstance(owner.getProject()).getRunner().load(FlexItemPropertiesNode.class), PCFBundle.message("FlexItemPropertiesEditorPanel.Enable_layout"));
  }
}
