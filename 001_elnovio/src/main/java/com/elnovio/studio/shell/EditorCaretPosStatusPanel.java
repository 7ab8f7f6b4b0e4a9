package com.elnovio.studio.shell;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

/**
 * Status-bar label that shows "line:column" for the text component holding permanent focus. It is
 * hidden while focus is anywhere else.
 */
public class EditorCaretPosStatusPanel extends JLabel implements CaretListener
{
  private JTextComponent _focusOwner;

  private int _iPrefWidth;

  public EditorCaretPosStatusPanel()
  {
    configUi();
    
    KeyboardFocusManager focusMgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    // Only permanent focus changes are tracked, so a temporary focus loss leaves the label and its
    // caret listener in place.
    focusMgr.addPropertyChangeListener("permanentFocusOwner", new FocusChangeListener());
  }

  private void configUi()
  {
    setHorizontalAlignment(SwingConstants.LEFT);
    // The width is fixed to fit seven digits on each side, so the status bar does not reflow as
    // the numbers grow.
    _iPrefWidth = getFontMetrics( getFont() ).stringWidth( "9999999:9999999" );
  }

  public Dimension getPreferredSize()
  {
    Dimension dim =  super.getPreferredSize();
    // Only the width is overridden; the height still follows the font.
    dim.width = _iPrefWidth ;
    return dim;
  }

  /**
   * Gets the current column where the caret is positioned.
   * 
   * @return the 1-based column, or 1 if no text component has focus
   */
  private int getCurrentColumn()  {
    if ( _focusOwner == null )  {
      return 1;
    }
    
    Caret caret = _focusOwner.getCaret();
    // When text is selected, the column is taken from the end of the selection the caret is on,
    // matching the line.
    int iPos = caret.getDot();

    AbstractDocument doc = (AbstractDocument)_focusOwner.getDocument();
    Element rowElement = doc.getParagraphElement(iPos);
    int iLineStart = rowElement.getStartOffset();
    // Offsets are 0-based. For example, a caret at offset 14 on a line starting at offset 10 gives
    // column 5.
    int iColumn = iPos - iLineStart + 1;
    return iColumn;
  }

  /**
   * Get the current line where the caret is positioned.
   * 
   * @return the 1-based line, or 1 if no text component has focus
   */
  private int getCurrentLine()  {
    if ( _focusOwner == null )  {
      return 1;
    }

    Document document = _focusOwner.getDocument();
    Element root = document.getDefaultRootElement();
    // Each child of the default root element is one line, so its index is the 0-based line number.
    return root.getElementIndex(_focusOwner.getCaretPosition()) + 1;
  }

  //----------------------------------------------------------------------------------
  // CaretListener

  public void caretUpdate(CaretEvent e)  {
    updateCaretPos();
  }

  private void updateCaretPos()
  {
    int currLine = getCurrentLine();
    int currCol = getCurrentColumn();
    setText( currLine + ":" + currCol );
  }

  //----------------------------------------------------------------------------------
  // Support Classes

  /**
   * A listener for detecting the "permanentFocusOwner" property change on the java.awt.KeyboardFocusManager.
   * @see java.awt.KeyboardFocusManager#addPropertyChangeListener
   * @see java.awt.KeyboardFocusManager#getCurrentKeyboardFocusManager
   */
  class FocusChangeListener implements PropertyChangeListener
  {
    public FocusChangeListener()
    {
    }

    /**
     * Tracks the focused text component and shows the caret position only while one has focus.
     *
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
      KeyboardFocusManager focusMgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();
      Component focusOwner = focusMgr.getPermanentFocusOwner();
      if ( ! (focusOwner instanceof JTextComponent ) )
      {
        setVisible( false );
        revalidate();
        
        // Detaching here stops caret updates from a component that no longer has focus.
        if ( _focusOwner != null )
        {
          _focusOwner.removeCaretListener( EditorCaretPosStatusPanel.this );
          _focusOwner = null;
        }
        return;
      }

      if ( _focusOwner != null ) _focusOwner.removeCaretListener( EditorCaretPosStatusPanel.this );
      _focusOwner = (JTextComponent)focusOwner;
      _focusOwner.addCaretListener( EditorCaretPosStatusPanel.this );
      updateCaretPos();
      setVisible( true );
      revalidate();
    }
  }
}
