/*
 * Adds a sorting tab, with the iterator sort icon, that lists and edits the sort children of a row
 * iterator element. The constructor gives the superclass the element name, tab title and that
 * single child kind. createPropertiesEditorPanel relabels each list entry by its sort-by
 * attribute. With no isTopLevelOnly override, the inherited behaviour applies.
 */
package com.elnovio.studio.pcf.manager.property;

import com.elnovio.pcf.schema.pl.elements.IteratorSortNode;
import com.elnovio.pcf.schema.pl.elements.RowIteratorNode;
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

public class IteratorSortPropertiesPane extends DefaultPCFChildrenPropertiesPane {

  @Override
  public Icon getIcon(int iTypeFlags) {
    return PCFIcons.ITERATOR_SORT;
  }

  public IteratorSortPropertiesPane(Project xProject) {
    // Only the ITERATOR_SORTS child kind is passed, so other children of the row iterator do not
    // appear in this list.
    super(PCFNodeNameCache.instance.classToElementName(RowIteratorNode.class),
        PCFBundle.message("IteratorSortPropertiesPane.Sorting"),
        Arrays.asList(RowIteratorNode.ITERATOR_SORTS), xProject);
  }

  @Override
  protected PropertiesEditorPanel createPropertiesEditorPanel(final XMLNodePanel nodePanel) {
    // The superclass must build a ChildListEditorPanel for this cast to succeed; its _childrenList
    // field is reached directly.
    ChildListEditorPanel panel = (ChildListEditorPanel) super.createPropertiesEditorPanel(nodePanel);
    panel._childrenList.setCellRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // For a sort tag with a sort-by value of name, the entry shows name. When the lookup
        // yields null, the entry falls back to the tag's element name, so every row still shows
        // some text.
        String name = PCFPsiUtil.getAttributeValue((XmlTag) value, IteratorSortNode.SORT_BY.getAttributeName());
        label.setText(name == null ? ((XmlTag) value).getName() : name);
        return label;
      }
    });
    return panel;
  }

}
