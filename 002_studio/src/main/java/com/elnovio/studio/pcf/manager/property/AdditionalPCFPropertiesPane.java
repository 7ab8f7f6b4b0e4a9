/*
 * Abstract base for property panes that edit an XMLNodePanel. Subclasses supply the editor panel
 * through createPropertiesEditorPanel. Child selection and UI-state save and restore are passed on
 * to that panel only when it is a ChildListEditorPanel; otherwise these calls do nothing.
 */
package com.elnovio.studio.pcf.manager.property;

import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.property.PropertiesEditorPanel;
import com.elnovio.studio.pcf.property.PropertiesPane;
import com.intellij.psi.xml.XmlTag;

public abstract class AdditionalPCFPropertiesPane extends PropertiesPane<XMLNodePanel>
{
  public AdditionalPCFPropertiesPane( String strDisplayName )
    {
    super( strDisplayName );
    }

  @Override
  protected abstract PropertiesEditorPanel createPropertiesEditorPanel( XMLNodePanel node );

  /**
   * Defaults to false; subclasses can override it.
   */
  public boolean isTopLevelOnly()
    {
    return false;
    }

  public void selectChild( XmlTag tagChild )
    {
    if( _propertiesEditorPanel instanceof ChildListEditorPanel )
      {
      ((ChildListEditorPanel)_propertiesEditorPanel).selectChild( tagChild );
      }
    }

  public void selectChild( int iIndex )
    {
    if( _propertiesEditorPanel instanceof ChildListEditorPanel )
      {
      ((ChildListEditorPanel)_propertiesEditorPanel).selectChild( iIndex );
      }
    }

  /**
   * Returns null when the editor panel is not a ChildListEditorPanel, which includes a null panel
   * because instanceof is false for null, so callers must accept a null state.
   */
  public Object getUIState()
    {
    if( _propertiesEditorPanel instanceof ChildListEditorPanel )
      {
      return ((ChildListEditorPanel)_propertiesEditorPanel).getUIState();
      }
    return null;
    }

  /**
   * Ignored for other panel types, so state captured from a list pane has no effect on a pane
   * without a child list.
   */
  public void restoreUIState( Object state )
    {
    if( _propertiesEditorPanel instanceof ChildListEditorPanel )
      {
      ((ChildListEditorPanel)_propertiesEditorPanel).restoreUIState( state );
      }
    }
  }
