/*
 * Property pane that supplies a generic tag value editor for a node, under the tag-value label
 * with the code icon, and is not limited to top-level nodes.
 */
package com.elnovio.studio.pcf.manager.property;

import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.property.PropertiesEditorPanel;

import javax.swing.Icon;

/**
 * A Generic Tag Value
 */
public class TagValuePropertiesPane extends AdditionalPCFPropertiesPane {

  public TagValuePropertiesPane() {
    super(PCFBundle.message("TagValuePropertiesPane.Label"));
  }

  public Icon getIcon(int iTypeFlags) {
    return PCFIcons.CODE;
  }

  protected PropertiesEditorPanel createPropertiesEditorPanel(XMLNodePanel owner) {
    // Each owner gets its own editor panel.
    return new TagValueEditorPanel(owner);
  }

  public boolean isTopLevelOnly() {
    return false;
  }

}
