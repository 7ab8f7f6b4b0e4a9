/*
 * Carries out SCM actions for one single-file tree node by looking up its module's resource
 * through the tree's controller on every call. Only editing, reverting and reading the SCM state
 * are offered; delete, move and sync throw UnsupportedOperationException. SCM failures are
 * reported to the user and turned into null or false instead of being thrown. After each edit
 * attempt that does not throw, the tree is dropped from the SCM status cache so its state is
 * re-read.
 */
package com.elnovio.studio.shell.singlefile;

import com.elnovio.studio.StudioDisplayKeys;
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

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.functors.TruePredicate;

public class SingleFileScmActions implements IResourceScmActions
{
  private final SingleFileResourceTreeBase _resourceTree;

  public SingleFileScmActions(SingleFileResourceTreeBase resourceTree)
  {
    _resourceTree = resourceTree;
  }

  /**
   * Deleting through SCM actions is not offered, matching delete, which throws.
   */
  public boolean canDelete()
  {
    return false;
  }

  public boolean canEdit()
  {
    return true;
  }

  public boolean canMove()
  {
    return false;
  }

  public IScmAdapter.ScmState getScmState()
  {
    try
    {
      return getResource().getScmState();
    }
    catch (ScmAdapterException e)
    {
      // Only show an error dialog on the event dispatch thread; otherwise write the trace to the SCM console.
      if (SwingUtilities.isEventDispatchThread())
      {
        MessageDisplay.displayError(e);
      }
      else
      {
        ScmConsolePane.getInstance().appendText(ExceptionUtil.getStackTrace(e));
      }
      // Callers get null as the state whenever the SCM query fails.
      return null;
    }
  }

  public boolean canRevert()
  {
    return true;
  }

  public boolean canSync()
  {
    return false;
  }

  public boolean delete()
  {
    throw new UnsupportedOperationException();
  }

  public boolean edit()
  {
    // Passed to the copy-on-edit step, so the confirmation dialog decides whether a copy is made.
    Predicate prompt = new Predicate()
    {
      public boolean evaluate(Object object)
      {
        // Outside the event dispatch thread no dialog is shown and the edit is allowed without a warning
        return !SwingUtilities.isEventDispatchThread() || MessageDisplay.displayConfirmation("<html>" + StudioDisplayKeys.instance().resolve("SingleFileScmActions.Editing_", new String[] { "<b>" + _resourceTree.getDisplayName() + "</b>" }) + "</html>", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
      }
    };
    return edit(prompt);
  }

  private boolean edit(Predicate prompt)
  {
    try
    {
      boolean rtn = getResource().edit(prompt);
      // Removed from the cache even when edit returned false, but not when it threw.
      ScmStatusMonitor.instance().removeFromCache(_resourceTree);
      return rtn;
    }
    catch (ScmAdapterException e)
    {
      MessageDisplay.displayError(e);
      return false;
    }
  }

  public boolean editNoPrompt()
  {
    // Always-true predicate: any copy-on-edit proceeds without asking.
    return edit(TruePredicate.INSTANCE);
  }

  public void move(File dest)
  {
    throw new UnsupportedOperationException();
  }

  public void revert()
  {
    try
    {
      getResource().revert();
    }
    catch (ScmAdapterException e)
    {
      MessageDisplay.displayError(e);
    }
  }

  public void sync()
  {
    throw new UnsupportedOperationException();
  }

  private SingleFileResource getResource()
  {
    return _resourceTree.getResourceController().getResource(_resourceTree.getModule());
  }
}
