/*
 * Decides whether an edit to a plugin resource may go ahead. A read-only resource triggers either
 * the copy-on-edit prompt or the plain edit prompt. On acceptance it calls edit and clears the
 * tree's cached SCM status; an SCM failure shows an error and refuses the edit.
 */
package com.elnovio.studio.shell.plugins;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.ScmStatusMonitor;
import com.elnovio.studio.intellitext.PromptPreFilter;
import com.elnovio.studio.util.MessageDisplay;

import gw.api.scm.ScmAdapterException;

class PluginPromptPreFilter extends PromptPreFilter {

  private final PluginResource _plugin;
  private IResourceTree _tree;

  public PluginPromptPreFilter(PluginResource plugin, IResourceTree resourceTree) {
    _plugin = plugin;
    _tree = resourceTree;
  }

  public boolean acceptEdit() {
    boolean result;
    if (_plugin.isReadonly()) {
      if (_plugin.requiresCopyOnEdit()) {
        result = promptForCopyOnEdit(_plugin.getPluginName());
      } else {
        result = promptForEdit(_plugin.getPluginName());
      }
      if (result) {
        try {
          _plugin.edit();
          ScmStatusMonitor.instance().removeFromCache(_tree);
        } catch (ScmAdapterException e) {
          MessageDisplay.displayError(StudioDisplayKeys.instance().resolve("PluginPromptPreFilter.Cannot_edit_file__") + e.getMessage());
          result = false;
        }
      }
    } else {
      result = true;
    }
    // A resource that was already writable is accepted without a prompt, and every accepted edit
    // marks the resource dirty.
    if (result) {
      _plugin.markDirty();
    }
    return result;
  }
}
