/*
 * Property pane listing the filter option and filter option group children of a toolbar filter
 * element. The base children pane builds the list editor; this class only swaps in a renderer that
 * gives each child a readable caption. The caption is taken from the first attribute present, in
 * the order label, filter, filters, and is evaluated as an expression in the context of that tag;
 * a child with none of these shows its tag name.
 */
package com.elnovio.studio.pcf.manager.property;

import com.elnovio.pcf.schema.pl.elements.ToolbarFilterNode;
import com.elnovio.pcf.schema.pl.elements.ToolbarFilterOptionGroupNode;
import com.elnovio.pcf.schema.pl.elements.ToolbarFilterOptionNode;
import com.elnovio.simplexmlschema.decl.XmlFieldDeclaration;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFNodeNameCache;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.StudioPCFConfigManager;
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
 * Property pane for editing the list of toolbar filter and filter options
 */
public class ToolbarFilterOptionPropertiesPane extends DefaultPCFChildrenPropertiesPane {

  public Icon getIcon(int iTypeFlags) {
    return PCFIcons.PCF_FILTER;
  }

  public ToolbarFilterOptionPropertiesPane(Project project) {
    // The parent element name comes from the ToolbarFilterNode class, and both the option and
    // option group fields are listed as children.
    super(PCFNodeNameCache.instance.classToElementName(ToolbarFilterNode.class),
      PCFBundle.message("ToolbarFilterOptionPropertiesPane.Filter_Options"),
        Arrays.asList(new XmlFieldDeclaration[]{ToolbarFilterNode.TOOLBAR_FILTER_OPTIONS, ToolbarFilterNode.TOOLBAR_FILTER_OPTION_GROUPS}), project);
  }

  protected PropertiesEditorPanel createPropertiesEditorPanel(XMLNodePanel owner) {
    // The cast relies on the base pane building a ChildListEditorPanel whose list entries are
    // XmlTag values.
    ChildListEditorPanel propertiesEditorPanel = (ChildListEditorPanel) super.createPropertiesEditorPanel(owner);
    propertiesEditorPanel._childrenList.setCellRenderer(new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel listCellRendererComponent = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        String attributeValue = PCFPsiUtil.getAttributeValue((XmlTag) value, ToolbarFilterOptionNode.LABEL.getAttributeName());
        attributeValue = attributeValue == null ? PCFPsiUtil.getAttributeValue((XmlTag) value, ToolbarFilterOptionNode.FILTER.getAttributeName()) :
          attributeValue;
        attributeValue = attributeValue == null ?
          PCFPsiUtil.getAttributeValue((XmlTag) value, ToolbarFilterOptionGroupNode.FILTERS.getAttributeName()) : attributeValue;
        // The attribute value is evaluated as an expression with the tag as context, unlike the
        // flag and variable panes, which show the raw value.
        listCellRendererComponent.setText(
          attributeValue == null ? ((XmlTag) value).getName() : StudioPCFConfigManager.evalExpr(attributeValue,
            new StudioPCFConfigManager.EvaluationContext(((XmlTag) value))));

        return listCellRendererComponent;
      }
    });
    return propertiesEditorPanel;
  }
}
