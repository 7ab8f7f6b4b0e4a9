/*
 * Property pane that supplies the TemplatePanelContents HTML editor panel for a node, under its
 * bundle label with the code icon.
 */
package com.elnovio.studio.pcf.manager.property;

import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.property.PropertiesEditorPanel;

import javax.swing.Icon;

public class TemplatePanelContentsPropertiesPane extends AdditionalPCFPropertiesPane {

  public TemplatePanelContentsPropertiesPane() {
    super(PCFBundle.message("TemplatePanelContents.Label"));
  }

  public Icon getIcon(int iTypeFlags) {
    return PCFIcons.CODE;
  }

  protected PropertiesEditorPanel createPropertiesEditorPanel(XMLNodePanel owner) {
    return new TemplatePanelContentsEditorPanel(owner);
  }
}
