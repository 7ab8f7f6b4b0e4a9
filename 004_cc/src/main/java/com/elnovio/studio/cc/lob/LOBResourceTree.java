/*
 * Presents an LOB typelist in the resource tree and acts on all of its sibling typelists at once.
 * The constructor loads LOB metadata and then creates the SCM actions. A view opened from the tree
 * is always the LOB editor for the whole typelist. Delete reverts every writable sibling after two
 * confirmations. Verification adds the LOB parent and child relationship errors to the normal
 * typelist checks.
 */
package com.elnovio.studio.cc.lob;

import com.elnovio.studio.cc.lob.BusinessLineTypelistRelationship;
import com.elnovio.commons.metadata.internal.validator.ValidatorError;
import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.scm.IResourceScmActions;
import com.elnovio.studio.shell.typelists.TypelistResource;
import com.elnovio.studio.shell.typelists.TypelistResourceController;
import com.elnovio.studio.shell.typelists.TypelistResourceTree;
import com.elnovio.studio.util.MessageDisplay;

import gw.api.scm.ScmAdapterException;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * An LOBResourceTree is a special typelist resource representation that never allows the developer to
 * select particular parts of the typelist.
 */
class LOBResourceTree extends TypelistResourceTree {

  private final LOBScmActions _scmActions;

  public LOBResourceTree(String typelist) {
    super(typelist);
    // Runs before the SCM actions are created and before any view or verify call reads
    // LOBMetadata.
    LOBMetadata.init();
    _scmActions = new LOBScmActions(this);
  }

  public IView createView(Object uid) {
    // The uid is ignored, so every selection opens the editor for the whole typelist.
    return new LOBEditorView(getTypelist(), this);
  }

  protected String getBaseIconPath() {
    return "com/elnovio/studio/resources/images/folder_closed.png";
  }

  public DeletionState getDeletionState() {
    // Only a typelist that was copied on edit can be reverted to its base. Every other typelist
    // cannot be deleted.
    return hasBeenCopiedOnEdit() ? DeletionState.CAN_REVERT_TO_BASE : DeletionState.CANNOT_DELETE;
  }

  public void delete() {
    int iRet = MessageDisplay.displayConfirmation(StudioDisplayKeys.instance().resolve("LOB.Revert.FirstConfirm", getTypelistName()), JOptionPane.YES_NO_OPTION);
    // Any answer other than Yes, including closing the dialog, cancels before anything is deleted.
    if( iRet != JOptionPane.YES_OPTION ) {
      return;
    }
    iRet = MessageDisplay.displayConfirmation(StudioDisplayKeys.instance().resolve("LOB.Revert.SecondConfirm", getTypelistName()), JOptionPane.YES_NO_OPTION);
    if( iRet != JOptionPane.YES_OPTION ) {
      return;
    }

    try {
      // Acts on every typelist tree under the same parent, not just this one, skipping read-only
      // resources. An ScmAdapterException stops the loop and shows the error, and resources
      // already deleted stay deleted.
      for(TypelistResourceTree resourceTree : getParent().getChildren()) {
        TypelistResource resource = TypelistResourceController.getInstance().getResource(resourceTree.getModule(), resourceTree.getTypelistName());
        if( !resource.isReadonly() ) {
          resource.delete();
        }
      }
    } catch (ScmAdapterException e) {
      MessageDisplay.displayError(e);
    }
  }

  public IResourceScmActions getScmActions() {
    return _scmActions;
  }

  @Override
  public SourceInfoTree verify( boolean bRecursive, boolean bSelection, int[] warnings, int[] errors )
  {
    SourceInfoTree result = super.verify(bRecursive, bSelection, warnings, errors);
    List<ValidatorError> errorList = new ArrayList<ValidatorError>();

    // Relationship where this typelist is the parent: its parent-to-child checks are run.
    BusinessLineTypelistRelationship childRelationship = LOBMetadata.getChildRelationship(getTypelistName());
    if( childRelationship != null ) {
      errorList.addAll( childRelationship.validateParentToChild() );
    }

    String parentTypelistName = LOBMetadata.getParentTypelistName( getTypelistName() );
    if( parentTypelistName != null ) {
      // Relationship where this typelist is the child: it is looked up under the parent's name and
      // its child-to-parent checks are run.
      errorList.addAll( LOBMetadata.getChildRelationship(parentTypelistName).validateChildToParent() );
    }

    // Only errors[0] is incremented, and every LOB relationship error counts as an error. The
    // warnings array is left to the superclass.
    errors[0] += errorList.size();
    for( ValidatorError error : errorList ) {
      result.append(new SourceInfoTree( new LOBErrorInfoNode(getTypelistName(), error) ));
    }
    return result;
  }

}
