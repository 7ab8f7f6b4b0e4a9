// Stand-in for the IDE platform's run/execution framework (not the real platform).
package com.intellij.execution.impl;

import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Font;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class ConsoleViewImpl extends JPanel implements ConsoleView {
  private final Project myProject;
  private final JTextPane myText = new JTextPane();
  private boolean myPaused;

  public ConsoleViewImpl(Project project, boolean viewer) {
    super(new BorderLayout());
    myProject = project;
    myText.setEditable(!viewer);
    myText.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
    add(new JScrollPane(myText), BorderLayout.CENTER);
  }

  @Override
  public void print(String text, ConsoleViewContentType contentType) {
    Runnable append = () -> {
      SimpleAttributeSet attributes = new SimpleAttributeSet();
      StyleConstants.setForeground(attributes, contentType.getColor());
      StyledDocument document = myText.getStyledDocument();
      try {
        document.insertString(document.getLength(), text, attributes);
      }
      catch (BadLocationException ignored) {
      }
    };
    if (EventQueue.isDispatchThread()) {
      append.run();
    }
    else {
      EventQueue.invokeLater(append);
    }
  }

  @Override
  public void clear() {
    EventQueue.invokeLater(() -> myText.setText(""));
  }

  @Override
  public void scrollTo(int offset) {
    EventQueue.invokeLater(() -> myText.setCaretPosition(Math.min(offset, myText.getDocument().getLength())));
  }

  @Override
  public void requestScrollingToEnd() {
    EventQueue.invokeLater(() -> myText.setCaretPosition(myText.getDocument().getLength()));
  }

  @Override
  public void attachToProcess(ProcessHandler processHandler) {
    processHandler.addProcessListener(new ProcessListener() {
      @Override
      public void onTextAvailable(ProcessEvent event, Key outputType) {
        print(event.getText(), outputType == ProcessOutputTypes.STDERR ? ConsoleViewContentType.ERROR_OUTPUT
                                                                       : outputType == ProcessOutputTypes.SYSTEM
                                                                         ? ConsoleViewContentType.SYSTEM_OUTPUT
                                                                         : ConsoleViewContentType.NORMAL_OUTPUT);
      }
    });
  }

  @Override
  public boolean isOutputPaused() {
    return myPaused;
  }

  @Override
  public void setOutputPaused(boolean value) {
    // This only stores the flag and print ignores it, while the platform's console holds back
    // output while paused.
    myPaused = value;
  }

  @Override
  public int getContentSize() {
    return myText.getDocument().getLength();
  }

  @Override
  public AnAction[] createConsoleActions() {
    // This is empty here; the platform's console returns its toolbar actions, such as clear and
    // scroll to end.
    return new AnAction[0];
  }

  @Override
  public JComponent getComponent() {
    return this;
  }

  @Override
  public JComponent getPreferredFocusableComponent() {
    return myText;
  }

  /**
   * This does nothing here, while the platform's console releases its editor.
   */
  @Override
  public void dispose() {
  }
}
