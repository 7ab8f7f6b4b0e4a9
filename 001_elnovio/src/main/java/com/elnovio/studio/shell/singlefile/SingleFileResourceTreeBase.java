/*
 * Shows one configuration file of a module as a leaf in the resource tree, delegating file access
 * to the SingleFileResourceController that subclasses return. The resource is looked up through
 * that controller by the tree's module on every use. A listener added in initialize refreshes the
 * tree when the controller fires update events for its content id, and SCM operations go through a
 * SingleFileScmActions bound to this tree. Copying, cutting, pasting, duplicating and renaming are
 * all refused.
 */
package com.elnovio.studio.shell.singlefile;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.scm.IResourceScmActions;
import com.elnovio.studio.util.MessageDisplay;

import gw.api.scm.ScmAdapterException;

import java.awt.datatransfer.Clipboard;
import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Abstract base class for code which expose a set of configuration files in the tree by delegating to a
 * {@link SingleFileResourceController}.
 */
public abstract class SingleFileResourceTreeBase extends EditableResourceTree
{
  /**
   * Built with this tree so its SCM calls resolve the same module's resource.
   */
  private final SingleFileScmActions _scmActions = new SingleFileScmActions(this);

  public void initialize(IShell shell, IService parent)
  {
    super.initialize(shell, parent);
    // Registered after the base initialization, so update events from the controller reach this
    // tree through SingleFileTreeUpdater.
    getResourceController().addResourceListener(new SingleFileTreeUpdater(this));
  }

  public boolean canCreateView()
  {
    return true;
  }

  public boolean canSetDisplayName()
  {
    return false;
  }

  public List<? extends IResourceTree> getChildren()
  {
    return Collections.emptyList();
  }

  public MenuExtension[] getContextMenu()
  {
    // Don't inherit the editable resource tree context menu.
    return new MenuExtension[0];
  }

  public Object getGlobalPreferences()
  {
    return null;
  }

  public IPropertiesOwner getProperties()
  {
    return null;
  }

  public boolean isFolder()
  {
    return false;
  }

  public boolean isReadonly()
  {
    return getResource().isReadonly();
  }

  private SingleFileResource getResource()
  {
    return getResourceController().getResource(getModule());
  }

  public boolean isVisible()
  {
    return true;
  }

  public void refresh(boolean bIncludeChildren)
  {
    // A leaf has no children, but listeners are still told about a child change so they can redraw
    // it.
    if (bIncludeChildren)
    {
      fireChildrenChanged();
    }
  }

  public void setDisplayName(String name)
  {
    throw new UnsupportedOperationException();
  }

  public boolean canClipCopy(Clipboard c)
  {
    return false;
  }

  public boolean canClipCut(Clipboard c)
  {
    return false;
  }

  public boolean canClipPaste(Clipboard c)
  {
    return false;
  }

  public boolean canDuplicate()
  {
    return false;
  }

  public void clipCopy(Clipboard c)
  {
    throw new UnsupportedOperationException();
  }

  public void clipCut(Clipboard c)
  {
    throw new UnsupportedOperationException();
  }

  public void clipPaste(Clipboard c)
  {
    throw new UnsupportedOperationException();
  }

  public void delete()
  {
    // Any answer other than Yes, including closing the dialog, cancels the delete.
    int iRet = MessageDisplay.displayConfirmation("<html>" + StudioDisplayKeys.instance().resolve("SingleFileResourceTreeBase._html_Are_you_sure_you_", new String[] { "<b>" + getDisplayName() + "</b>" }), JOptionPane.YES_NO_OPTION);
    if (iRet != JOptionPane.YES_OPTION)
    {
      return;
    }

    try
    {
      getResource().delete();
    }
    catch (ScmAdapterException e)
    {
      // SCM failures are shown to the user rather than thrown to the caller.
      MessageDisplay.displayError(e);
    }
  }

  public void duplicate()
  {
    throw new UnsupportedOperationException();
  }

  public List<File> getFiles()
  {
    File file = getResource().getFile();
    // A missing file gives an empty list rather than a list with a file that is not on disk.
    return file.exists() ? Collections.singletonList(file) : Collections.<File>emptyList();
  }

  public boolean showInCustomerMode()
  {
    return true;
  }

  public IResourceScmActions getScmActions()
  {
    return _scmActions;
  }

  public abstract SingleFileResourceController getResourceController();

  public String getContentId()
  {
    return getResourceController().getContentId();
  }
}
