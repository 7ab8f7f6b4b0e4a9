/*
 * Adds a tab with the reflect icon that edits a single post-on-change node through a
 * SingleNodePropertiesEditorPanel. The panel shows the post-on-change enable message, and
 * isTopLevelOnly returns false.
 */
package com.elnovio.studio.pcf.manager.property;

import com.elnovio.pcf.schema.pl.elements.PostOnChangeNode;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFSchemaManager;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.property.PropertiesEditorPanel;

import javax.swing.Icon;

public class PostOnChangePropertiesPane extends AdditionalPCFPropertiesPane {
  public PostOnChangePropertiesPane() {
    super(PCFBundle.message("PostOnChangePropertiesPane.PostOnChange"));
  }

  @Override
  public Icon getIcon(int iTypeFlags) {
    return PCFIcons.REFLECT;
  }

  @Override
  protected PropertiesEditorPanel createPropertiesEditorPanel(XMLNodePanel nodePanel) {
    // The PostOnChangeNode schema is loaded through the schema manager of the node panel's project
    // for every new panel.
    return new SingleNodePropertiesEditorPanel(nodePanel,
        PCFSchemaManager.getInstance(nodePanel.getProject()).getRunner().load(PostOnChangeNode.class),
        PCFBundle.message("PostOnChangeEditorPanel.Enable_postOnChange"));
  }

  @Override
  public boolean isTopLevelOnly() {
    return false;
  }
}
