// Stand-in for the IDE platform's plain text file editor (not the real platform).
package com.intellij.openapi.fileEditor.impl.text;

import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.codeHighlighting.HighlightingPass;
import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.codeInsight.daemon.impl.AnnotationHolderImpl;
import com.intellij.codeInsight.daemon.impl.CollectHighlightsUtil;
import com.intellij.codeInsight.daemon.impl.DaemonCodeAnalyzerEx;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.HighlightVisitor;
import com.intellij.codeInsight.daemon.impl.LineMarkersPass;
import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.codeInsight.folding.impl.CodeFoldingPass;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.InspectionProfile;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.LanguageExtensionPoint;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationSession;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.compiler.CompilerManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.colors.CodeInsightColors;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.testFramework.LightVirtualFile;

import javax.swing.JComponent;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import java.awt.Color;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The file's text in an editor. Its highlighting pass runs over the file and the code injected into
 * it the local inspections registered for their language that the project's profile enables and the
 * registered highlight visitors, and over the file the annotators registered for its language; each
 * problem and error found is marked in the text, unused code in gray, its message shown in the
 * text's tooltip.
 */
public class TextEditorImpl extends UserDataHolderBase implements TextEditor {
  private static final Highlighter.HighlightPainter PROBLEM = new DefaultHighlighter.DefaultHighlightPainter(new Color(255, 230, 150));
  private static final Highlighter.HighlightPainter UNUSED = new DefaultHighlighter.DefaultHighlightPainter(new Color(225, 225, 225));
  private final Project myProject;
  private final VirtualFile myFile;
  private final Editor myEditor;

  public TextEditorImpl(Project project, VirtualFile file) {
    myProject = project;
    myFile = file;
    myEditor = EditorFactory.getInstance().createEditor(FileDocumentManager.getInstance().getDocument(file), project);
    // an editor of a file held in memory (a code fragment of a form) is opened by no manager: it highlights its file itself
    if (file instanceof LightVirtualFile) {
      myEditor.getDocument().addDocumentListener(new DocumentListener() {
        @Override
        public void documentChanged(DocumentEvent event) {
          highlightLater();
        }
      });
      highlightLater();
    }
  }

  private void highlightLater() {
    EventQueue.invokeLater(() -> {
      InspectionPass pass = new InspectionPass();
      pass.collectInformation(new EmptyProgressIndicator());
      pass.applyInformationToEditor();
    });
  }

  public Editor getEditor() {
    return myEditor;
  }

  public JComponent getComponent() {
    return myEditor.getComponent();
  }

  public String getName() {
    return "Text";
  }

  public boolean isModified() {
    return FileDocumentManager.getInstance().isFileModified(myFile);
  }

  public boolean isValid() {
    return myFile.isValid();
  }

  public VirtualFile getFile() {
    return myFile;
  }

  public boolean canNavigateTo(Navigatable navigatable) {
    return false;
  }

  public void navigateTo(Navigatable navigatable) {
  }

  public BackgroundEditorHighlighter getBackgroundHighlighter() {
    return new BackgroundEditorHighlighter() {
      public HighlightingPass[] createPassesForEditor() {
        return new HighlightingPass[]{new InspectionPass(), new LineMarkersPass(myProject, myFile, myEditor), new CodeFoldingPass(myProject, myFile, myEditor)};
      }

      public HighlightingPass[] createPassesForVisibleArea() {
        return HighlightingPass.EMPTY_ARRAY;
      }
    };
  }

  public void dispose() {
    EditorFactory.getInstance().releaseEditor(myEditor);
  }

  /** The inspections' problems, and the errors and unused code that the highlight visitors find, in the file and in the code injected into its elements. */
  private class InspectionPass implements HighlightingPass {
    private final List<ProblemDescriptor> myProblems = new ArrayList<>();
    private final List<Pair<TextRange, String>> myErrors = new ArrayList<>();
    private final List<Pair<TextRange, String>> myUnused = new ArrayList<>();

    public void collectInformation(ProgressIndicator progress) {
      PsiDocumentManager.getInstance(myProject).commitDocument(myEditor.getDocument());
      PsiFile file = PsiManager.getInstance(myProject).findFile(myFile);
      if (file == null) return;
      inspect(file);
      highlight(file);
      // the annotators registered for the file's language, over each element of the file
      AnnotationHolderImpl annotations = new AnnotationHolderImpl(new AnnotationSession(file));
      for (Annotator annotator : LanguageExtensionPoint.<Annotator>allForLanguage("com.intellij.annotator", file.getLanguage())) {
        for (PsiElement element : CollectHighlightsUtil.getElementsInRange(file, 0, file.getTextLength())) annotator.annotate(element, annotations);
      }
      for (Annotation a : annotations) {
        if (a.getSeverity() != HighlightSeverity.INFORMATION) myErrors.add(Pair.create(new TextRange(a.getStartOffset(), a.getEndOffset()), a.getMessage()));
      }
      for (PsiLanguageInjectionHost host : PsiTreeUtil.findChildrenOfType(file, PsiLanguageInjectionHost.class)) {
        List<Pair<PsiElement, TextRange>> injected = InjectedLanguageManager.getInstance(myProject).getInjectedPsiFiles(host);
        if (injected != null) for (Pair<PsiElement, TextRange> fragment : injected) {
          inspect((PsiFile) fragment.first);
          highlight((PsiFile) fragment.first);
        }
      }
    }

    /** Runs the local inspections registered for the file's language that the project's profile enables, over the file's elements. */
    private void inspect(PsiFile file) {
      InspectionManager manager = InspectionManager.getInstance(myProject);
      InspectionProfile profile = InspectionProjectProfileManager.getInstance(myProject).getCurrentProfile();
      for (LocalInspectionTool tool : LanguageExtensionPoint.<LocalInspectionTool>allForLanguage("com.intellij.localInspection", file.getLanguage())) {
        if (!profile.isToolEnabled(HighlightDisplayKey.find(tool.getShortName()))) continue;
        ProblemsHolder holder = new ProblemsHolder(manager, file, true);
        CompilerManager.visit(file, tool.buildVisitor(holder, true, new LocalInspectionToolSession(file, 0, file.getTextLength())));
        myProblems.addAll(holder.getResults());
        ProblemDescriptor[] found = tool.checkFile(file, manager, true);
        if (found != null) myProblems.addAll(Arrays.asList(found));
      }
    }

    /** Runs the registered highlight visitors that suit the file; an injected fragment's errors go to their place in the host. */
    private void highlight(PsiFile file) {
      for (HighlightVisitor registered : HighlightVisitor.EP_HIGHLIGHT_VISITOR.getExtensions()) {
        if (!registered.suitableForFile(file)) continue;
        HighlightVisitor visitor = registered.clone();
        HighlightInfoHolder holder = new HighlightInfoHolder(file);
        List<PsiElement> elements = CollectHighlightsUtil.getElementsInRange(file, 0, file.getTextLength());
        visitor.analyze(file, true, holder, () -> elements.forEach(visitor::visit));
        for (int i = 0; i < holder.size(); i++) {
          HighlightInfo info = holder.get(i);
          TextRange range = InjectedLanguageManager.getInstance(myProject).injectedToHost(file, new TextRange(info.getStartOffset(), info.getEndOffset()));
          if (info.getSeverity() == HighlightSeverity.ERROR) myErrors.add(Pair.create(range, info.getDescription()));
          else if (info.forcedTextAttributesKey == CodeInsightColors.NOT_USED_ELEMENT_ATTRIBUTES) myUnused.add(Pair.create(range, info.getDescription()));
        }
      }
    }

    public void applyInformationToEditor() {
      if (!(myEditor.getContentComponent() instanceof JTextComponent)) return;
      List<Pair<TextRange, String>> problems = new ArrayList<>();
      for (ProblemDescriptor problem : myProblems) {
        TextRange range = new TextRange(problem.getStartElement().getTextRange().getStartOffset(), problem.getEndElement().getTextRange().getEndOffset());
        problems.add(Pair.create(InjectedLanguageManager.getInstance(myProject).injectedToHost(problem.getStartElement(), range), problem.getDescriptionTemplate()));
      }
      problems.addAll(myErrors);
      problems.addAll(myUnused);
      // what is unused shows gray: the text paints the marks made first over those made after
      DaemonCodeAnalyzerEx.mark((JTextComponent) myEditor.getContentComponent(), myEditor.getDocument(), UNUSED, myUnused);
      DaemonCodeAnalyzerEx.mark((JTextComponent) myEditor.getContentComponent(), myEditor.getDocument(), PROBLEM, problems);
    }
  }
}
