/*
 * Property pane listing the toolbar flag children of an element whose name comes from the
 * RowIteratorNode class. The base children pane builds the list editor, and this class replaces
 * its cell renderer. Each flag shows its name attribute as written, or its tag name when the
 * attribute is missing.
 */
package com.elnovio.studio.pcf.manager.property;

import com.elnovio.pcf.schema.pl.elements.RowIteratorNode;
import com.elnovio.pcf.schema.pl.elements.ToolbarFlagNode;
import com.elnovio.simplexmlschema.decl.XmlFieldDeclaration;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFNodeNameCache;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.property.PropertiesEditorPanel;
import com.intellij.openapi.project.Project;
import com.intellij.psi.xml.XmlTag;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Property pane for editing the list of toolbar flags
 */
public class ToolbarFlagPropertiesPane extends DefaultPCFChildrenPropertiesPane {

  public Icon getIcon(int iTypeFlags) {
    return PCFIcons.FLAG;
  }

  public ToolbarFlagPropertiesPane(Project project) {
    super(PCFNodeNameCache.instance.classToElementName(RowIteratorNode.class),
      PCFBundle.message("ToolbarFlagPropertiesPane.Toolbar_Flags"),
        Arrays.asList(new XmlFieldDeclaration[]{RowIteratorNode.TOOLBAR_FLAGS}), project);
  }

  protected PropertiesEditorPanel createPropertiesEditorPanel(XMLNodePanel owner) {
    // The cast relies on the base pane building a ChildListEditorPanel whose list entries are
    // XmlTag values.
    ChildListEditorPanel propertiesEditorPanel = (ChildListEditorPanel) super.createPropertiesEditorPanel(owner);
    propertiesEditorPanel._childrenList.setCellRenderer(new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel listCellRendererComponent = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        String attributeValue = PCFPsiUtil.getAttributeValue((XmlTag) value, ToolbarFlagNode.NAME.getAttributeName());
        // Unlike the filter option pane, the name is shown as written and not evaluated.
        listCellRendererComponent.setText(attributeValue == null ? ((XmlTag) value).getName() : attributeValue);
        return listCellRendererComponent;
      }
    });
    return propertiesEditorPanel;
  }
}
