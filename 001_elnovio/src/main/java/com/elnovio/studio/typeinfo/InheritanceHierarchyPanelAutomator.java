/*
 * Implements the panel automator: path operations go to the wrapped tree automator, and each mode
 * setter calls the panel's setDisplayType, which rebuilds the tree and notifies listeners.
 */
package com.elnovio.studio.typeinfo;

import com.elnovio.studio.automation.IJTreeAutomator;

public class InheritanceHierarchyPanelAutomator implements IInheritanceHierarchyPanelAutomator {

  private InheritanceHierarchyPanel _dialog;
  /**
   * Receives expand, select and activate path calls unchanged.
   */
  private IJTreeAutomator _delegateJTree;

  public InheritanceHierarchyPanelAutomator(IJTreeAutomator delegateJTree, InheritanceHierarchyPanel inheritanceHierarchyDialog) {
    _delegateJTree = delegateJTree;
    _dialog = inheritanceHierarchyDialog;
  }

  public void performExpandPath(String strPath) {
    _delegateJTree.performExpandPath(strPath);
  }

  public void performSelectPath(String strPath) {
    _delegateJTree.performSelectPath(strPath);
  }

  public void activatePath(String strPath) {
    _delegateJTree.activatePath(strPath);
  }

  public void setDisplayTypeToClassHierarchy() {
    // Works because the automator shares the package with the package-private setDisplayType.
    _dialog.setDisplayType( InheritanceHierarchyPanel.DisplayType.ClassHierarchy );
  }

  public void setDisplayTypeToSupertypes() {
    _dialog.setDisplayType( InheritanceHierarchyPanel.DisplayType.Supertypes );
  }

  public void setDisplayTypeToSubtypes() {
    _dialog.setDisplayType( InheritanceHierarchyPanel.DisplayType.Subtypes );
  }

}
