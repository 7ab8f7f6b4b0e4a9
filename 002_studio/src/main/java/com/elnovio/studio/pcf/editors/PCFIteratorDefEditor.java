/*
 * Popup-list editor for an iterator definition attribute that lists iterator ids from an
 * IteratorModel built in init. It tracks the node's applicable attribute, and while that is false
 * the list is empty and shouldParseValue returns false. init registers the editor on every
 * mediator of its container for widget changes. When the widget of an ExposeIteratorNode tag
 * changes, the value type may be filled in, depending on the project setting, and all mediators
 * are refreshed. init must run first because the model and container are set only there.
 */
package com.elnovio.studio.pcf.editors;

import com.elnovio.pcf.schema.pl.elements.ExposeIteratorNode;
import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.property.IPropertiesOwner;
import com.elnovio.studio.pcf.property.IPropertyEditorContainer;
import com.elnovio.studio.pcf.property.PropertyEditorMediator;
import com.elnovio.studio.pcf.property.editors.IteratorModel;
import com.elnovio.studio.settings.StudioProjectSettings;
import com.intellij.psi.xml.XmlTag;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;

public class PCFIteratorDefEditor extends PCFPopupListEditor
{
  /**
   * Stays true until init reads the attribute; a missing attribute also counts as applicable.
   */
  private boolean _applicable = true;
  private IteratorModel _iteratorModel;
  private IPropertyEditorContainer _container;

  @Override
  @SuppressWarnings( "BooleanMethodIsAlwaysInverted" )
  protected boolean shouldParseValue()
  {
    return _applicable;
  }

  protected IteratorModel getIteratorModel()
  {
    return _iteratorModel;
  }

  @Override
  public void init( XmlAttributeDeclaration propertyInfo, IPropertyEditorContainer propertyEditorContainer )
  {
    // Stored before addListener and doAutoFill use it to reach the mediators and the project.
    _container = propertyEditorContainer;
    _iteratorModel = new IteratorModel( propertyEditorContainer );
    _iteratorModel.collectIterators();

    XmlTag currentNode = _iteratorModel.getCurrentNode();
    _iteratorModel.collectIterators();
    String applicableString = PCFPsiUtil.getAttributeValue( currentNode, ExposeIteratorNode.APPLICABLE );
    // At init a missing applicable attribute reads as applicable.
    _applicable = applicableString == null || Boolean.parseBoolean( applicableString );
    // Makes propertyChange receive widget attribute changes from each mediator of the container.
    addListener( ExposeIteratorNode.WIDGET.getAttributeName(), this );

    super.init( propertyInfo, propertyEditorContainer );
  }

  /**
   * IF_EMPTY fills only when the current value type is null or empty, ALWAYS overwrites an
   * existing one, and any other setting never fills.
   */
  private boolean doAutoFill( boolean isEmpty )
  {
    // Whether to fill in the value type follows the project's auto-fill setting
    IPropertiesOwner propertyOwner = _container.getPropertyOwner();
    switch( StudioProjectSettings.getInstance( propertyOwner.getProject() )
      .get( StudioProjectSettings.PCF_AUTO_FILL_VALUETYPE ) )
    {
      case IF_EMPTY:
        return isEmpty;
      case ALWAYS:
        return true;
      default:
        return false;
    }
  }

  @Override
  public void propertyChange( PropertyChangeEvent evt )
  {
    // Only events whose source is an ExposeIteratorNode tag are handled here; every event still
    // reaches super.propertyChange.
    if( evt.getSource() instanceof XmlTag && PCFPsiUtil.instanceOf( (XmlTag)evt.getSource(), ExposeIteratorNode.class ) )
    {
      if( ExposeIteratorNode.WIDGET.getAttributeName().equals( evt.getPropertyName() ) )
      {
        final XmlTag iteratorNode = (XmlTag)evt.getSource();
        String oldValueType = PCFPsiUtil.getAttributeValue( iteratorNode, ExposeIteratorNode.VALUE_TYPE );
        boolean empty = oldValueType == null || oldValueType.isEmpty();
        boolean autoFill = doAutoFill( empty );
        if( autoFill )
        {
          String newValue = (String)evt.getNewValue();
          // The value type is derived from the new widget value by the model, then all mediators
          // refresh so the new value type is shown.
          PCFPsiUtil.setAttributeValue( iteratorNode, ExposeIteratorNode.VALUE_TYPE, _iteratorModel.getIteratorValueType( newValue ) );
          refresh();
        }
      }
      else if( ExposeIteratorNode.APPLICABLE.getAttributeName().equals( evt.getPropertyName() ) )
      {
        String newValue = (String)evt.getNewValue();
        // A null value, meaning the attribute was removed, counts as applicable; only "true" in
        // any case parses true, so "false" or "yes" disables the list.
        _applicable = newValue == null || Boolean.parseBoolean( newValue );
      }
    }
    super.propertyChange( evt );
  }

  @Override
  protected List getModel()
  {
    if( !_applicable )
    {
      return Collections.emptyList();
    }

    return _iteratorModel.getIteratorIds();
  }

  @Override
  protected String getPopupListModelTypeName()
  {
    return PCFBundle.message( "PCFIteratorDefEditor.Iterators" );
  }

  private void addListener( String propertyName, PropertyChangeListener listener )
  {
    _container.getEditorMediators().forEach( m ->
      m.addPropertyChangeListener( propertyName, listener ) );
  }

  private void refresh()
  {
    _container.getEditorMediators().forEach( PropertyEditorMediator::refresh );
  }

}
