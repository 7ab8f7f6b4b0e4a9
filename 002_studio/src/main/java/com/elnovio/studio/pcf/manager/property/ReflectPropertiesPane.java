/*
 * Registers a properties pane, with the reflect icon and a localized title, for the element mapped
 * from ReflectNode, and restricts its child types to the reflect-conditions list. The pane's
 * editor is a ReflectEditorPanel, which places the enable checkbox and the reflect attribute
 * editor above that list.
 */
package com.elnovio.studio.pcf.manager.property;

import com.elnovio.pcf.schema.pl.elements.ReflectNode;
import com.elnovio.simplexmlschema.decl.XmlFieldDeclaration;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFNodeNameCache;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.property.PropertiesEditorPanel;
import com.intellij.openapi.project.Project;

import java.util.Arrays;

import javax.swing.Icon;

public class ReflectPropertiesPane extends DefaultPCFChildrenPropertiesPane
{
    public Icon getIcon(int iTypeFlags)
    {
        return PCFIcons.REFLECT;
    }

    public ReflectPropertiesPane(Project project)
    {
        super(
                PCFNodeNameCache.instance.classToElementName(ReflectNode.class),
                PCFBundle.message("ReflectPropertiesPane.Reflection"),
                Arrays.asList(new XmlFieldDeclaration[] { ReflectNode.REFLECT_CONDITIONS }),
                project);
    }

    /**
     * Hands the stored child types to the reflect editor, so it receives the reflect-conditions
     * declaration given in the constructor.
     */
    protected PropertiesEditorPanel createPropertiesEditorPanel(XMLNodePanel owner)
      {
       return  new ReflectEditorPanel(owner, _childTypes);
    }
}
