// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeInsight.daemon.impl;

import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.codeHighlighting.HighlightingPass;
import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileListener;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiFile;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Runs the background highlighting passes of the open file editors: when a file opens, after each
 * change of its document, after its content is written, and on a restart; each pass collects its
 * information and then applies it to its editor.
 */
public class DaemonCodeAnalyzerEx extends DaemonCodeAnalyzer {
  private static final DaemonCodeAnalyzerEx INSTANCE = new DaemonCodeAnalyzerEx();
  private final Set<FileEditor> myEditors = new LinkedHashSet<>();
  private boolean myScheduled;

  public static DaemonCodeAnalyzerEx getInstanceEx(Project project) {
    return INSTANCE;
  }

  /** Highlights the file's editors now and after each change of the file's document or content, until they are disposed. */
  public void fileOpened(VirtualFile file, FileEditor[] editors) {
    Document document = FileDocumentManager.getInstance().getDocument(file);
    for (FileEditor editor : editors) {
      synchronized (this) {
        myEditors.add(editor);
      }
      Disposer.register(editor, () -> forget(editor));
      if (document != null) document.addDocumentListener(new DocumentListener() {
        @Override
        public void documentChanged(com.intellij.openapi.editor.event.DocumentEvent event) {
          restart();
        }
      }, editor);
      // the passes that check the file as written run again once it is saved
      VirtualFileManager.getInstance().addVirtualFileListener(new VirtualFileListener() {
        @Override
        public void contentsChanged(VirtualFileEvent event) {
          if (file.equals(event.getFile())) restart();
        }
      }, editor);
    }
    restart();
  }

  private synchronized void forget(FileEditor editor) {
    myEditors.remove(editor);
  }

  /** Runs the passes of every open editor once the events now queued have run; requests made before then are one run. */
  @Override
  public synchronized void restart() {
    if (myScheduled) return;
    myScheduled = true;
    EventQueue.invokeLater(() -> {
      synchronized (this) {
        myScheduled = false;
      }
      for (FileEditor editor : openEditors()) highlight(editor);
    });
  }

  @Override
  public void restart(PsiFile file) {
    restart();
  }

  private synchronized ArrayList<FileEditor> openEditors() {
    return new ArrayList<>(myEditors);
  }

  private static void highlight(FileEditor editor) {
    BackgroundEditorHighlighter highlighter = editor.getBackgroundHighlighter();
    if (highlighter == null) return;
    for (HighlightingPass pass : highlighter.createPassesForEditor()) {
      try {
        pass.collectInformation(new EmptyProgressIndicator());
        pass.applyInformationToEditor();
      }
      catch (RuntimeException | LinkageError e) {
        System.err.println("Highlighting pass " + pass.getClass().getName() + " failed:");
        e.printStackTrace();
      }
    }
  }

  @Override
  public void setUpdateByTimerEnabled(boolean value) {
  }
}
