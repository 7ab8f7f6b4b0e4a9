/*
 * An abstract properties pane over XMLNodePanel nodes whose subclasses build the editor panel. Its
 * child-selection and UI-state methods act only when that editor is a ChildListEditorPanel, and
 * otherwise do nothing or return null.
 */
package com.elnovio.studio.shell.pcf.manager.property;

import com.elnovio.studio.property.PropertiesEditorPanel;
import com.elnovio.studio.property.PropertiesPane;
import com.elnovio.studio.shell.PropertiesPaneDisposalListener;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;

/**
 * Base class to represent additional properties pane to incorporate in property editor for a PCF node.
 * The properties pane provide more editable properties through child nodes.
 */
public abstract class AdditionalPCFPropertiesPane extends PropertiesPane<XMLNodePanel>
{
  public AdditionalPCFPropertiesPane( String strDisplayName, PropertiesPaneDisposalListener disposalListener )
  {
    super( strDisplayName, disposalListener );
  }

  protected abstract PropertiesEditorPanel createPropertiesEditorPanel( XMLNodePanel node );

  public boolean isTopLevelOnly()
  {
    return false;
  }

  /**
   * Both selectChild overloads do nothing when the editor panel is another kind or not yet set,
   * because instanceof is false for null.
   */
  public void selectChild( CharSequence childTypeName )
  {
    if( _propertiesEditorPanel instanceof ChildListEditorPanel )
    {
      ((ChildListEditorPanel) _propertiesEditorPanel).selectChild( childTypeName );
    }
  }

  public void selectChild( int index )
  {
    if( _propertiesEditorPanel instanceof ChildListEditorPanel )
    {
      ((ChildListEditorPanel) _propertiesEditorPanel).selectChild( index );
    }
  }

  /**
   * Null here means no child-list state exists. restoreUIState hands whatever it is given to a
   * ChildListEditorPanel, and ignores it for any other editor.
   */
  public Object getUIState()
  {
    if( _propertiesEditorPanel instanceof ChildListEditorPanel )
    {
      return ((ChildListEditorPanel) _propertiesEditorPanel).getUIState();
    }
    return null;
  }

  public void restoreUIState( Object uiState )
  {
    if( _propertiesEditorPanel instanceof ChildListEditorPanel )
    {
      ((ChildListEditorPanel) _propertiesEditorPanel).restoreUIState( uiState );
    }
  }
}
