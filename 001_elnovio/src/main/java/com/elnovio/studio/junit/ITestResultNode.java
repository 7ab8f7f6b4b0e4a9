/*
 * A test result seen as a Swing tree node. It joins tree navigation, test lookup and an output
 * range with what the results view needs: display and tab names, tree path, status, icon, color,
 * the root suite and a way to open the test in the editor.
 */
package com.elnovio.studio.junit;

import com.elnovio.studio.junit.ui.TestStatusEnum;
import com.elnovio.studio.junit.ui.TestSuiteResult;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public interface ITestResultNode extends TreeNode, ITestable, ITestOutputNode {
  public String getDisplayName();

  public TreePath getTreePath();

  public String getTabDisplayName();
  
  public Icon getIcon();

  public TestStatusEnum getStatus();

  public int getOutputStartIndex();

  public int getOutputEndIndex();

  public TestSuiteResult getRoot();

  public Color getColor();
  
  public void openInEditor();
}
