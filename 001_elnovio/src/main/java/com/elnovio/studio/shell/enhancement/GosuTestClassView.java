/*
 * Editor view for Gosu test classes. It marks itself as a test and picks its icon from whether the
 * type extends TestBase or AbstractSmokeTest. The icon is resolved lazily on the parser thread.
 */
package com.elnovio.studio.shell.enhancement;

import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.shell.gosuclass.GosuClassBaseController;
import com.elnovio.studio.shell.gosuclass.GosuClassBaseResourceTree;
import com.elnovio.studio.shell.gosuclass.GosuClassView;
import com.elnovio.studio.util.StudioUtilities;

import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.testharness.TestBase;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public class GosuTestClassView extends GosuClassView
{
  public GosuTestClassView( String strQualifiedClassName, GosuClassBaseController gosuClassController, GosuClassBaseResourceTree resourceTree )
  {
    super( strQualifiedClassName, gosuClassController, resourceTree );
  }

  private Icon _icon;

  @Override
  public Icon getIcon( int iTypeFlags )
  {
    // The first call returns the plain class icon and queues resolution on the parser thread.
    // Because that task runs off the Swing thread, the label-change event is sent back through
    // invokeLater so listeners update on the event thread.
    if( _icon == null )
    {
      _icon = StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/FileClass.png" );
      GosuEditor.postTaskInParserThread( new Runnable()
      {
        public void run()
        {
          _icon = getIcon();
          SwingUtilities.invokeLater( new Runnable()
          {
            public void run()
            {
              fireLabelChanged();
            }
          } );
        }
      });
    }
    return _icon;
  }

  private ImageIcon getIcon()
  {
    // Unlike the tree node, AbstractSmokeTest is looked up by name on every call. If it is not
    // resolvable the result is null, and a TestBase subtype then gets the plain test icon.
    IType type = TypeSystem.getByFullNameIfValid( getGosuClassNode().getQualifiedClassName() );
    if( type != null && TypeSystem.get( TestBase.class ).isAssignableFrom( type ) )
    {
      IType smokeTest = TypeSystem.getByFullNameIfValid( "gw.testharness.AbstractSmokeTest" );
      if( smokeTest != null && smokeTest.isAssignableFrom( type ) )
      {
        return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/Smoketest.png" );
      }
      else
      {
        return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/Test.png" );
      }
    }
    else
    {
      return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/FileClass.png" );
    }
  }

  @Override
  protected boolean isTest()
  {
    // Always true, which marks every view of this kind as a test for the base view.
    return true;
  }
}
