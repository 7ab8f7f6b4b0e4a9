// Stand-in for the IDE platform's panel listing error messages (not the real platform).
package com.intellij.ide.errorTreeView;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import java.awt.BorderLayout;
import java.awt.EventQueue;

public class NewErrorTreeViewPanel extends JPanel {
  private final ErrorViewStructure myStructure = new ErrorViewStructure();
  private final DefaultListModel<String> myModel = new DefaultListModel<>();
  private final JLabel myProgress = new JLabel();

  /**
   * The help id, exit-action, toolbar and rerun arguments are ignored here, and messages appear as
   * a flat list; the platform's panel builds a grouped tree with a toolbar.
   */
  public NewErrorTreeViewPanel(Project project, String helpId, boolean createExitAction, boolean createToolbar, Runnable rerunAction) {
    super(new BorderLayout());
    add(new JScrollPane(new JList<>(myModel)), BorderLayout.CENTER);
    add(myProgress, BorderLayout.SOUTH);
  }

  public ErrorViewStructure getErrorViewStructure() {
    return myStructure;
  }

  public void addMessage(int type, String[] text, VirtualFile file, int line, int column, Object data) {
    StringBuilder b = new StringBuilder();
    if (file != null) b.append(file.getPresentableUrl()).append(" (").append(line + 1).append(':').append(column + 1).append(") ");
    b.append(String.join(" ", text));
    myStructure.addMessage(b.toString());
    EventQueue.invokeLater(this::updateTree);
  }

  public void updateTree() {
    myModel.clear();
    for (String m : myStructure.getMessages()) myModel.addElement(m);
  }

  public void setProgressText(String text) {
    myProgress.setText(text);
  }
}
