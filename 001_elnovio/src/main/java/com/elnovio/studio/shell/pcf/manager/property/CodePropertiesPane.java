/*
 * Properties pane that shows a node's code in a CodeEditorPanel and is offered only at top level.
 * It forwards feature selection and line navigation to that panel.
 */
package com.elnovio.studio.shell.pcf.manager.property;

import com.elnovio.studio.property.PropertiesEditorPanel;
import com.elnovio.studio.shell.PropertiesPaneDisposalListener;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.lang.tidb.IFeatureInfoRecord;

import javax.swing.Icon;

public class CodePropertiesPane extends AdditionalPCFPropertiesPane
{
  private static volatile CodePropertiesPane _instance;

  /**
   * Lazily creates one shared instance with no disposal listener. The volatile field and the
   * second null check under the class lock keep concurrent callers from building two.
   */
  public static CodePropertiesPane getInstance() 
  {
    if( _instance == null ) 
    {
      synchronized( CodePropertiesPane.class ) 
      {
        if( _instance == null ) 
        {
          _instance = new CodePropertiesPane( null );
        }
      }
    }
    return _instance;
  }

  public CodePropertiesPane(PropertiesPaneDisposalListener disposalListener)
  {
    super( "CodePropertiesPane.Code", disposalListener);
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/code.png" );
  }

  protected PropertiesEditorPanel createPropertiesEditorPanel( XMLNodePanel owner )
  {
    return new CodeEditorPanel( owner );
  }

  public boolean isTopLevelOnly()
  {
    return true;
  }

  /**
   * The cast holds as long as the current panel is one built by createPropertiesEditorPanel.
   */
  public void selectFeature( IFeatureInfoRecord feature )
  {
    ((CodeEditorPanel)_propertiesEditorPanel).selectFeature( feature );
  }
  public void gotoLine( final int line, final int column )
  {
    ((CodeEditorPanel)_propertiesEditorPanel).gotoLine( line, column );
  }
}
