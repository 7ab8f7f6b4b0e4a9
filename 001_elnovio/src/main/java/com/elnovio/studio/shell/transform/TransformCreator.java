/*
 * Offers a "new transform class" choice in the studio shell. It is limited to Gosu class,
 * enhancement and package nodes that isInPackage matches against "transform", outside test trees,
 * and only while Transforms reports enabled. Choosing it opens a TransformSettingsDialog. The
 * protected hooks then supply the parts of the generated class: no constructor, no named base
 * class, and one static transform function whose parameters are the dialog's variable specs.
 */
package com.elnovio.studio.shell.transform;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.shell.enhancement.GosuEnhancementResourceTree;
import com.elnovio.studio.shell.enhancement.GosuTestClassResourceTree;
import com.elnovio.studio.shell.enhancement.GosuTestEnhancementResourceTree;
import com.elnovio.studio.shell.gosuclass.AbstractGosuClassCreator;
import com.elnovio.studio.shell.gosuclass.GosuClassPackageResourceTree;
import com.elnovio.studio.shell.gosuclass.GosuClassResourceTree;
import com.elnovio.studio.shell.gosuclass.GosuTestClassPackageResourceTree;
import com.elnovio.studio.shell.gosuclass.IGosuClassCreatorAutomator;
import com.elnovio.studio.shell.gosuclass.INewGosuClassDialog;
import com.elnovio.studio.util.StudioUtilities;

import javax.swing.Icon;

public class TransformCreator extends AbstractGosuClassCreator
{

  /**
   * All four conditions must hold. The test-tree node types pass the instanceof list too, so
   * keeping test trees out rests on the isInTestTree check alone.
   */
  public boolean canCreate(IResourceTree selection)
  {
    // Show up only in the transform package

    return (
        (selection instanceof GosuClassPackageResourceTree ||
            selection instanceof GosuEnhancementResourceTree ||
            selection instanceof GosuClassResourceTree ||
            selection instanceof GosuTestClassPackageResourceTree ||
            selection instanceof GosuTestEnhancementResourceTree ||
            selection instanceof GosuTestClassResourceTree) &&
            Transforms.isEnabled() &&
            isInPackage( selection, "transform" ) &&
            !isInTestTree( selection )
    );
  }

  protected String getConstructor( INewGosuClassDialog dialog )
  {
    return ""; // The default contructor is just fine
  }

  protected String getMethods( INewGosuClassDialog dialog )
  {
    // The cast holds because createNewDialog always builds a TransformSettingsDialog; a dialog of
    // any other type would throw ClassCastException here.
    TransformSettingsDialog d = (TransformSettingsDialog) dialog;
    StringBuilder sb = new StringBuilder();

    // The flag puts ", " only between specs, each written through its own toString. For example,
    // specs a and b give "  static function transform(a, b) {", an empty body and two blank lines;
    // with no specs the header is "transform()".
    boolean first = true;
    sb.append( "  static function transform(" );
    for( TransformVarSpec spec : d.getSpecs() )
    {
      if( !first )
      {
        sb.append( ", " );
      }
      sb.append( spec );
      first = false;
    }
    sb.append( ") {\n\n  }\n\n" );

    return sb.toString();
  }

  protected INewGosuClassDialog createNewDialog( IResourceTree selection )
  {
    // The dialog is parented to the shell's frame, and it is given the selection that canCreate
    // accepted.
    return new TransformSettingsDialog( _shell.getFrame(), selection );
  }

  protected boolean isMustEndInTest()
  {
    return false;
  }

  protected String getBaseClassFullyQualifiedName()
  {
    // No superclass name is supplied.
    return null;
  }

  public String getDisplayName()
  {
    // The empty array means the resolved display text receives no substitution arguments.
    return StudioDisplayKeys.instance().resolve("TransformCreator.Transform", new String[0]);
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/FileClass.png" );
  }

  public IGosuClassCreatorAutomator getAutomator()
  {
    // Returns null, so there is no automator for this creator.
    return null;
  }

  public boolean isVisible()
  {
    return true;
  }
}
