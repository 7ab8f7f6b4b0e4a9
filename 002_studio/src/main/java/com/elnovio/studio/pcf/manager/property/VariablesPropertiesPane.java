/*
 * Property pane listing the variable children of a page element. The base children pane builds the
 * list editor; this class turns on the panel's ignore-selected setting and replaces its cell
 * renderer. Each variable shows its name attribute, or its tag name when the name is missing.
 */
package com.elnovio.studio.pcf.manager.property;

import com.elnovio.pcf.schema.pl.elements.PageNode;
import com.elnovio.pcf.schema.pl.elements.VariableNode;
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
 * Property pane for editing the list of variables
 */
public class VariablesPropertiesPane extends DefaultPCFChildrenPropertiesPane {

  public Icon getIcon(int iTypeFlags) {
    return PCFIcons.VARIABLE;
  }

  public VariablesPropertiesPane(Project project) {
    super(PCFNodeNameCache.instance.classToElementName(PageNode.class),
      PCFBundle.message("VariablesPropertiesPane.Variables"),
        Arrays.asList(new XmlFieldDeclaration[]{PageNode.VARIABLES}), project);
  }

  protected PropertiesEditorPanel createPropertiesEditorPanel(XMLNodePanel owner) {
    // The cast relies on the base pane building a ChildListEditorPanel whose list entries are
    // XmlTag values.
    ChildListEditorPanel propertiesEditorPanel = (ChildListEditorPanel) super.createPropertiesEditorPanel(owner);
    // Of the list panes here, only this one sets ignore-selected.
    propertiesEditorPanel.setIgnoreSelected(true);
    propertiesEditorPanel._childrenList.setCellRenderer(new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel listCellRendererComponent = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        String attributeValue = PCFPsiUtil.getAttributeValue((XmlTag) value, VariableNode.NAME.getAttributeName());
        // Falls back to the tag name so an unnamed variable still gets a non-empty caption.
        listCellRendererComponent.setText(attributeValue == null ? ((XmlTag) value).getName() : attributeValue);
        return listCellRendererComponent;
      }
    });
    return propertiesEditorPanel;
  }
}
