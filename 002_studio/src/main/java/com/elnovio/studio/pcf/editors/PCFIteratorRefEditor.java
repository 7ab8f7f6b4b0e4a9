/*
 * Popup-list editor that lists iterators from an IteratorModel built and filled in init before
 * super.init. updateListModel collects iterators again before the base class rebuilds, so the list
 * follows the current PCF content.
 */
package com.elnovio.studio.pcf.editors;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.property.IPropertyEditorContainer;
import com.elnovio.studio.pcf.property.editors.IteratorModel;

import java.util.List;

public class PCFIteratorRefEditor extends PCFPopupListEditor
{
  private IteratorModel _iteratorModel;

  @Override
  public void init( XmlAttributeDeclaration propertyInfo, IPropertyEditorContainer propertyEditorContainer )
  {
    _iteratorModel = new IteratorModel( propertyEditorContainer );
    _iteratorModel.collectIterators();
    super.init( propertyInfo, propertyEditorContainer );
  }

  @Override
  protected String getPopupListModelTypeName()
  {
    return PCFBundle.message( "PCFIteratorRefEditor.Iterators" );
  }

  @Override
  protected List getModel()
  {
    return _iteratorModel.getIterators();
  }


  @Override
  public void updateListModel()
  {
    // Collecting first means the base rebuild reads fresh iterators through getModel.
    _iteratorModel.collectIterators();
    super.updateListModel();
  }
}
