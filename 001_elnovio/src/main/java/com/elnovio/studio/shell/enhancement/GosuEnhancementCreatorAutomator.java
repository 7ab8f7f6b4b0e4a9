/*
 * Adapts the automation interface to GosuEnhancementCreator, always acting on the shell's
 * currently selected resource tree.
 */
package com.elnovio.studio.shell.enhancement;

import com.elnovio.studio.api.shell.IResourceTree;

public class GosuEnhancementCreatorAutomator implements IGosuEnhancementCreatorAutomator
{
  private GosuEnhancementCreator _gosuEnhancementCreator;

  public GosuEnhancementCreatorAutomator( GosuEnhancementCreator gosuEnhancementCreator )
  {
    _gosuEnhancementCreator = gosuEnhancementCreator;
  }

  @Override
  public void createEnhancement( String fullyQualifiedEnhancementName, String typeToEnhance )
  {
    IResourceTree selection = _gosuEnhancementCreator.getShell().getSelectedResourceTree();
    // Splits the name at its last dot, so "a.b.Foo" gives package "a.b" and name "Foo". The name
    // must contain a dot, or substring(0, -1) throws StringIndexOutOfBoundsException.
    _gosuEnhancementCreator.createEnhancement( fullyQualifiedEnhancementName,
                                               fullyQualifiedEnhancementName.substring( 0, fullyQualifiedEnhancementName.lastIndexOf( '.' ) ),
                                               fullyQualifiedEnhancementName.substring( fullyQualifiedEnhancementName.lastIndexOf( '.' ) + 1 ),
                                               typeToEnhance, selection );
  }

  @Override
  public void createViaDialog()
  {
    IResourceTree selection = _gosuEnhancementCreator.getShell().getSelectedResourceTree();
    // The null becomes the varargs array. create never reads its args.
    _gosuEnhancementCreator.create( selection, null );
  }

  @Override
  public void create()
  {
    createViaDialog();
  }

  @Override
  public void delete()
  {
    throw new UnsupportedOperationException( "TODO: implement" );
  }
}
