/*
 * Supplies the scope pane for worksheet elements, with the scope icon and a localized title; its
 * only child type is the worksheet's scopes list. It reuses the superclass's child-list editor and
 * only replaces the list renderer, so each scope is labelled by its location. Adding, removing and
 * editing scopes stay with the inherited editor.
 */
package com.elnovio.studio.pcf.manager.property;

import com.elnovio.pcf.schema.pl.elements.ScopeNode;
import com.elnovio.pcf.schema.pl.elements.WorksheetNode;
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

public class ScopePropertiesPanel extends DefaultPCFChildrenPropertiesPane
{
    public Icon getIcon(int iTypeFlags)
    {
        return PCFIcons.SCOPE;
    }

    public ScopePropertiesPanel(Project project)
    {
        super(
                PCFNodeNameCache.instance.classToElementName(WorksheetNode.class),
                PCFBundle.message("ScopePropertiesPanel.Scope"),
                Arrays.asList(new XmlFieldDeclaration[] { WorksheetNode.SCOPES }),
                project);
    }

    @Override
    protected PropertiesEditorPanel createPropertiesEditorPanel(XMLNodePanel owner)
    {
        // The cast assumes the superclass editor is a ChildListEditorPanel; otherwise a
        // ClassCastException is thrown before the renderer is set.
        ChildListEditorPanel propertiesEditorPanel = (ChildListEditorPanel) super.createPropertiesEditorPanel(owner);
        // Each list entry is an XmlTag labelled by its location attribute. When the attribute is
        // missing, the label falls back to the tag's element name, so a scope without a location
        // still shows readable text instead of a blank row.
        propertiesEditorPanel._childrenList.setCellRenderer(new DefaultListCellRenderer()
            {
                public Component getListCellRendererComponent(
                  JList<?> list,
                  Object value,
                  int index,
                  boolean isSelected,
                  boolean cellHasFocus)
                {
                    JLabel listCellRendererComponent = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

                    //## todo: we can enhance this by delegating to the name resolver, however, this makes for a beutiful,
                    //##       fast replacement. For now just show the location.
                    String attributeValue = PCFPsiUtil.getAttributeValue((XmlTag) value, ScopeNode.LOCATION.getAttributeName());
                    listCellRendererComponent.setText(attributeValue == null ? ((XmlTag) value).getName() : attributeValue);
                    return listCellRendererComponent;
                }

            }
        );
        // The superclass editor is returned with only its renderer replaced; selection and editing
        // behave as inherited.
        return propertiesEditorPanel;
    }
}
