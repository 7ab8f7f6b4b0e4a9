/*
 * Supplies the add actions for a selected tree path; callers in these actions pass -1 or 2 as the
 * last argument.
 */
package com.elnovio.studio.metadata.ui.actions;

import com.elnovio.studio.metadata.EditorContext;
import com.intellij.openapi.actionSystem.AnAction;

import java.util.Collection;

import javax.swing.tree.TreePath;

public interface AddActionContributor {

  Collection<AnAction> getAddActions(TreePath selection, EditorContext context, int returnOnlyIfExactly);
}
