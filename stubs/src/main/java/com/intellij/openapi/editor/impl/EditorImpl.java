// Stand-in for the IDE platform's plain text editor over a document (not the real platform).
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorSettings;
import com.intellij.openapi.editor.FoldingModel;
import com.intellij.openapi.editor.ReadOnlyFragmentModificationException;
import com.intellij.openapi.editor.ScrollingModel;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.editor.actionSystem.EditorActionManager;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class EditorImpl extends UserDataHolderBase implements EditorEx {
  private final Document myDocument;
  private final Project myProject;
  private final EditorComponentImpl myTextArea;
  private final JScrollPane myScrollPane;
  private final FoldingModelImpl myFoldingModel;
  private final EditorColorsScheme myColorsScheme = new EditorColorsScheme();
  /**
   * Each setter ignores its argument, whereas the platform's editor shows or hides its folding
   * outline, line numbers or marker area.
   */
  private final EditorSettings mySettings = new EditorSettings() {
    public void setFoldingOutlineShown(boolean shown) {
    }

    public void setLineNumbersShown(boolean shown) {
    }

    public void setLineMarkerAreaShown(boolean shown) {
    }
  };
  private boolean myUpdating;
  private boolean myDisposed;

  /**
   * The text area and the document follow each other's changes; what is typed is made in the
   * document as an edit of the editor, which its guarded blocks may refuse.
   */
  public EditorImpl(Document document, Project project) {
    myDocument = document;
    myProject = project;
    myTextArea = new EditorComponentImpl(this);
    myTextArea.setEditable(document.isWritable());
    myScrollPane = new JScrollPane(myTextArea);
    myFoldingModel = new FoldingModelImpl(document);
    document.addDocumentListener(new com.intellij.openapi.editor.event.DocumentListener() {
      public void documentChanged(DocumentEvent event) {
        if (!myUpdating) {
          myUpdating = true;
          myTextArea.setText(myDocument.getText());
          myUpdating = false;
        }
      }
    });
    ((AbstractDocument) myTextArea.getDocument()).setDocumentFilter(new DocumentFilter() {
      public void insertString(FilterBypass fb, int offset, String text, AttributeSet attrs) throws BadLocationException {
        replace(fb, offset, 0, text, attrs);
      }

      public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
        replace(fb, offset, length, "", null);
      }

      public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        if (myUpdating || edit(offset, length, text == null ? "" : text)) fb.replace(offset, length, text, attrs);
      }
    });
  }

  /**
   * Makes the edit typed in the text area in the document, undoable; false when a guarded block of
   * the document refuses it, which the document's handler of such edits is told of.
   */
  private boolean edit(int offset, int length, String text) {
    DocumentImpl document = (DocumentImpl) myDocument;
    // as the host: the file's writing access is asked for before its document changes
    VirtualFile file = FileDocumentManager.getInstance().getFile(document);
    if (file != null && !ReadonlyStatusHandler.ensureFilesWritable(myProject, file)) return false;
    myUpdating = true;
    document.startGuardedBlockChecking();
    try {
      // as the host: typing is a command of the editor's project, undone with the typing just before it in the document
      CommandProcessor.getInstance().executeCommand(myProject, () -> document.replaceString(offset, offset + length, text), "Typing", document);
      return true;
    }
    catch (ReadOnlyFragmentModificationException e) {
      EditorActionManager.getInstance().getReadonlyFragmentModificationHandler(document).handle(e);
      return false;
    }
    finally {
      document.stopGuardedBlockChecking();
      myUpdating = false;
    }
  }

  public Document getDocument() {
    return myDocument;
  }

  public Project getProject() {
    return myProject;
  }

  public JComponent getComponent() {
    return myScrollPane;
  }

  public JComponent getContentComponent() {
    return myTextArea;
  }

  public CaretModel getCaretModel() {
    return new CaretModel() {
      public int getOffset() {
        return myTextArea.getCaretPosition();
      }

      public void moveToOffset(int offset) {
        myTextArea.setCaretPosition(Math.min(offset, myTextArea.getDocument().getLength()));
      }

      public Caret getPrimaryCaret() {
        CaretModel model = this;
        return new Caret() {
          public int getOffset() {
            return model.getOffset();
          }

          public void moveToOffset(int offset) {
            model.moveToOffset(offset);
          }
        };
      }
    };
  }

  public SelectionModel getSelectionModel() {
    return new SelectionModel() {
      public int getSelectionStart() {
        return myTextArea.getSelectionStart();
      }

      public int getSelectionEnd() {
        return myTextArea.getSelectionEnd();
      }

      public String getSelectedText() {
        return myTextArea.getSelectedText();
      }

      public void setSelection(int startOffset, int endOffset) {
        myTextArea.select(startOffset, endOffset);
      }

      public void removeSelection() {
        myTextArea.select(myTextArea.getCaretPosition(), myTextArea.getCaretPosition());
      }

      public boolean hasSelection() {
        return myTextArea.getSelectionStart() != myTextArea.getSelectionEnd();
      }
    };
  }

  public ScrollingModel getScrollingModel() {
    // The scroll type is ignored and the caret is only made visible, whereas the platform centers
    // the caret for CENTER and its variants.
    return scrollType -> {
      try {
        java.awt.Rectangle r = myTextArea.modelToView(myTextArea.getCaretPosition());
        if (r != null) myTextArea.scrollRectToVisible(r);
      }
      catch (javax.swing.text.BadLocationException ignored) {
      }
    };
  }

  public EditorSettings getSettings() {
    return mySettings;
  }

  public EditorColorsScheme getColorsScheme() {
    return myColorsScheme;
  }

  public void setOneLineMode(boolean isOneLineMode) {
    // Only the number of rows changes, so the text area still accepts line breaks, unlike the
    // platform's one-line editor.
    myTextArea.setLineWrap(false);
    myTextArea.setRows(isOneLineMode ? 1 : 0);
  }

  public void setRendererMode(boolean isRendererMode) {
    myTextArea.setEditable(!isRendererMode);
  }

  public FoldingModel getFoldingModel() {
    return myFoldingModel;
  }

  public boolean isViewer() {
    return !myTextArea.isEditable();
  }

  public void setViewer(boolean isViewer) {
    myTextArea.setEditable(!isViewer);
  }

  public void setVerticalScrollbarVisible(boolean b) {
    myScrollPane.setVerticalScrollBarPolicy(b ? ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS : ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
  }

  public boolean isDisposed() {
    return myDisposed;
  }

  public void release() {
    myDisposed = true;
  }
}
