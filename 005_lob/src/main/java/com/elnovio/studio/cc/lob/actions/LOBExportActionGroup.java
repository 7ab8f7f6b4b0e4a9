/*
 * Popup group with two export entries, CSV and HTML, each an anonymous LOBExportAction fixing its
 * file extension and printer. The array is built once in the constructor and returned on every
 * getChildren call, whatever the event.
 */
package com.elnovio.studio.cc.lob.actions;

import com.elnovio.studio.cc.lob.LOBBundle;
import com.elnovio.studio.cc.lob.tree.LOBTreeNode;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import java.io.File;

import javax.swing.JTree;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * LOB tree CSV or HTML export actions group.
 */
public class LOBExportActionGroup extends ActionGroup {
  private final JTree myTree;
  private final TreeTable myTreeTable;
  private final AnAction[] myActions;

  public LOBExportActionGroup(JTree tree, TreeTable treeTable) {
    super(LOBBundle.message("LOBExportActionGroup.Export_Branch"), null, null);
    myTree = tree;
    myTreeTable = treeTable;
    myActions = new AnAction[] {
      new LOBExportAction(LOBBundle.message("LOBExportActionGroup.As_CSV"), tree, treeTable) {
        @Override
        protected String getFileExtension() {
          return "csv";
        }

        @Override
        protected LOBTreePrinter getLOBTreePrinter(File file, LOBTreeNode baseNode) {
          return new LOBTreeCSVPrinter(file, baseNode);
        }
      },
      new LOBExportAction(LOBBundle.message("LOBExportActionGroup.As_HTML"), tree, treeTable) {
        @Override
        protected String getFileExtension() {
          return "html";
        }

        @Override
        protected LOBTreePrinter getLOBTreePrinter(File file, LOBTreeNode baseNode) {
          return new LOBTreeHTMLPrinter(file, baseNode);
        }
      }
    };
    // Shows the two export actions as a submenu under the group's text.
    setPopup(true);
  }

  @NotNull
  public AnAction[] getChildren(@Nullable AnActionEvent e) {
    // The same array instance is returned for every event, including a null one.
    return myActions;
  }
}
