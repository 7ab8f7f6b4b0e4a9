/*
 * Adds a smoke-test entry to the new-class options, reusing the test-class creation flow. It
 * changes only the superclass, which is AbstractSmokeTest, the generated constructor, which takes
 * the test name, and the annotations, of which there are none. The entry is shown and usable only
 * when the studio runs in internal mode.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.shell.StudioConfiguration;
import com.elnovio.studio.util.StudioUtilities;

import javax.swing.Icon;

public class GosuSmokeTestClassCreator extends GosuTestClassCreator
{
  public boolean canCreate( IResourceTree selection ) {
    // Internal mode is checked first, so the inherited test-tree check runs only in internal mode.
    return StudioConfiguration.getInstance().isInInternalMode() && super.canCreate(selection);
  }

  protected String getAnnotations( INewGosuClassDialog dialog )
  {
    return "";
  }

  protected String getBaseClassFullyQualifiedName()
  {
    return "gw.testharness.AbstractSmokeTest";
  }

  protected String getConstructor( INewGosuClassDialog dialog )
  {
    // The generated Gosu constructor passes testName on to the base class and ends with a blank
    // line.
    return "  construct(testName : String) {\n    super(testName)\n  }\n\n";
  }

  public String getDisplayName()
  {
    return StudioDisplayKeys.instance().resolve("GosuSmokeTestClassCreator.Smoke_Test", new String[]{});
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/Smoketest.png" );
  }

  @Override
  public boolean isVisible()
  {
    return StudioConfiguration.getInstance().isInInternalMode();
  }
}
