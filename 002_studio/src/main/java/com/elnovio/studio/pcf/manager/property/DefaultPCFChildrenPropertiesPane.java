/*
 * Abstract children pane that resolves each given child declaration against the parent node name
 * and project, dropping any that resolve to null. The kept list is built once in the constructor
 * and passed to each ChildListEditorPanel the pane creates.
 */
package com.elnovio.studio.pcf.manager.property;

import com.elnovio.simplexmlschema.decl.XmlFieldDeclaration;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.property.PropertiesEditorPanel;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * Provides the children properties pane for PCF nodes.
 */
public abstract class DefaultPCFChildrenPropertiesPane extends AdditionalPCFPropertiesPane
{
  protected List<XmlFieldDeclaration> _childTypes = new ArrayList<XmlFieldDeclaration>( 3 );

  public DefaultPCFChildrenPropertiesPane( String parentNodeName, String strDisplayName, List<XmlFieldDeclaration> childTypes, Project project )
  {
    super( strDisplayName );
    for (XmlFieldDeclaration childType : childTypes )
    {
      // A declaration that cannot be resolved for this parent is skipped, so it never appears as
      // an addable child type.
      XmlFieldDeclaration fieldDeclaration = PCFPsiUtil.getRemoteFieldDeclaration( parentNodeName, childType, project );
      if( fieldDeclaration != null )
      {
        _childTypes.add( fieldDeclaration );
      }
    }
  }

  protected PropertiesEditorPanel createPropertiesEditorPanel( XMLNodePanel owner )
  {
    return new ChildListEditorPanel( owner, _childTypes );
  }
}
