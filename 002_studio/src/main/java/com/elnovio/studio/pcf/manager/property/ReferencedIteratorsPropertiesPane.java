/*
 * Adds a top-level tab with no icon that lists and edits the referenced iterator and referenced
 * rowtree children of a toolbar button set element. The constructor passes those two child kinds
 * to the superclass. createPropertiesEditorPanel turns on the panel's ignore-selected flag and
 * labels each entry by its widget attribute.
 */
package com.elnovio.studio.pcf.manager.property;

import com.elnovio.pcf.schema.pl.elements.ReferencedIteratorNode;
import com.elnovio.pcf.schema.pl.elements.ToolbarButtonSetNode;
import com.elnovio.studio.pcf.PCFBundle;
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

public class ReferencedIteratorsPropertiesPane extends DefaultPCFChildrenPropertiesPane {

  @Override
  public Icon getIcon(int iTypeFlags) {
    return null;
  }

  public ReferencedIteratorsPropertiesPane(Project xProject) {
    // ToolbarButtonSetNode gives the element name, and both the REFERENCED_ITERATORS and
    // REFERENCED_ROWTREES kinds share one list.
    super(PCFNodeNameCache.instance.classToElementName(ToolbarButtonSetNode.class),
        PCFBundle.message("ReferencedIteratorsPropertiesPane.ReferencedIterators"),
        Arrays.asList(ToolbarButtonSetNode.REFERENCED_ITERATORS, ToolbarButtonSetNode.REFERENCED_ROWTREES), xProject);
  }

  @Override
  public boolean isTopLevelOnly() {
    return true;
  }

  @Override
  protected PropertiesEditorPanel createPropertiesEditorPanel(final XMLNodePanel nodePanel) {
    ChildListEditorPanel panel = (ChildListEditorPanel) super.createPropertiesEditorPanel(nodePanel);
    // Unlike the exposes, sort, entry point and next condition panes, this pane sets the
    // ignore-selected flag on its list panel.
    panel.setIgnoreSelected(true);
    panel._childrenList.setCellRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Entries are labelled by the widget attribute. A reference to widget Grid shows Grid, and
        // a null lookup falls back to the tag's element name.
        String name = PCFPsiUtil.getAttributeValue((XmlTag) value, ReferencedIteratorNode.WIDGET.getAttributeName());
        label.setText(name == null ? ((XmlTag) value).getName() : name);
        return label;
      }
    });
    return panel;
  }
}
