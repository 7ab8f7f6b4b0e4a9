/*
 * Scroll pane that shows one node's test output and, on each update, appends only the text that is
 * new. It remembers where the last append ended. The first update copies from the node's start
 * index, and later ones copy from that remembered index up to the node's current end. A custom
 * caret keeps the horizontal position fixed when following the caret, and key releases scroll the
 * caret into view.
 */
package com.elnovio.studio.junit;

import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;

/**
 * Pane containing output of test result. Instances of this class point
 * to a populated JTextArea optionally with the latest test results.
 */
class OutputPane extends JScrollPane {

  private JTextArea _output;
  private ITestOutputNode _node;
  /**
   * Stays -1 until the first append, then holds the end of the last copied range.
   */
  private int _iLastEndIndex;

  public OutputPane(JTextArea output, ITestOutputNode node) {
    super(output);
    _output = output;
    _node = node;
    _iLastEndIndex = -1;

    // A new DefaultCaret does not take over the old caret's blink rate, so the rate is saved here
    // and applied again after the swap.
    int blinkRate = output.getCaret().getBlinkRate();
    output.setCaret(new DefaultCaret() {
      protected void adjustVisibility(Rectangle nloc) {
        // Keeping the viewport's current x means that following the caret only ever scrolls
        // vertically.
        nloc.setLocation(getViewport().getViewPosition().x, nloc.y);
        super.adjustVisibility(nloc);
      }
      public void focusGained(FocusEvent e) {
        // Shows the caret and selection whenever the area is enabled, whether or not it is
        // editable.
        if (_output.isEnabled()) {
          setVisible(true);
          setSelectionVisible(true);
        }
      }
    });
    output.getCaret().setBlinkRate(blinkRate);

    output.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        try {
          Rectangle caretLocation = _output.modelToView(_output.getCaretPosition());
          _output.scrollRectToVisible(caretLocation);
        } catch (BadLocationException ble) {
          // ignore
        }
      }
    });
  }

  public JTextArea getOutput() {
    return _output;
  }

  public void update() {
    int iStart = getUpdateStartIndex();
    int iEnd = getUpdateEndIndex();
    // Example: if the node's output runs from 10 to 50, the first update appends characters 10 to
    // 49 and stores 50. A later update with end 80 appends 50 to 79, and an unchanged end appends
    // nothing.
    if (iStart < iEnd && iStart != -1) {
      // Append latest test output
      _iLastEndIndex = iEnd;
      String strOutput = _node.getOutput().substring(iStart, iEnd);
      Document doc = _output.getDocument();
      try {
        doc.insertString(doc.getLength(), strOutput, null);
      } catch (BadLocationException e) {
        throw new RuntimeException(e);
      }
    }
  }

  private int getUpdateStartIndex() {
    if (_iLastEndIndex < 0) {
      return _node.getOutputStartIndex();
    } else {
      return _iLastEndIndex;
    }
  }

  private int getUpdateEndIndex() {
    return _node.getOutputEndIndex();
  }
}
