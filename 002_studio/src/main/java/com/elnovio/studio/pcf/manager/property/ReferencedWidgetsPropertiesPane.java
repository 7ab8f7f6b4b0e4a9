/*
 * Adds a tab with no icon that lists and edits the referenced widget children of a detail view
 * panel element. The constructor passes the superclass the element name, title and that one child
 * kind. createPropertiesEditorPanel turns on ignore-selected and labels each entry by its widget
 * attribute. Unlike the exposes tab on the same element, isTopLevelOnly returns false.
 */
package com.elnovio.studio.pcf.manager.property;

import com.elnovio.pcf.schema.pl.elements.DetailViewPanelNode;
import com.elnovio.pcf.schema.pl.elements.ReferencedWidgetNode;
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

public class ReferencedWidgetsPropertiesPane extends DefaultPCFChildrenPropertiesPane {

  @Override
  public Icon getIcon(int iTypeFlags) {
    return null;
  }

  public ReferencedWidgetsPropertiesPane(Project project) {
    // This pane uses the same DetailViewPanelNode element name as the exposes pane, but passes
    // only REFERENCED_WIDGETS as its child kind.
    super(PCFNodeNameCache.instance.classToElementName(DetailViewPanelNode.class),
        PCFBundle.message("ReferencedWidgetsPropertiesPane.ReferencedWidgets"),
        Arrays.asList(DetailViewPanelNode.REFERENCED_WIDGETS), project);
  }

  @Override
  public boolean isTopLevelOnly() {
    return false;
  }

  @Override
  protected PropertiesEditorPanel createPropertiesEditorPanel(XMLNodePanel nodePanel) {
    // The cast to ChildListEditorPanel depends on the superclass factory; a different panel type
    // would throw here.
    ChildListEditorPanel panel = (ChildListEditorPanel) super.createPropertiesEditorPanel(nodePanel);
    // The ignore-selected flag is set before the renderer is installed, as in the referenced
    // iterators pane.
    panel.setIgnoreSelected(true);
    panel._childrenList.setCellRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // For a reference with widget="Name" the entry shows Name. Without a value, meaning the
        // lookup returns null, the tag's element name is shown.
        String name = PCFPsiUtil.getAttributeValue((XmlTag) value, ReferencedWidgetNode.WIDGET.getAttributeName());
        label.setText(name == null ? ((XmlTag) value).getName() : name);
        return label;
      }
    });
    return panel;
  }
}
