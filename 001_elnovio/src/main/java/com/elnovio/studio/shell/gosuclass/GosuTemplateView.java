/*
 * Editor view for a Gosu template. It switches the inherited editor from class mode to template
 * mode and names its tab after the short class name plus ".gst". It verifies through
 * GosuTemplateCompiler unless the resource is overridden.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.search.PatternedSourceInfoNode;
import com.elnovio.studio.shell.GosuTemplateCompiler;
import com.elnovio.studio.util.StudioUtilities;

import javax.swing.Icon;

public class GosuTemplateView extends GosuClassView
{
  public GosuTemplateView( String strQualifiedClassName, GosuClassBaseController gosuClassController, GosuClassBaseResourceTree gosuClassResourceTree )
  {
    super( strQualifiedClassName, gosuClassController, gosuClassResourceTree );
  }

  protected void initEditorType()
  {
    getEditor().setTemplate( true );
    getEditor().setClass( false );
  }

  protected String makeDisplayName()
  {
    String strClassName = getGosuClassNode().getQualifiedClassName();
    // For example, "a.b.Foo" gives "Foo.gst". A name with no dot is used whole, so "Foo" also
    // gives "Foo.gst".
    int iIndex = strClassName.lastIndexOf( '.' );
    if( iIndex >= 0 )
    {
      strClassName = strClassName.substring( iIndex + 1 );
    }
    return strClassName + ".gst";
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/FileTemplate.png" );
  }

  public SourceInfoTree verify( boolean bRecursive, boolean bSelection, int[] warnings, int[] errors )
  {
    // Overridden resources are not compiled. Instead, a tree holding a single node with the
    // localized "can't verify overridden" message is returned.
    if( getResourceTree().isOverridden() )
    {
      return new SourceInfoTree(
        new PatternedSourceInfoNode( null,
                                     StudioDisplayKeys.instance().resolve("AbstractView.Cant_verify_overridden",
                                                                   new String[]{}),
                                     null ) );
    }

    // Compiles the view's current class node against its resource tree.
    return new GosuTemplateCompiler( getGosuClassNode(), getResourceTree() ).verify( bRecursive, bSelection, warnings, errors );
  }
}
