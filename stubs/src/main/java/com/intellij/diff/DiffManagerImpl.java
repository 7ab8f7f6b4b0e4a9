// Stand-in for the IDE platform's diff viewer (not the real platform).
package com.intellij.diff;

import com.intellij.diff.contents.DiffContent;
import com.intellij.diff.contents.DocumentContent;
import com.intellij.diff.contents.FileContentImpl;
import com.intellij.diff.contents.StringContent;
import com.intellij.diff.requests.SimpleDiffRequest;
import com.intellij.openapi.project.Project;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

public class DiffManagerImpl {
  private static final DiffManagerImpl INSTANCE = new DiffManagerImpl();

  public static DiffManagerImpl getInstance() {
    return INSTANCE;
  }

  /**
   * Shows each side as plain read-only text in a new frame, with no change highlighting, where the
   * platform opens its diff viewer.
   */
  public void showDiff(Project project, SimpleDiffRequest request) {
    JPanel panel = new JPanel(new GridLayout(1, request.getContents().size()));
    for (int i = 0; i < request.getContents().size(); i++) {
      JTextArea area = new JTextArea(textOf(request.getContents().get(i)));
      area.setEditable(false);
      JScrollPane scroll = new JScrollPane(area);
      scroll.setBorder(new TitledBorder(request.getContentTitles().get(i)));
      panel.add(scroll);
    }
    JFrame frame = new JFrame(request.getTitle());
    frame.setContentPane(panel);
    frame.setSize(new Dimension(900, 600));
    frame.setVisible(true);
  }

  private static String textOf(DiffContent content) {
    if (content instanceof StringContent) {
      return ((StringContent)content).getText();
    }
    if (content instanceof DocumentContent) {
      return ((DocumentContent)content).getDocument().getText();
    }
    if (content instanceof FileContentImpl) {
      try {
        return new String(((FileContentImpl)content).getFile().contentsToByteArray(), StandardCharsets.UTF_8);
      }
      catch (IOException e) {
        return "";
      }
    }
    return "";
  }
}
