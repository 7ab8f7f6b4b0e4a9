/*
 * Adds a next conditions tab, with the wizard icon, that lists and edits the next condition
 * children of a wizard step element. The constructor supplies the element name, title and single
 * child kind to the superclass. createPropertiesEditorPanel relabels each list entry with the
 * child's destination attribute. Top-level handling is inherited.
 */
package com.elnovio.studio.pcf.manager.property;

import com.elnovio.pcf.schema.pl.elements.NextConditionNode;
import com.elnovio.pcf.schema.pl.elements.WizardStepBaseNode;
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

public class NextConditionPropertiesPane extends DefaultPCFChildrenPropertiesPane {

  @Override
  public Icon getIcon(int iTypeFlags) {
    return PCFIcons.WIZARD;
  }

  public NextConditionPropertiesPane(Project xProject) {
    // WizardStepBaseNode supplies both the element name and the NEXT_CONDITIONS child kind.
    super(PCFNodeNameCache.instance.classToElementName(WizardStepBaseNode.class),
        PCFBundle.message("NextConditionPropertiesPane.Next_Conditions"),
        Arrays.asList(WizardStepBaseNode.NEXT_CONDITIONS), xProject);
  }

  @Override
  protected PropertiesEditorPanel createPropertiesEditorPanel(final XMLNodePanel nodePanel) {
    // The returned panel must be a ChildListEditorPanel; the renderer is installed on its
    // _childrenList.
    ChildListEditorPanel panel = (ChildListEditorPanel) super.createPropertiesEditorPanel(nodePanel);
    panel._childrenList.setCellRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // For a condition whose destination is Step2 the entry reads Step2. If the attribute
        // lookup returns null, the tag's element name is displayed.
        String name = PCFPsiUtil.getAttributeValue((XmlTag) value, NextConditionNode.DESTINATION.getAttributeName());
        label.setText(name == null ? ((XmlTag) value).getName() : name);
        return label;
      }
    });
    return panel;
  }
}
