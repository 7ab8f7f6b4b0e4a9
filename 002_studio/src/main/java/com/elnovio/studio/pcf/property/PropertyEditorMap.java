/*
 * Picks and prepares the property editor for one XML attribute declaration. The checks run in a
 * fixed order: first whether the attribute holds a Gosu expression, then its Java type (enum,
 * Boolean, Integer), then a subtype string naming an iterator or widget editor. Anything unmatched
 * gets a plain string editor. The chosen editor is then initialised against the container, its
 * cell editor is bound to that container, and text navigation is installed before it is returned.
 */
package com.elnovio.studio.pcf.property;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.studio.pcf.PCFLanguageInjector;
import com.elnovio.studio.pcf.editors.PCFExpressionEditor;
import com.elnovio.studio.pcf.editors.PCFIteratorDefEditor;
import com.elnovio.studio.pcf.editors.PCFIteratorFlagsEditor;
import com.elnovio.studio.pcf.editors.PCFIteratorRefEditor;
import com.elnovio.studio.pcf.editors.PCFIteratorRefsEditor;
import com.elnovio.studio.pcf.editors.PCFWidgetDefEditor;
import com.elnovio.studio.pcf.editors.PCFWidgetRefEditor;
import com.elnovio.studio.pcf.editors.PCFWidgetRefsEditor;
import com.elnovio.studio.pcf.property.editors.EnumEditor;
import com.elnovio.studio.pcf.property.editors.ForcesDefaultBooleanEditor;
import com.elnovio.studio.pcf.property.editors.IntegerEditor;
import com.elnovio.studio.pcf.property.editors.StringEditor;

public enum PropertyEditorMap
{
  /**
   * The single enum constant serves as the shared instance; the enum holds no fields.
   */
  instance;

  public IPropertyEditor getEditorInstance( XmlAttributeDeclaration pi, IPropertyEditorContainer propertyEditorContainer, boolean disabled )
  {
    IPropertyEditor editor = null;
    Class           type   = pi.getType();

    // The Gosu check runs first, so an attribute that carries an expression gets the expression
    // editor even when its declared type is an enum, Boolean or Integer.
    if( PCFLanguageInjector.isGosuAttribute( pi, propertyEditorContainer.getXmlTag(), propertyEditorContainer.getPropertyOwner().getProject() ) )
    {
      editor = new PCFExpressionEditor();
    }
    else if( Enum.class.isAssignableFrom( type ) )
    {
      editor = new EnumEditor( type );
    }
    else if( Boolean.class.isAssignableFrom( type ) )
    {
      editor = new ForcesDefaultBooleanEditor();
    }
    else if( Integer.class.isAssignableFrom( type ) )
    {
      editor = new IntegerEditor();
    }
    else
    {
      // The subtype is consulted only when the type matched none of the checks above; a null or
      // unknown subtype such as "foo" leaves editor null here.
      String subType = pi.getSubType();
      if( subType != null )
      {
        if( "iteratorRefs".equals( subType ) )
        {
          editor = new PCFIteratorRefsEditor();
        }
        else if( "iteratorRef".equals( subType ) )
        {
          editor = new PCFIteratorRefEditor();
        }
        else if( "iteratorDef".equals( subType ) )
        {
          editor = new PCFIteratorDefEditor();
        }
        else if( "exposedFlags".equals( subType ) )
        {
          editor = new PCFIteratorFlagsEditor();
        }
        else if( "widgetDef".equals( subType ) )
        {
          editor = new PCFWidgetDefEditor();
        }
        else if( "widgetRef".equals( subType ) )
        {
          editor = new PCFWidgetRefEditor();
        }
        else if( "widgetRefs".equals( subType ) )
        {
          editor = new PCFWidgetRefsEditor();
        }
      }
    }
    // Catches both a null subtype and any unrecognised subtype name, so every path returns a
    // usable editor.
    if( editor == null )
    {
      editor = new StringEditor();
    }
    // The editor receives the declaration and container before its cell editor is fetched and
    // bound to the same container.
    editor.init( pi, propertyEditorContainer );
    editor.getPropertyCellEditor().setContainer( propertyEditorContainer );
    editor.installTextEditorNavigationHandler();

    return editor;
  }
}
