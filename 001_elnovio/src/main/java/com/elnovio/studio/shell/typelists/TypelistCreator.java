/*
 * Offers typelist creation in the shell, but only when the selection is the root typelists node.
 * create shows a NewTypelistDialog, asks TypelistResourceController to create the typelist in the
 * selection's module, and then opens the new content in the shell. Automation goes through a
 * SafeAutomatorProxy that wraps an inner implementation. That implementation runs create on the
 * selected tree or deletes it.
 */
package com.elnovio.studio.shell.typelists;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.api.shell.IResourceCreator;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.shell.typelists.automation.ITypelistCreatorAutomator;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;

import gw.api.scm.ScmAdapterException;

import java.io.IOException;

import javax.swing.Icon;

public class TypelistCreator implements IResourceCreator, IAutomatable
{
  private final ITypelistCreatorAutomator _automator;

  public TypelistCreator()
  {
    // The inner automator is wrapped in the proxy, and only the proxied object is handed out by
    // getAutomator.
    _automator = SafeAutomatorProxy.get(
      ITypelistCreatorAutomator.class, new UnsafeTypelistCreatorAutomatorImpl());
  }

  public void initialize( IShell shell, IService parent )
  {
    // Do nothing.
  }

  public boolean canCreate(IResourceTree selection)
  {
    // Creation is offered only for the root typelists node, not for a single typelist or any other
    // tree node.
    return selection instanceof RootTypelistsResourceTree;
  }

  /**
   * Creates a new typelist resource.
   *
   * @param selection The owning IResourceTree node.
   * @param args Optional creation parameters.
   */
  public void create( IResourceTree selection, Object... args )
  {
    IShell shell = IShell.GET.instance();
    NewTypelistDialog dlg = new NewTypelistDialog( shell.getFrame(), selection.getModule() );
    dlg.setVisible( true );
    // Nothing is created unless the dialog was confirmed.
    if( dlg.isOk() )
    {
      String typelistName = dlg.getInputName();
      try
      {
        TypelistResourceController.getInstance().create(selection.getModule(), typelistName);
      }
      catch (ScmAdapterException e)
      {
        // SCM and IO failures are reported to the user as message text.
        MessageDisplay.displayError( e.getMessage() );
      }
      catch (IOException e)
      {
        MessageDisplay.displayError( e.getMessage() );
      }
      // The shell is asked to open the content id derived from the typed name whether or not the
      // creation above succeeded.
      shell.editResource(selection, TypelistResourceController.getInstance().getContentId(typelistName), null);
    }
  }

  public String getDisplayName()
  {
    return StudioDisplayKeys.instance().resolve("TypelistCreator.Typelist");
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/Typelist.png" );
  }

  public ITypelistCreatorAutomator getAutomator()
  {
    return _automator;
  }

  private class UnsafeTypelistCreatorAutomatorImpl implements ITypelistCreatorAutomator
  {
    public void create()
    {
      // Creation runs against whatever tree is currently selected in the shell, with no varargs.
      TypelistCreator.this.create( IShell.GET.instance().getSelectedResourceTree() );
    }

    public void delete()
    {
      // The cast assumes the selected tree is a TypelistResourceTree.
      TypelistResourceTree resourceTree = (TypelistResourceTree )IShell.GET.instance().getSelectedResourceTree();
      resourceTree.delete();
    }
  }

  public boolean isVisible()
  {
    return true;
  }
}
