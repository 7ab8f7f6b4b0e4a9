// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeInsight.daemon.impl;

import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.codeHighlighting.HighlightingPass;
import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileListener;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.highlighting.DomElementAnnotationsManager;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the background highlighting passes of the open file editors: when a file opens, after each
 * change of its document, after its content is written, when an editor is shown and on a restart,
 * with the documents committed first; each pass collects its information and then applies it to its
 * editor. The text editors of a DOM file also get the DOM's required-value check: each problem is
 * marked in the text, its message shown as the text's tooltip.
 */
public class DaemonCodeAnalyzerEx extends DaemonCodeAnalyzer {
  private static final DaemonCodeAnalyzerEx INSTANCE = new DaemonCodeAnalyzerEx();
  private final Map<FileEditor, VirtualFile> myEditors = new LinkedHashMap<>();
  private boolean myScheduled;
  private static final Highlighter.HighlightPainter DOM_PROBLEM = new DefaultHighlighter.DefaultHighlightPainter(new Color(255, 190, 190));

  public static DaemonCodeAnalyzerEx getInstanceEx(Project project) {
    return INSTANCE;
  }

  /** Highlights the file's editors now and after each change of the file's document or content, until they are disposed. */
  public void fileOpened(VirtualFile file, FileEditor[] editors) {
    Document document = FileDocumentManager.getInstance().getDocument(file);
    for (FileEditor editor : editors) {
      synchronized (this) {
        myEditors.put(editor, file);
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
      // and once the editor is shown again, as on switching the tabs of its file
      if (!GraphicsEnvironment.isHeadless()) editor.getComponent().addComponentListener(new ComponentAdapter() {
        @Override
        public void componentShown(ComponentEvent event) {
          restart();
        }
      });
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
      Map<FileEditor, VirtualFile> editors = openEditors();
      // the passes read the files' PSI, which first takes in what was typed
      for (VirtualFile file : editors.values()) {
        Project project = ProjectUtil.guessProjectForFile(file);
        Document document = FileDocumentManager.getInstance().getDocument(file);
        if (project != null && document != null) PsiDocumentManager.getInstance(project).commitDocument(document);
      }
      for (Map.Entry<FileEditor, VirtualFile> e : editors.entrySet()) {
        highlight(e.getKey());
        if (e.getKey() instanceof TextEditor) checkDom((TextEditor) e.getKey(), e.getValue());
      }
    });
  }

  @Override
  public void restart(PsiFile file) {
    restart();
  }

  private synchronized Map<FileEditor, VirtualFile> openEditors() {
    return new LinkedHashMap<>(myEditors);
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

  /** Marks the problems that the DOM check finds in the editor's file, when it is a DOM file. */
  private static void checkDom(TextEditor editor, VirtualFile file) {
    Project project = ProjectUtil.guessProjectForFile(file);
    if (project == null || !(editor.getEditor().getContentComponent() instanceof JTextComponent)) return;
    Document document = editor.getEditor().getDocument();
    PsiFile psi = PsiManager.getInstance(project).findFile(file);
    DomFileElement<?> dom = psi instanceof XmlFile ? DomManager.getDomManager(project).getFileElement((XmlFile) psi) : null;
    if (dom == null) return;
    JTextComponent text = (JTextComponent) editor.getEditor().getContentComponent();
    List<Pair<TextRange, String>> problems = new ArrayList<>();
    for (DomElementAnnotationsManager.Problem problem : DomElementAnnotationsManager.getInstance(project).check(dom)) {
      XmlAttribute attribute = problem.attribute ? problem.tag.getAttribute(problem.name) : null;
      XmlTag sub = problem.attribute ? null : problem.tag.findFirstSubTag(problem.name);
      problems.add(Pair.create(attribute != null ? attribute.getTextRange() : sub != null ? sub.getTextRange()
          : TextRange.from(problem.tag.getTextRange().getStartOffset(), problem.tag.getName().length() + 1), problem.message));
    }
    mark(text, document, DOM_PROBLEM, problems);
    // the forms of the file in the same window show the problems of their values as well
    Window window = SwingUtilities.getWindowAncestor(text);
    if (window != null) window.repaint();
  }

  /** Marks each problem's range in the text with the painter, in place of the painter's marks before; the tooltip gives each one's line and message. */
  public static void mark(JTextComponent text, Document document, Highlighter.HighlightPainter painter, List<Pair<TextRange, String>> problems) {
    Highlighter highlighter = text.getHighlighter();
    for (Highlighter.Highlight h : highlighter.getHighlights()) if (h.getPainter() == painter) highlighter.removeHighlight(h);
    StringBuilder tip = new StringBuilder();
    for (Pair<TextRange, String> problem : problems) {
      TextRange range = problem.first;
      if (range.getEndOffset() > document.getTextLength()) continue;
      try {
        highlighter.addHighlight(range.getStartOffset(), range.getEndOffset(), painter);
      }
      catch (BadLocationException e) {
        continue;
      }
      tip.append(tip.length() == 0 ? "<html>" : "<br>").append("line ").append(document.getLineNumber(range.getStartOffset()) + 1).append(": ").append(problem.second);
    }
    text.setToolTipText(tip.length() == 0 ? null : tip.toString());
  }

  @Override
  public void setUpdateByTimerEnabled(boolean value) {
  }
}
