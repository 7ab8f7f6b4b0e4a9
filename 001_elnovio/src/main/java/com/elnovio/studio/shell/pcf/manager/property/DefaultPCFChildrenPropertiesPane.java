/*
 * Base for panes that edit a node's child elements. Each subclass passes the allowed child field
 * declarations, and every panel it creates is a ChildListEditorPanel given that same list.
 */
package com.elnovio.studio.shell.pcf.manager.property;

import com.elnovio.studio.property.PropertiesEditorPanel;
import com.elnovio.studio.shell.PropertiesPaneDisposalListener;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;

import gw.xml.parser2.XMLFieldDeclaration;

import java.util.List;

public abstract class DefaultPCFChildrenPropertiesPane extends AdditionalPCFPropertiesPane
{
  protected List<XMLFieldDeclaration> _childTypes;
  
  public DefaultPCFChildrenPropertiesPane(String name, List<XMLFieldDeclaration> childTypes, PropertiesPaneDisposalListener disposalListener)
  {
    super(name, disposalListener);
    // This list object is shared by every panel this pane creates.
    _childTypes = childTypes;
  }

  protected PropertiesEditorPanel createPropertiesEditorPanel( XMLNodePanel owner )
  {
    return new ChildListEditorPanel( owner, _childTypes );
  }

}
