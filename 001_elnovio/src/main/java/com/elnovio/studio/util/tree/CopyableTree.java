/*
 * Swing tree that plugs into the studio's edit commands but supports only copying. Copy is offered
 * whenever at least one row is selected and hands the selection to the tree's TransferHandler,
 * while cut, paste, duplicate and delete are refused or do nothing.
 */
package com.elnovio.studio.util.tree;

import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.IEditable;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreeModel;

@SuppressWarnings({"serial", "rawtypes"})
public class CopyableTree extends JTree implements IEditable, ClipboardOwner {

    public CopyableTree() {
        super();
    }

    public CopyableTree(TreeModel newModel) {
        super(newModel);
    }

    public boolean canClipCut(Clipboard c) {
        return false;
    }

    public boolean canClipCopy(Clipboard c) {
        // Copy is enabled by selection alone; what ends up on the clipboard is decided by the
        // transfer handler in clipCopy.
        return (getSelectionCount() > 0);
    }

    public boolean canClipPaste(Clipboard c) {
        return false;
    }

    public boolean canDuplicate() {
        return false;
    }

    public DeletionState getDeletionState() {
        return DeletionState.CANNOT_DELETE;
    }

    public void clipCut(Clipboard c) {
        // do nothing
    }

    public void clipCopy(Clipboard c) {
        getTransferHandler().exportToClipboard(this, c, TransferHandler.COPY);
    }

    public void clipPaste(Clipboard c) {
        // do nothing
    }

    public void duplicate() {
        // do nothing
    }

    public void delete() {
        // do nothing
    }

    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }
}
