/*
 * Editor view for enhancement sources. It reuses GosuClassView but switches the editor into
 * enhancement mode, shows the simple name with ".gsx", and resets the default loader's enhancement
 * index after each save.
 */
package com.elnovio.studio.shell.enhancement;

import com.elnovio.studio.shell.gosuclass.GosuClassBaseResourceTree;
import com.elnovio.studio.shell.gosuclass.GosuClassController;
import com.elnovio.studio.shell.gosuclass.GosuClassView;
import com.elnovio.studio.util.StudioUtilities;

import gw.lang.reflect.gs.GosuClassTypeLoader;

import java.io.IOException;

import javax.swing.Icon;

public class GosuEnhancementView extends GosuClassView
{
  public GosuEnhancementView( String strQualifiedClassName, GosuClassBaseResourceTree resourceTree )
  {
    super( strQualifiedClassName, GosuClassController.instance(), resourceTree );
  }

  @Override
  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/Enhancement.png" );
  }

  @Override
  protected boolean isEnhancement()
  {
    return true;
  }

  @Override
  protected String makeDisplayName()
  {
    // Example: "a.b.Foo" becomes "Foo.gsx". A name with no dot is kept whole.
    String strClassName = getGosuClassNode().getQualifiedClassName();
    int iIndex = strClassName.lastIndexOf( '.' );
    if( iIndex >= 0 )
    {
      strClassName = strClassName.substring( iIndex + 1 );
    }
    return strClassName + ".gsx";
  }

  @Override
  public synchronized void commitChanges() throws IOException
  {
    super.commitChanges();
    // Runs only after the base save succeeds; if super.commitChanges throws IOException the index
    // is not reset.
    GosuClassTypeLoader.getDefaultClassLoader().getEnhancementIndex().resetIndexes();
  }

  @Override
  protected void initEditorType()
  {
    // Both flags are set, turning class mode off and enhancement mode on.
    getEditor().setClass( false );
    getEditor().setEnhancement( true );
  }
}
