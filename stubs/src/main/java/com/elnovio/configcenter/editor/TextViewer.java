// Stand-in for the application platform's read-only text view of a file (not the real platform).
package com.elnovio.configcenter.editor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Shows the file's document text and follows its changes. */
public class TextViewer {
  private final Document myDocument;
  private final JTextArea myTextArea = new JTextArea();
  private final DocumentListener myListener = new DocumentListener() {
    public void documentChanged(DocumentEvent event) {
      myTextArea.setText(myDocument.getText());
    }
  };

  public TextViewer(Project project, VirtualFile file) {
    myDocument = FileDocumentManager.getInstance().getDocument(file);
    myTextArea.setEditable(false);
    if (myDocument != null) {
      myTextArea.setText(myDocument.getText());
      myDocument.addDocumentListener(myListener);
    }
  }

  public JComponent getComponent() {
    return new JScrollPane(myTextArea);
  }

  public void dispose() {
    if (myDocument != null) myDocument.removeDocumentListener(myListener);
  }
}
