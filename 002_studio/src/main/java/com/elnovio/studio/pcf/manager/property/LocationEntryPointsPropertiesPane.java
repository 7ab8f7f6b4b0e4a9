/*
 * Adds an entry points tab, with the location entry point icon, that lists and edits the location
 * entry point children of a page element. The constructor passes the superclass the page element
 * name, the tab title and that one child kind. createPropertiesEditorPanel then replaces the list
 * renderer so each entry reads as its signature. Top-level handling is inherited.
 */
package com.elnovio.studio.pcf.manager.property;

import com.elnovio.pcf.schema.pl.elements.LocationEntryPointNode;
import com.elnovio.pcf.schema.pl.elements.PageNode;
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

public class LocationEntryPointsPropertiesPane extends DefaultPCFChildrenPropertiesPane {

  @Override
  public Icon getIcon(int iTypeFlags) {
    return PCFIcons.LOCATION_ENTRY_POINT;
  }

  public LocationEntryPointsPropertiesPane(Project xProject) {
    // The element name is looked up from PageNode through the name cache, so this pane attaches to
    // page elements.
    super(PCFNodeNameCache.instance.classToElementName(PageNode.class),
        PCFBundle.message("LocationEntryPointsPropertiesPane.Entry_Points"),
        Arrays.asList(PageNode.LOCATION_ENTRY_POINTS), xProject);
  }

  @Override
  protected PropertiesEditorPanel createPropertiesEditorPanel(final XMLNodePanel nodePanel) {
    // This cast assumes the inherited factory returns a ChildListEditorPanel; if it does not, a
    // ClassCastException is raised.
    ChildListEditorPanel panel = (ChildListEditorPanel) super.createPropertiesEditorPanel(nodePanel);
    panel._childrenList.setCellRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // The signature attribute supplies the label. For a child whose signature reads Open(id),
        // the entry shows Open(id). A null result shows the tag's element name instead.
        String name = PCFPsiUtil.getAttributeValue((XmlTag) value, LocationEntryPointNode.SIGNATURE.getAttributeName());
        label.setText(name == null ? ((XmlTag) value).getName() : name);
        return label;
      }
    });
    return panel;
  }
}
