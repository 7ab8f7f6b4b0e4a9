/*
 * Shows source-control output in a window that hides when closed and holds a read-only text area,
 * fed through appendText as the IScmConsoleMonitor sink. appendText keeps the text at or under
 * MAX_SIZE characters by dropping the oldest characters. It locks on the text area, as the Clear
 * button does, so clearing and appending do not interleave. Clearing also hides the window, and
 * localeChanged resolves the title and button text again from StudioDisplayKeys.
 */
package com.elnovio.studio.scm;

import com.elnovio.commons.scm.IScmConsoleMonitor;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.IRefreshOnLocaleChange;
import com.elnovio.studio.util.ProgressFeedback;
import com.elnovio.studio.util.StudioUtilities;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

public class ScmConsolePane extends JFrame
  implements IScmConsoleMonitor, IRefreshOnLocaleChange {

  /**
   * Upper bound, in characters, on the text kept in the area; older text is cut from the front to
   * stay within it.
   */
  private static final int MAX_SIZE = 5000;

  /**
   * Shared instance, created on the first getInstance call.
   */
  private static ScmConsolePane instance;
  private JButton _clearButton;
  private final JTextArea _textArea = new JTextArea();

  public static ScmConsolePane getInstance() {
    if (instance == null) {
      instance = new ScmConsolePane();
    }

    return instance;
  }

  public ScmConsolePane() {
    super(StudioDisplayKeys.instance().resolve("ScmConsolePane.Source_Control"));
    initLayout();
    setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
  }

  private void initLayout() {
    setIconImage(StudioUtilities.loadIcon("com/elnovio/studio/resources/images/scm_small.png").getImage());
    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());
    _textArea.setEditable(false);

    JScrollPane scrollPane = new JScrollPane(_textArea);
    scrollPane.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
    contentPane.add(scrollPane, BorderLayout.CENTER);

    _clearButton = new JButton(StudioDisplayKeys.instance().resolve("ScmConsolePane.Clear"));

    _clearButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        synchronized(_textArea) {
          _textArea.setText("");
        }
        // Clearing also hides the window until something makes it visible again.
        setVisible(false);
      }
    });
    contentPane.add(_clearButton, BorderLayout.SOUTH);

    pack();
    setSize(new Dimension(400, 300));
  }

  public void appendText(String text) {

    // Only text arriving on a ProgressFeedbackThread is written; calls from any other thread, the
    // event thread included, return without changing the area.
    if (Thread.currentThread() instanceof ProgressFeedback.ProgressFeedbackThread) {
      synchronized(_textArea) {
        int origLength = _textArea.getDocument().getLength();
        int textLength = text.length();

        // Appends in place while the result stays below MAX_SIZE; for example, 4700 existing plus
        // 200 new gives 4900.
        if (origLength < MAX_SIZE - textLength) {
          _textArea.append(text);
        }
        else {
          StringBuilder stringBuilder = new StringBuilder(MAX_SIZE);
          try {
            // Keeps the newest characters so old plus new totals MAX_SIZE: with 4900 existing and
            // 200 new, start is 100 and length 4800, leaving 5000. If the new text alone is longer
            // than MAX_SIZE, start passes the end, getText throws, and the area ends up holding
            // only the new text.
            int start = origLength - MAX_SIZE + textLength;
            int length = Math.min(MAX_SIZE, origLength - start);
            stringBuilder.append(_textArea.getDocument().getText(start, length));
          }
          catch (BadLocationException e) {
          }

          stringBuilder.append(text);
          _textArea.setText(stringBuilder.toString());
        }
      }
    }
  }

  @Override
  public void localeChanged() {
    setTitle(StudioDisplayKeys.instance().resolve("ScmConsolePane.Source_Control"));
    _clearButton.setText(StudioDisplayKeys.instance().resolve("ScmConsolePane.Clear"));
  }
}
