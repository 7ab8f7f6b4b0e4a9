/*
 * Gate run before a typelist is edited in a prompt. A writable typelist is accepted at once, while
 * a read-only one first asks the user, with different prompts for internal-only typelists, for
 * those requiring copy on edit, and for the rest. Once the user agrees, the file is opened for
 * edit in source control and the tree's cached SCM status is dropped. Any accepted edit marks the
 * typelist dirty.
 */
package com.elnovio.studio.shell.typelists;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.ScmStatusMonitor;
import com.elnovio.studio.intellitext.PromptPreFilter;
import com.elnovio.studio.util.MessageDisplay;

import gw.api.scm.ScmAdapterException;

import javax.swing.JOptionPane;

public class TypelistPromptPreFilter extends PromptPreFilter {
  private final TypelistResource _typelist;
  private IResourceTree _tree;

  public TypelistPromptPreFilter(TypelistResource typelist, IResourceTree resourceTree) {
    _typelist = typelist;
    _tree = resourceTree;
  }

  public boolean acceptEdit() {
    boolean result;
    if (_typelist.isReadonly()) {
      if (_typelist.isInternalOnly()) {
        result = promptForExtendInternal(_typelist.getName());
      }
      else if (_typelist.requiresCopyOnEdit()) {
        result = promptForCopyOnEdit(_typelist.getName());
      }
      else {
        result = promptForEdit(_typelist.getName());
      }

      if (result) {
        try {
          _typelist.edit();
          ScmStatusMonitor.instance().removeFromCache(_tree);
        }
        catch (ScmAdapterException e) {
          MessageDisplay.displayError(StudioDisplayKeys.instance().resolve("TypelistPromptPreFilter.Cannot_edit_file__") + e.getMessage());
          // A source-control failure is shown to the user and rejects the edit, so the typelist is
          // not marked dirty.
          result = false;
        }
      }
    }
    else {
      result = true;
    }

    if (result) {
      _typelist.markDirty();
    }

    return result;
  }

  private boolean promptForExtendInternal(String resourceName) {
    return MessageDisplay.displayConfirmation("<html>" + 
                                              StudioDisplayKeys.instance().resolve("TypelistPromptPreFilter.Editing_", resourceName) +
                                              "</html>"
                                              , JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
  }
}
