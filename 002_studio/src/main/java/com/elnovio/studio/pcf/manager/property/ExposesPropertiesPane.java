/*
 * Adds a tab with no icon that lists and edits the expose children of a detail view panel element.
 * Those children are the exposes, expose iterators and expose rowtrees kinds. The constructor
 * hands the superclass the element name, tab title and child kinds. createPropertiesEditorPanel
 * takes the list panel the superclass builds and swaps in a renderer that labels each child by its
 * widget attribute rather than its tag name. isTopLevelOnly returns true.
 */
package com.elnovio.studio.pcf.manager.property;

import com.elnovio.pcf.schema.pl.elements.AbstractExposeNode;
import com.elnovio.pcf.schema.pl.elements.DetailViewPanelNode;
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

public class ExposesPropertiesPane extends DefaultPCFChildrenPropertiesPane {

  @Override
  public Icon getIcon(int iTypeFlags) {
    // Returning null leaves the tab without an icon, whatever type flags are passed.
    return null;
  }

  public ExposesPropertiesPane(Project xProject) {
    // The element name comes from the name cache for DetailViewPanelNode, so this pane is tied to
    // that element.
    super(PCFNodeNameCache.instance.classToElementName(DetailViewPanelNode.class),
        PCFBundle.message("ExposesPropertiesPane.Exposes"),
        Arrays.asList(DetailViewPanelNode.EXPOSES,
            DetailViewPanelNode.EXPOSE_ITERATORS, DetailViewPanelNode.EXPOSE_ROWTREES), xProject);
  }

  @Override
  public boolean isTopLevelOnly() {
    return true;
  }

  @Override
  protected PropertiesEditorPanel createPropertiesEditorPanel(final XMLNodePanel nodePanel) {
    // The cast relies on the superclass returning a ChildListEditorPanel; any other panel type
    // would throw ClassCastException here.
    ChildListEditorPanel panel = (ChildListEditorPanel) super.createPropertiesEditorPanel(nodePanel);
    panel._childrenList.setCellRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Each list value is cast to XmlTag, so the list must hold tags only. For a child tag with
        // widget="Foo" the entry reads Foo. If the lookup returns null, the tag's own element name
        // is shown instead.
        String name = PCFPsiUtil.getAttributeValue((XmlTag) value, AbstractExposeNode.WIDGET.getAttributeName());
        label.setText(name == null ? ((XmlTag) value).getName() : name);
        return label;
      }
    });
    return panel;
  }
}
