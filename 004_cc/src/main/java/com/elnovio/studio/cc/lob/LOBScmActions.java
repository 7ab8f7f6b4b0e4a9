/*
 * Gives LOB typelists an SCM revert that acts on the whole group. It asks for a single
 * confirmation and then reverts every writable typelist that shares a parent with this tree.
 */
package com.elnovio.studio.cc.lob;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.typelists.TypelistResource;
import com.elnovio.studio.shell.typelists.TypelistResourceController;
import com.elnovio.studio.shell.typelists.TypelistResourceTree;
import com.elnovio.studio.shell.typelists.TypelistScmActions;
import com.elnovio.studio.util.MessageDisplay;

import gw.api.scm.ScmAdapterException;

import javax.swing.JOptionPane;

class LOBScmActions extends TypelistScmActions {

  public LOBScmActions(LOBResourceTree lobResourceTree) {
    super(lobResourceTree);
  }

  public void revert() {
    String message = StudioDisplayKeys.instance().resolve("LOB.Revert.SecondConfirm", getResourceTree().getDisplayName());
    // Any answer other than Yes returns without reverting anything.
    if( MessageDisplay.displayConfirmation(message, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION ) {
      return;
    }
    try {
      // A ScmAdapterException stops the loop, so typelists already reverted stay reverted and the
      // rest are left as they were.
      for(TypelistResourceTree resourceTree : getResourceTree().getParent().getChildren()) {
        TypelistResource resource = TypelistResourceController.getInstance().getResource(resourceTree.getModule(), resourceTree.getTypelistName());
        if( !resource.isReadonly() ) {
          resource.revert();
        }
      }
    } catch (ScmAdapterException e) {
      MessageDisplay.displayError(e);
    }
  }
}
