/*
 * Editor view for a test enhancement that keeps the test-class view from its superclass but swaps
 * in the enhancement icon, titles itself with the short class name plus ".gsx", and puts its
 * editor in enhancement mode rather than class mode.
 */
package com.elnovio.studio.shell.enhancement;

import com.elnovio.studio.shell.gosuclass.GosuClassBaseController;
import com.elnovio.studio.shell.gosuclass.GosuClassBaseResourceTree;
import com.elnovio.studio.util.StudioUtilities;

import javax.swing.Icon;

public class GosuTestEnhancementView extends GosuTestClassView
{
  public GosuTestEnhancementView( String strQualifiedClassName,
                                  GosuClassBaseController gosuClassController,
                                  GosuClassBaseResourceTree resourceTree )
  {
    super( strQualifiedClassName, gosuClassController, resourceTree );
  }

  @Override
  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/Enhancement.png" );
  }

  @Override
  protected String makeDisplayName()
  {
    String strClassName = getGosuClassNode().getQualifiedClassName();
    // For a name like "a.b.Foo" the text after the last dot gives "Foo.gsx"; a name with no dot is
    // used whole, giving "Foo.gsx" for "Foo".
    int iIndex = strClassName.lastIndexOf( '.' );
    if( iIndex >= 0 )
    {
      strClassName = strClassName.substring( iIndex + 1 );
    }
    return strClassName + ".gsx";
  }

  protected void initEditorType()
  {
    getEditor().setClass( false );
    // Class mode is switched off before enhancement mode is switched on, so the editor is left in
    // enhancement mode only.
    getEditor().setEnhancement( true );
  }

  protected boolean isEnhancement()
  {
    return true;
  }
}
