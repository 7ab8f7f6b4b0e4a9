/*
 * Edits a widget reference attribute whose choices are widget ids from a WidgetModel. In
 * single-selection mode "DATA_ONLY" is added as the first choice.
 */
package com.elnovio.studio.pcf.editors;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.property.IPropertyEditorContainer;
import com.elnovio.studio.pcf.property.editors.WidgetModel;

import java.util.List;

public class PCFWidgetRefEditor extends PCFPopupListEditor
{
  private WidgetModel _widgetModel;

  @Override
  public void init( XmlAttributeDeclaration propertyInfo, IPropertyEditorContainer propertyEditorContainer )
  {
    _widgetModel = new WidgetModel( propertyEditorContainer, propertyInfo );
    // Must come before super.init, which calls getModel and reads the widget ids.
    _widgetModel.collectTargets();
    super.init( propertyInfo, propertyEditorContainer );
  }

  protected String getPopupListModelTypeName()
  {
    return PCFBundle.message( "PCFWidgetRefEditor.Widgets" );
  }

  protected List getModel()
  {
    List<String> widgetIds = _widgetModel.getWidgetIds();
    if( !_allowMultiSelect )
    {
      // Index 0 puts this choice first in the popup; it is added only when multi-select is off.
      widgetIds.add( 0, "DATA_ONLY" );
    }
    return widgetIds;
  }

}
