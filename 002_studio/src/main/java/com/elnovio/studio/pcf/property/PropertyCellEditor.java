/*
 * Abstract Swing cell that wraps one property editor and adds keyboard navigation, a clear action,
 * commit of pending edits through a simulated focus loss, and data for IDE actions. keyPressed
 * checks what the wrapped editor handles itself, then decides whether Tab, Enter, arrows, page
 * keys and space move focus, scroll or open the editor. Moves go through selectNextEditor or
 * selectPrevEditor when the container is a DefaultPropertiesEditorPanel, and through AWT focus
 * traversal otherwise. setContainer supplies the container whose owner the clear action and data
 * requests use; without it, openForEdit returns false.
 */
package com.elnovio.studio.pcf.property;

import com.elnovio.studio.pcf.PCFFileEditor;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TypingTarget;
import com.intellij.ui.components.JBScrollPane;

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

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

public abstract class PropertyCellEditor extends JPanel implements KeyListener, ActionListener, DataProvider
{
  private IPropertyEditorContainer _propertyEditorContainer;

  public PropertyCellEditor()
  {
  }

  /** Used to obtain the real editor in this cell editor */
  public abstract IPropertyEditor getEditor();

  @Override
  public void requestFocus()
  {
    // Instead of taking focus itself, the cell passes focus to the next component in traversal
    // order.
    transferFocus();
  }

  private IPropertyEditorContainer getEditGatekeeper()
  {
    return _propertyEditorContainer;
  }

  public void keyTyped( KeyEvent keyEvent )
  {
    // Do nothing
  }

  public void keyPressed( KeyEvent keyEvent )
  {
    // Navigation keys apply only to single-line editors that leave Enter to this handler.
    if( getEditor().isSingleLine() && !getEditor().consumesEnter() ) {
      // Tab always navigates, Enter only when the cell is not multi-line, and neither with Alt
      // held; Shift moves backwards.
      if( (keyEvent.getKeyChar() == KeyEvent.VK_TAB || (!isMultiLine() && keyEvent.getKeyChar() == KeyEvent.VK_ENTER)) && !keyEvent.isAltDown() ) {
        keyEvent.consume();
        if( keyEvent.isShiftDown() ) {
          focusPrevEditor();
        }
        else {
          focusNextEditor();
        }
      }

      if( !getEditor().consumesUpDownArrows() ) {
        if( keyEvent.getKeyCode() == KeyEvent.VK_DOWN ) {
          keyEvent.consume();
          if( keyEvent.isAltDown() ) {
            // Alt+Down opens the editor instead of moving to the next one.
            getEditor().open();
          }
          else {
            focusNextEditor();
          }
        }
        else if( keyEvent.getKeyCode() == KeyEvent.VK_UP ) {
          keyEvent.consume();
          focusPrevEditor();
        }

        if( keyEvent.getKeyCode() == KeyEvent.VK_PAGE_UP ) {
          // Walks up the parents to the nearest enclosing JBScrollPane; if there is none, Page Up
          // does nothing here.
          Component scroll = getParent();
          while( scroll != null && !(scroll instanceof JBScrollPane) ) {
            scroll = scroll.getParent();
          }
          if( scroll != null ) {
            JScrollBar scrollBar = ((JBScrollPane)scroll).getVerticalScrollBar();
            if( scrollBar != null ) {
              // Scrolls up one block, clamped at the minimum: value 30 with block increment 50 and
              // minimum 0 gives 0.
              scrollBar.setValue( Math.max( scrollBar.getMinimum(), scrollBar.getValue() - scrollBar.getBlockIncrement() ) );
            }
          }
        }
        else if( keyEvent.getKeyCode() == KeyEvent.VK_PAGE_DOWN ) {
          Component scroll = getParent();
          while( scroll != null && !(scroll instanceof JBScrollPane) ) {
            scroll = scroll.getParent();
          }
          if( scroll != null ) {
            JScrollBar scrollBar = ((JBScrollPane)scroll).getVerticalScrollBar();
            if( scrollBar != null ) {
              // Scrolls down one block, clamped at the maximum: value 100 with block increment 50
              // and maximum 120 gives 120.
              scrollBar.setValue( Math.min( scrollBar.getMaximum(), scrollBar.getValue() + scrollBar.getBlockIncrement() ) );
            }
          }
        }
      }
    }

    // This check sits outside the single-line block, so space opens multi-line editors too, unless
    // the editor handles space itself.
    if( !getEditor().consumesSpacebar() && keyEvent.getKeyCode() == KeyEvent.VK_SPACE ) {
      keyEvent.consume();
      getEditor().open();
    }
  }

  private void focusNextEditor()
  {
    // Only a DefaultPropertiesEditorPanel knows the editor order; any other container falls back
    // to AWT traversal from the current focus owner.
    if( _propertyEditorContainer instanceof DefaultPropertiesEditorPanel ) {
      ((DefaultPropertiesEditorPanel)_propertyEditorContainer).selectNextEditor( getEditor() );
    }
    else {
      KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
    }
  }

  private void focusPrevEditor()
  {
    if( _propertyEditorContainer instanceof DefaultPropertiesEditorPanel ) {
      ((DefaultPropertiesEditorPanel)_propertyEditorContainer).selectPrevEditor( getEditor() );
    }
    else {
      KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent();
    }
  }

  /** If false, Enter key will move focus to next editor. */
  protected boolean isMultiLine()
  {
    return false;
  }

  public void keyReleased( KeyEvent keyEvent )
  {
    // Do nothing
  }

  public abstract void addFocusListenerToEditor( FocusListener focusListener );

  public abstract JComponent getEditorComponent();

  public void actionPerformed( ActionEvent actionEvent )
  {
    // Only the "clear" command is handled, and the value is cleared only if the container allows
    // editing.
    if( "clear".equals( actionEvent.getActionCommand() ) ) {
      if( openForEdit() ) {
        getEditor().clearValue();
        // Return focus to PCF editor
        _propertyEditorContainer.getPropertyOwner().getPCFBuilder().getPCFView().getComponent().requestFocus();
      }
    }
  }

  protected boolean openForEdit()
  {
    // With no container set, editing is refused.
    if( getEditGatekeeper() == null ) {
      return false;
    }
    return getEditGatekeeper().openForEdit();
  }

  public void setContainer( IPropertyEditorContainer propertyEditorContainer )
  {
    _propertyEditorContainer = propertyEditorContainer;
  }

  public static void saveUnpersistedEdits()
  {
    Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    if( focusOwner != null ) {
      // Simulate a focus loss so that pending edits of the focused editor get committed
      for( FocusListener focusListener : focusOwner.getFocusListeners() ) {
        // Every listener passes when the focus owner is a TypingTarget; otherwise only listeners
        // that are PropertyCellEditor instances do. The event goes straight to the listener and is
        // never posted, so real focus stays where it is.
        if( focusListener instanceof PropertyCellEditor || focusOwner instanceof TypingTarget ) {
          FocusEvent e = new FocusEvent( focusOwner, FocusEvent.FOCUS_LOST );
          focusListener.focusLost( e );
        }
      }
    }
  }

  public abstract void setReadOnly(boolean readOnly);

  @Nullable
  @Override
  public Object getData( @NonNls String s ) {
    // The selected editor for the owner's file is returned only when it is a PCFFileEditor; a
    // disposed project yields null.
    if( PlatformDataKeys.FILE_EDITOR.getName().equals( s ) ) {
      Project project = _propertyEditorContainer.getPropertyOwner().getProject();
      if( project.isDisposed() ) {
        return null;
      }
      FileEditorManager fileEditorManager = FileEditorManager.getInstance( project );
      FileEditor fileEditor = fileEditorManager.getSelectedEditor( _propertyEditorContainer.getPropertyOwner().getVirtualFile() );
      if( fileEditor instanceof PCFFileEditor ) {
        return fileEditor;
      }
    }
    else if( PlatformDataKeys.VIRTUAL_FILE.getName().equals( s ) ) {
      // The owner's virtual file is returned directly; unknown keys fall through to null.
      return _propertyEditorContainer.getPropertyOwner().getVirtualFile();
    }
    return null;
  }
}
