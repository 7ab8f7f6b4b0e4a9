/*
 * Carries out the SCM actions for one typelist tree node. It resolves the TypelistResource on each
 * call through the controller, using the tree's module and typelist name. Edit can prompt first,
 * for extending an internal-only typelist or for copy-on-edit, and then edits the resource.
 * Whatever the outcome, it drops the node from the ScmStatusMonitor cache. Delete goes back
 * through the tree's own confirmation flow, while revert and the state query call the resource
 * directly. SCM errors are shown or logged rather than thrown, and sync and move are unsupported.
 */
package com.elnovio.studio.shell.typelists;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.ScmStatusMonitor;
import com.elnovio.studio.scm.IResourceScmActions;
import com.elnovio.studio.scm.ScmConsolePane;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.ExceptionUtil;

import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class TypelistScmActions implements IResourceScmActions {
  private final TypelistResourceTree _resourceTree;

  public TypelistScmActions( TypelistResourceTree typelistResourceTree )
  {
    _resourceTree = typelistResourceTree;
  }

  @Override
  public boolean edit()
  {
    return edit( true );
  }

  /**
   * The internal-only check comes first, so a typelist that is both internal-only and copy-on-edit
   * sees only the extension prompt. Declining either prompt returns false without editing, and
   * prompt set to false skips both checks.
   */
  private boolean edit( boolean prompt )
  {
    TypelistResource typelistState = getTypelistResource();
    final boolean promptResult;
    if( prompt && typelistState.isInternalOnly()) {
      promptResult = promptForExtendInternal();
    }
    else if( prompt &&  typelistState.requiresCopyOnEdit() ) {
      promptResult = promptForCopyOnEdit();
    }
    else {
      promptResult = true;
    }
    boolean result;
    if( promptResult ) {
      try
      {
        typelistState.edit();
        result = true;
      }
      catch( ScmAdapterException ex )
      {
        MessageDisplay.displayError( ex );
        result = false;
      }
    }
    else
    {
      result = false;
    }
    // Runs on every path, including declined prompts and failed edits.
    ScmStatusMonitor.instance().removeFromCache( _resourceTree );
    return result;
  }

  @Override
  public boolean editNoPrompt()
  {
    return edit( false );
  }

  private TypelistResource getTypelistResource()
  {
    return TypelistResourceController.getInstance().getResource( _resourceTree.getModule(), _resourceTree.getTypelistName() );
  }

  private boolean promptForCopyOnEdit() {
    String message = "<html>" + StudioDisplayKeys.instance().resolve( "TypelistScmActions.Editing_", "<b>" + _resourceTree.getTypelistName() + "</b>" ) + "</html>";
    return MessageDisplay.displayConfirmation( message, JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION;
  }

  private boolean promptForExtendInternal() {
    return MessageDisplay.displayConfirmation( StudioDisplayKeys.instance().resolve( "TypelistScmActions._will_cause_an_extension_file_t", _resourceTree.getTypelistName() ), JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION;
  }

  @Override
  public boolean canEdit()
  {
    return true;
  }

  @Override
  public void sync()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean canSync()
  {
    return false;
  }

  @Override
  public void revert()
  {
    try
    {
      getTypelistResource().revert();
    }
    catch( ScmAdapterException ex )
    {
      MessageDisplay.displayError( ex );
    }
  }

  @Override
  public boolean canRevert()
  {
    return true;
  }

  @Override
  public boolean delete()
  {
    try
    {
      // True means the tree's delete returned normally. Declined confirmations and SCM errors are
      // handled inside that method, so they also give true here.
      _resourceTree.delete();
      return true;
    }
    catch( Exception e )
    {
      MessageDisplay.displayError( e );
      return false;
    }
  }

  @Override
  public boolean canDelete() {
    // Every state except CANNOT_DELETE allows the action, including CAN_REVERT_TO_BASE.
    return _resourceTree.getDeletionState() != DeletionState.CANNOT_DELETE;
  }

  @Override
  public void move( File file )
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean canMove()
  {
    return false;
  }

  @Override
  public IScmAdapter.ScmState getScmState()
  {
    IScmAdapter.ScmState result;
    TypelistResource resource = getTypelistResource();
    try {
      // A name with no resource gives null instead of a state.
      result = resource == null ? null : resource.getScmState();
    } catch (ScmAdapterException e) {
      // On the Swing event thread the error goes to a dialog. On other threads the stack trace is
      // appended to the SCM console pane instead, and both paths return null.
      if(SwingUtilities.isEventDispatchThread()) {
        MessageDisplay.displayError(e);
      }
      else {
        ScmConsolePane.getInstance().appendText(ExceptionUtil.getStackTrace(e));
      }
      result = null;
    }
    return result;
  }

  /**
   * Final, so subclasses can read the tree but cannot redirect which tree the actions use.
   */
  protected final TypelistResourceTree getResourceTree()
  {
    return _resourceTree;
  }
}
