/*
 * Edits a widget definition attribute whose popup choices are widget ids from a WidgetModel, but
 * only while the tag's applicable attribute is true or absent. When it is not applicable the list
 * is empty and any text is accepted without parsing; changes to that attribute switch the mode and
 * refresh the list.
 */
package com.elnovio.studio.pcf.editors;

import com.elnovio.pcf.schema.pl.elements.ExposeNode;
import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.property.IPropertyEditorContainer;
import com.elnovio.studio.pcf.property.editors.WidgetModel;
import com.intellij.psi.xml.XmlTag;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;

public class PCFWidgetDefEditor extends PCFPopupListEditor implements PropertyChangeListener
{
  private WidgetModel _widgetModel;
  /**
   * Starts true and is recomputed in init and on each change of the applicable attribute.
   */
  private boolean _applicable = true;

  public void init( XmlAttributeDeclaration propertyInfo, IPropertyEditorContainer propertyEditorContainer )
  {
    _widgetModel = new WidgetModel( propertyEditorContainer, propertyInfo );
    // Targets are collected before super.init, whose first getModel call reads the widget ids.
    _widgetModel.collectTargets();
    XmlTag currentNode = propertyEditorContainer.getXmlTag();
    String applicableString = PCFPsiUtil.getAttributeValue( currentNode, ExposeNode.APPLICABLE );
    // At init, a missing applicable attribute counts as applicable, as it does on change.
    _applicable = applicableString == null || Boolean.parseBoolean( applicableString );
    // Last, because super.init calls getModel, which needs both _widgetModel and _applicable set.
    super.init( propertyInfo, propertyEditorContainer );
  }

  @Override
  public void propertyChange( PropertyChangeEvent evt )
  {
    // The flag is updated before the superclass refreshes the list, so the refresh sees the new
    // state.
    if( ExposeNode.APPLICABLE.getAttributeName().equals( evt.getPropertyName() ) )
    {
      String newValue = (String)evt.getNewValue();
      _applicable = newValue == null || Boolean.parseBoolean( newValue );
    }
    super.propertyChange( evt );
  }

  protected List getModel()
  {
    if( !_applicable )
    {
      return Collections.emptyList();
    }
    return _widgetModel.getWidgetIds();
  }

  @Override
  protected boolean shouldParseValue()
  {
    return _applicable;
  }

  @Override
  protected String getPopupListModelTypeName()
  {
    return PCFBundle.message( "PCFWidgetDefEditor.Widgets" );
  }
}
