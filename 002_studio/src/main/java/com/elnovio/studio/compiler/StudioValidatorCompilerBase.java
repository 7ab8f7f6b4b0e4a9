/*
 * Runs compile-time validation over a project's files and reports the problems it finds as
 * compiler messages. getProcessingItems runs first: it sets the two PSI manager fields that
 * process, checkUnderReadAction and reportProblems later read, then wraps each accepted,
 * non-excluded file in a processing item. process then checks each item in turn. It runs the
 * optional XML syntax check, then the optional schema check through external annotators, then the
 * subclass's validate, each inside a smart-mode read action. A failed syntax or schema check skips
 * the later checks for that file, and only files whose checks all pass are returned as processed.
 */
package com.elnovio.studio.compiler;

import com.elnovio.simplexml.SimpleXmlParser;
import com.intellij.codeInsight.daemon.impl.AnnotationHolderImpl;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.HighlightInfoType;
import com.intellij.compiler.options.ValidationConfiguration;
import com.intellij.lang.ExternalLanguageAnnotators;
import com.intellij.lang.StdLanguages;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationSession;
import com.intellij.lang.annotation.ExternalAnnotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompileScope;
import com.intellij.openapi.compiler.CompilerBundle;
import com.intellij.openapi.compiler.CompilerManager;
import com.intellij.openapi.compiler.CompilerMessageCategory;
import com.intellij.openapi.compiler.FileProcessingCompiler;
import com.intellij.openapi.compiler.Validator;
import com.intellij.openapi.compiler.ValidityState;
import com.intellij.openapi.compiler.options.ExcludesConfiguration;
import com.intellij.openapi.compiler.util.PsiElementsValidityState;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import gw.gosu.ij.compiler.CompilerExcludes;
import gw.gosu.ij.util.ExceptionHandling;

import java.io.DataInput;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.xml.sax.SAXParseException;

public abstract class StudioValidatorCompilerBase implements Validator {
  /**
   * Both managers stay null until getProcessingItems has run for a project, so process must not be
   * called on a fresh instance before it.
   */
  private PsiManager myPsiManager;
  private PsiDocumentManager myPsiDocumentManager;

  protected abstract boolean accept(VirtualFile file);

  protected abstract VirtualFile[] getFilesToProcess(Project project, CompileContext compileContext);

  protected abstract List<PsiElement> getDependencies(PsiFile psiFile);

  protected abstract String getProgressIndicatorText();

  /**
   * Problems may carry their own line, column or offset; a value of -1 tells reportProblems to
   * derive it from the document instead.
   */
  protected abstract List<HighlightInfoWithLocation> validate(PsiFile file);

  protected abstract boolean isXmlSchemaValidationRequired(PsiFile file);

  protected abstract boolean isXmlSyntaxValidationRequired(PsiFile file);

  /**
   * Because this returns false, computeValidityState returns an empty state and getDependencies is
   * never consulted by the items.
   */
  public boolean isIncremental() {
    return false;
  }

  public @NotNull FileProcessingCompiler.ProcessingItem[] getProcessingItems(final CompileContext context) {
    final Project project = context.getProject();
    myPsiDocumentManager = PsiDocumentManager.getInstance(project);
    myPsiManager = PsiManager.getInstance(project);

    // The managers are assigned before this early return, so they are set even when nothing will
    // be validated.
    if (project.isDefault() || !ValidationConfiguration.shouldValidate(this, context.getProject())) {
      return FileProcessingCompiler.ProcessingItem.EMPTY_ARRAY;
    }
    final CompilerManager compilerManager = CompilerManager.getInstance(project);
    final ExcludesConfiguration excludesConfiguration = ValidationConfiguration.getExcludedEntriesConfiguration(project);

    // Collection runs as a read action in smart mode, so it waits until indexing is finished.
    List<FileProcessingCompiler.ProcessingItem> items = DumbService.getInstance(project).runReadActionInSmartMode(() -> {
      final ArrayList<FileProcessingCompiler.ProcessingItem> processingItems = new ArrayList<>();
      // The processor returns true on every path, so every file from getFilesToProcess is visited
      // and none stops the walk.
      Processor<VirtualFile> processor = file -> {
        if (!file.isValid()) {
          return true;
        }
        // A file is skipped if any of three sources excludes it: the compiler manager, the
        // validation excludes settings, or isExcluded below.
        if (compilerManager.isExcludedFromCompilation(file) || excludesConfiguration.isExcluded(file) || isExcluded(file, context.getModuleByFile(file))) {
          return true;
        }
        PsiFile psiFile = myPsiManager.findFile(file);
        // accept is asked only about files that have a PSI file.
        if (psiFile != null && accept(file)) {
          processingItems.add(new MyValidatorProcessingItem(psiFile));
        }
        return true;
      };
      ContainerUtil.process(getFilesToProcess(myPsiManager.getProject(), context), processor);
      return processingItems;
    });

    return items == null ? FileProcessingCompiler.ProcessingItem.EMPTY_ARRAY : items.toArray(new FileProcessingCompiler.ProcessingItem[items.size()]);
  }

  /**
   * A null file counts as excluded.
   */
  public static boolean isExcluded(VirtualFile file, Module module) {
    if (file == null) {
      return true;
    }
    if (file.isDirectory()) {
      // A directory is excluded when its path contains "/target" anywhere as a substring, so
      // "/p/target/classes" and "/p/targets" both match.
      return file.getPath().contains("/target");
    }

    // A file with no module, or whose module is listed in CompilerExcludes, is excluded.
    if (module == null || CompilerExcludes.isModuleExcluded(module.getName())) {
      return true;
    }

    // Otherwise the name prefix "Errant_" or a CompilerExcludes match on the canonical path
    // excludes it.
    return file.getName().startsWith("Errant_") || CompilerExcludes.isExcluded( new File(file.getCanonicalPath()) );
  }


  /**
   * Each item is cast to MyValidatorProcessingItem, so only items created by getProcessingItems
   * may be passed in.
   */
  public FileProcessingCompiler.ProcessingItem[] process(final CompileContext context, final FileProcessingCompiler.ProcessingItem[]items) {
    if (items.length > 0) {
      context.getProgressIndicator().setText(getProgressIndicatorText());
    }

    long startTime = System.currentTimeMillis();
    List<FileProcessingCompiler.ProcessingItem> processedItems = new ArrayList<>();
    for (int i = 0; i < items.length; i++) {
      MyValidatorProcessingItem item = (MyValidatorProcessingItem)items[i];
      context.getProgressIndicator().checkCanceled();
      // The fraction is set before each file is checked, so with four items it moves through 0,
      // 0.25, 0.5 and 0.75.
      context.getProgressIndicator().setFraction(((double)i) / items.length);
      if (checkFile(item.getPsiFile(), context)) {
        processedItems.add(item);
      }
    }
    long time = System.currentTimeMillis() - startTime;
    // Elapsed milliseconds are shown in seconds, so 1500 ms reads as "took: 1.5s".
    context.addMessage(CompilerMessageCategory.INFORMATION, getProgressIndicatorText() + " took: " + (time / 1000.0) + "s", null, 0, 0);
    return processedItems.toArray(new FileProcessingCompiler.ProcessingItem[processedItems.size()]);
  }

  /**
   * Returns true only if every check that ran passed. A failed syntax check returns at once, so
   * the schema check and validate are skipped for that file.
   */
  private boolean checkFile(final PsiFile file, final CompileContext context) {
    boolean hasErrors = false;
    if (isXmlSyntaxValidationRequired(file)) {
      if (!checkUnderReadAction(file, context, () -> {
        if (file instanceof XmlFile) {
          return validateXmlSyntax((XmlFile)file);
        } else {
          return Collections.emptyList();
        }
      })) {
        return false;
      }
    }

    if (isXmlSchemaValidationRequired(file)) {
      if (!checkUnderReadAction(file, context, () -> {
        if (file instanceof XmlFile) {
          return runXmlFileSchemaValidation((XmlFile)file);
        } else {
          return Collections.emptyList();
        }
      })) {
        return false;
      }
    }

    if (!checkUnderReadAction(file, context, () -> validate(file))) {
      hasErrors = true;
    }

    return !hasErrors;
  }

  /**
   * Only a RuntimeException whose cause is a SAXParseException becomes a problem. Any other
   * exception that rethrowUnignorableExceptions lets through is dropped, and the file is treated
   * as clean.
   */
  private List<HighlightInfoWithLocation> validateXmlSyntax(XmlFile file) {
    try {
      SimpleXmlParser.parseString(file.getText());
    } catch (Exception e) {
      ExceptionHandling.rethrowUnignorableExceptions(e);
      if (e instanceof RuntimeException) {
        if (e.getCause() instanceof SAXParseException) {
          // Note intellij's line/column are 0 based, but the parser's are 1 based
          SAXParseException spe = (SAXParseException)e.getCause();
          return Collections.singletonList(new HighlightInfoWithLocation(HighlightInfo.newHighlightInfo(HighlightInfoType.ERROR)
              .descriptionAndTooltip(spe.getMessage()) // todo, include filename in the message
              .range(file)
              .create(), spe.getLineNumber() - 1, spe.getColumnNumber() - 1));
        }
      }
    }
    return Collections.emptyList();
  }


  /**
   * Returns false if the file is no longer valid, if its document has uncommitted edits (a warning
   * is issued and no check runs), or if the check reported any error. Warnings alone still return
   * true.
   */
  private boolean checkUnderReadAction(PsiFile file, CompileContext context, Computable<List<HighlightInfoWithLocation>> runnable) {
    return DumbService.getInstance(context.getProject()).runReadActionInSmartMode(() -> {
      if (!file.isValid()) {
        return false;
      }

      Document document = myPsiDocumentManager.getCachedDocument(file);
      if (document != null && myPsiDocumentManager.isUncommited(document)) {
        String url = file.getViewProvider().getVirtualFile().getUrl();
        context.addMessage(CompilerMessageCategory.WARNING, CompilerBundle.message("warning.text.file.has.been.changed"), url, -1, -1);
        return false;
      }

      // The check is computed inside the same read action, so it sees the file in the state that
      // passed the two checks above.
      if (reportProblems(context, file, runnable.compute())) {
        return false;
      }

      return true;
    });
  }

  /**
   * Returns true only if at least one message was issued with the ERROR category. A null or empty
   * list issues nothing and returns false.
   */
  private boolean reportProblems(CompileContext context, @NotNull PsiFile psiFile, List<HighlightInfoWithLocation> problems) {
    if (problems == null || problems.isEmpty()) {
      return false;
    }

    boolean errorsReported = false;
    for (HighlightInfoWithLocation problemWithLocation : problems) {
      HighlightInfo problem = problemWithLocation.getInfo();
      // Problems whose text is empty are not reported, since that text becomes the message.
      if (problem == null || problem.toString().length() == 0) {
        continue;
      }
      final VirtualFile virtualFile = psiFile.getVirtualFile();
      if (virtualFile == null) {
        continue;
      }
      CompilerMessageCategory category = getCategoryHighlightInfoSeverity(problem.getSeverity(), virtualFile, context);
      Document document = myPsiDocumentManager.getDocument(psiFile);
      int customOffset = problemWithLocation.getOffset();
      // The offset comes from the problem's own location when it is set, and otherwise from the
      // start of the highlight.
      int offset = customOffset != -1 ? customOffset : problem.getStartOffset();
      assert document != null;
      int line = problemWithLocation.getLine() != -1 ? problemWithLocation.getLine() : document.getLineNumber(offset);
      int column = problemWithLocation.getColumn() != -1 ? problemWithLocation.getColumn() : (offset - document.getLineStartOffset(line));

      context.addMessage(category, problem.toString(), virtualFile.getUrl(), line + 1, column + 1);
      if (CompilerMessageCategory.ERROR == category) {
        errorsReported = true;
      }
    }

    return errorsReported;
  }

  /**
   * Each external XML annotator runs its collect, annotate and apply phases in order; a null from
   * either of the first two skips the rest for that annotator.
   */
  private List<HighlightInfoWithLocation> runXmlFileSchemaValidation(@NotNull XmlFile xmlFile) {
    final AnnotationHolderImpl holder = new AnnotationHolderImpl(new AnnotationSession(xmlFile));

    for (ExternalAnnotator annotator : ExternalLanguageAnnotators.allForFile(StdLanguages.XML, xmlFile)) {
      Object initial = annotator.collectInformation(xmlFile);
      if (initial != null) {
        Object result = annotator.doAnnotate(initial);
        if (result != null) {
          annotator.apply(xmlFile, result, holder);
        }
      }
    }


    if (!holder.hasAnnotations()) {
      return Collections.emptyList();
    }
    List<HighlightInfoWithLocation> problems = new ArrayList<>();
    for (Annotation annotation : holder) {
      HighlightInfo info = HighlightInfo.fromAnnotation(annotation);
      // Information-level annotations are dropped, so only warnings and errors become problems.
      if (info.getSeverity() == HighlightSeverity.INFORMATION) {
        continue;

      }
      PsiElement startElement = xmlFile.findElementAt(info.startOffset);
      // The end offset is exclusive, so the last covered character is endOffset - 1. An empty
      // range reuses the start element.
      PsiElement endElement = info.startOffset == info.endOffset ? startElement : xmlFile.findElementAt(info.endOffset - 1);
      if (startElement == null || endElement == null) {
        //can't check not without elements to attach to
        continue;
      }
      // Only the start offset is passed, so reportProblems derives the line and column from it.
      problems.add(new HighlightInfoWithLocation(info, info.getStartOffset()));
    }

    return problems;
  }


  /**
   * No configuration check is done, so validation is never blocked at this stage.
   */
  public boolean validateConfiguration(CompileScope scope) {
    return true;
  }

  public ValidityState createValidityState(final DataInput in) throws IOException {
    return PsiElementsValidityState.load(in);
  }

  /**
   * ERROR maps to ERROR and WARNING maps to WARNING. Every other severity, such as a weak warning,
   * becomes INFORMATION, and the result depends on the severity alone.
   */
  public CompilerMessageCategory getCategoryHighlightInfoSeverity(@NotNull HighlightSeverity severity, @NotNull VirtualFile virtualFile, @NotNull CompileContext context) {
    if (severity == HighlightSeverity.ERROR) {
      return CompilerMessageCategory.ERROR;
    }
    if (severity == HighlightSeverity.WARNING) {
      return CompilerMessageCategory.WARNING;
    }
    else {
      return CompilerMessageCategory.INFORMATION;
    }
  }


  private class MyValidatorProcessingItem implements FileProcessingCompiler.ProcessingItem {
    private final VirtualFile myVirtualFile;
    private final PsiFile myPsiFile;
    /**
     * Computed on first request and cached, so later calls return the same state.
     */
    private PsiElementsValidityState myValidityState;

    public MyValidatorProcessingItem(@NotNull PsiFile psiFile) {
      myPsiFile = psiFile;
      // The virtual file is captured when the item is built, so getFile does not look it up again.
      myVirtualFile = psiFile.getVirtualFile();
    }

    public @NotNull VirtualFile getFile() {
      return myVirtualFile;
    }

    public @Nullable ValidityState getValidityState() {
      if (myValidityState == null) {
        myValidityState = computeValidityState();
      }
      return myValidityState;
    }

    private PsiElementsValidityState computeValidityState() {
      final PsiElementsValidityState state = new PsiElementsValidityState();
      // While the validator is not incremental, the state carries no dependencies.
      if (!isIncremental()) {
        return state;
      }

      for (PsiElement psiElement : getDependencies(myPsiFile)) {
        state.addDependency(psiElement);
      }
      return state;
    }

    public PsiFile getPsiFile() {
      return myPsiFile;
    }
  }
}
