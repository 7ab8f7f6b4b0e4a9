/*
 * Abstract base panel for one property's editing widget, which also acts as its own key and action
 * listener. keyPressed turns keys into sheet navigation: Tab and Enter move focus, arrows move
 * focus or open the editor, Page Up and Page Down scroll the nearest enclosing scroll pane, and
 * Space opens the editor. Each of these applies only when the editor does not claim that key
 * itself. The "clear" action passes through the container set by setContainer.
 * saveUnpersistedEdits pushes pending values out by replaying focus loss.
 */
package com.elnovio.studio.property;

import com.elnovio.studio.property.editors.BaseEditor;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.shell.pcf.manager.property.CodeEditorPanel;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public abstract class PropertyCellEditor extends JPanel implements KeyListener, ActionListener
{
  private IPropertyEditorContainer _propertyEditorContainer;

  public abstract IPropertyEditor getEditor();

  /**
   * The panel does not take focus itself; focus passes on to the next component in traversal
   * order. PropertyLabel clicks rely on this.
   */
  @Override
  public void requestFocus()
  {
    transferFocus();
  }

  /**
   * Passes a value change on to the listeners of this cell's editor.
   */
  public void firePropertyChange( Object oldValue, Object newValue )
  {
    ((BaseEditor)getEditor()).firePropertyChange( oldValue, newValue );
  }

  private IPropertyEditorContainer getEditGatekeeper()
  {
    return _propertyEditorContainer;
  }

  //----------------------------------------------------------------
  // KeyListener impl
  //----------------------------------------------------------------

  @Override
  public void keyTyped( KeyEvent keyEvent )
  {
  }

  @Override
  public void keyPressed( KeyEvent keyEvent )
  {
    // Tab, Enter and arrow handling apply only to single-line editors that leave Enter to this
    // handler. Space is checked separately below for every editor.
    if( getEditor().isSingleLine() && !getEditor().consumesEnter() )
    {
      // Tab always moves focus, while Enter does so only when isMultiLine is false. Alt
      // combinations are ignored, and Shift reverses the direction.
      if( (keyEvent.getKeyChar() == '\t' || !isMultiLine() && keyEvent.getKeyChar() == '\n') && !keyEvent.isAltDown() )
      {
        keyEvent.consume();

        if( keyEvent.isShiftDown() )
        {
          KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent();
        }
        else
        {
          KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
        }
      }

      if( !getEditor().consumesUpDownArrows() )
      {
        if( keyEvent.getKeyCode() == KeyEvent.VK_DOWN )
        {
          keyEvent.consume();

          // Alt+Down opens the editor; plain Down and Up step focus forward and back.
          if( keyEvent.isAltDown() )
          {
            getEditor().open();
          }
          else
          {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
          }
        }
        else if( keyEvent.getKeyCode() == KeyEvent.VK_UP )
        {
          keyEvent.consume();

          KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent();
        }

        if( keyEvent.getKeyCode() == KeyEvent.VK_PAGE_UP )
        {
          // Walks up the parent chain to the closest JScrollPane. If there is none, the key does
          // nothing.
          Component scroll = getParent();
          while( scroll != null && !(scroll instanceof JScrollPane) )
          {
            scroll = scroll.getParent();
          }
          if( scroll != null )
          {
            JScrollBar scrollBar = ((JScrollPane)scroll).getVerticalScrollBar();
            if( scrollBar != null )
            {
              // Steps back one block and clamps at the minimum. With block increment 100, a value
              // of 250 becomes 150, and a value of 40 becomes max(0, -60) = 0 when the minimum is
              // 0.
              scrollBar.setValue( Math.max( scrollBar.getMinimum(), scrollBar.getValue() - scrollBar.getBlockIncrement() ) );
            }
          }
        }
        else if( keyEvent.getKeyCode() == KeyEvent.VK_PAGE_DOWN )
        {
          Component scroll = getParent();
          while( scroll != null && !(scroll instanceof JScrollPane) )
          {
            scroll = scroll.getParent();
          }
          if( scroll != null )
          {
            JScrollBar scrollBar = ((JScrollPane)scroll).getVerticalScrollBar();
            if( scrollBar != null )
            {
              scrollBar.setValue( Math.min( scrollBar.getMaximum(), scrollBar.getValue() + scrollBar.getBlockIncrement() ) );
            }
          }
        }
      }
    }

    // Space opens the editor unless the editor consumes it, whether or not the single-line branch
    // ran.
    if( !getEditor().consumesSpacebar() && keyEvent.getKeyCode() == KeyEvent.VK_SPACE )
    {
      keyEvent.consume();
      getEditor().open();
    }
  }

  /**
   * Subclasses return true so that Enter stays in the editor instead of moving focus.
   */
  protected boolean isMultiLine()
  {
    return false;
  }

  @Override
  public void keyReleased( KeyEvent keyEvent )
  {
  }

  public abstract void addFocusListenerToEditor( FocusListener focusListener );

  public abstract JComponent getEditorComponent();

  //----------------------------------------------------------------
  // ActionListener impl
  //----------------------------------------------------------------

  @Override
  public void actionPerformed( ActionEvent actionEvent )
  {
    if( "clear".equals( actionEvent.getActionCommand() ) )
    {
      // The clear happens only when the container grants edit access. Focus then moves to the
      // component of the studio's active view.
      if( openForEdit() )
      {
        getEditor().clearValue();

        StudioFrame.instance().getStudio().getActiveView().getComponent().requestFocus();
      }
    }
  }

  /**
   * Attempt to open the editor for editing. The container acting as gatekeeper can deny edit access;
   * without a container, access is denied.
   *
   * @return true if the editor was given access to proceed, otherwise false.
   */
  protected boolean openForEdit()
  {
    if( getEditGatekeeper() == null )
    {
      return false;
    }
    else
    {
      return getEditGatekeeper().openForEdit();
    }
  }

  /**
   * PropertyEditorMap.getEditorInstance sets this. Until it is set, openForEdit returns false and
   * clear does nothing.
   */
  public void setContainer( IPropertyEditorContainer propertyEditorContainer )
  {
    _propertyEditorContainer = propertyEditorContainer;
  }

  /**
   * Get the current focus owner and, for each of its focus listeners that is a PropertyCellEditor or
   * CodeFocusListener, call its focusLost. Most PropertyCellEditors only save their value on focus lost,
   * so this ensures that pending edits are saved.
   */
  public static void saveUnpersistedEdits()
  {
    Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    if( focusOwner != null )
    {
      for( FocusListener focusListener : focusOwner.getFocusListeners() )
      {
        if( focusListener instanceof PropertyCellEditor || focusListener instanceof CodeEditorPanel.CodeFocusListener )
        {
          // A synthetic FOCUS_LOST event, with the focus owner as its source, goes straight to the
          // listener; real focus does not move.
          focusListener.focusLost( new FocusEvent( focusOwner, FocusEvent.FOCUS_LOST ) );
        }
      }
    }
  }

  public abstract void setReadOnly(boolean readOnly);
}
