/*
 * Base for JUnit tests that open one project file in a file editor from a subclass-supplied
 * provider, act on it, and check the outcome against expected data. A test usually copies its
 * "before" data into the project with configureByTestNameAndFile, which sets myFile and myEditor.
 * It then edits, and compares a project file's text with an "after" file or the editor's state
 * with expected properties. runTest can wrap the whole test in a write command, and tearDown
 * closes open files, disposes the editor and clears the shared fields. Text checks first flush
 * postponed formatting and commit documents so PSI text matches document edits.
 */
package com.elnovio.studio.testframework;

import com.elnovio.studio.dom.BetterDomFileEditor;
import com.elnovio.studio.dom.EditorState;
import com.elnovio.studio.util.ExecutionUtil;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.PostprocessReformattingAspect;
import com.intellij.psi.impl.source.tree.injected.InjectedLanguageUtil;
import com.intellij.rt.execution.junit.FileComparisonFailure;
import com.intellij.testFramework.PlatformTestCase;
import com.intellij.util.ui.UIUtil;

import gw.gosu.ij.testframework.GosuTestUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicReference;

import junit.framework.ComparisonFailure;
import junit.framework.TestCase;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Editor-only version of the test case
 */
public abstract class StudioEditorTestCase<E extends FileEditor> extends StudioTestCase {
  /**
   * Null before configuration and after tearDown; getEditor casts it to Editor, which works only
   * if the provider's editor type implements Editor.
   */
  public E myEditor;          /* Set by configureXXX() methods */
  private FileEditorProvider myEditorProvider;

  /**
   * getEditorProvider is called here, before a subclass's own field initializers and constructor
   * body run, so an implementation must not depend on subclass fields.
   */
  public StudioEditorTestCase() {
    PlatformTestCase.doAutodetectPlatformPrefix();
    myEditorProvider = getEditorProvider();
  }

  @Override
  public void setUp() throws Exception {
    super.setUp();
    GosuTestUtil.fixJdkAnnotations();
  }

  @Override
  public void tearDown() throws Exception {
    // Pending UI events are flushed before and after the cleanup so queued work does not run
    // against disposed editors.
    UIUtil.dispatchAllInvocationEvents();
    UIUtil.invokeAndWaitIfNeeded( (Runnable) () -> {
        FileEditorManager editorManager = FileEditorManager.getInstance(getProject());

        VirtualFile[] openFiles = editorManager.getOpenFiles();
        for (VirtualFile openFile : openFiles) {
          editorManager.closeFile(openFile);
        }

        // The provider disposes only the editor it created; editors opened through
        // FileEditorManager are closed by closeFile above.
        if (myEditor != null) {
          myEditorProvider.disposeEditor(myEditor);
        }
        myEditor = null;
        myFile = null;
        myPsiManager = null;
        myEditorProvider = null;
      });
    UIUtil.dispatchAllInvocationEvents();
    super.tearDown();
  }

  @Override
  public void runTest() throws Throwable {
    // The Runnable cannot throw a checked Throwable, so a failure inside the write command is
    // captured, printed, and rethrown afterwards to keep the test failing.
    if (isWriteActionRequired()) {
      final AtomicReference<Throwable> thrown = new AtomicReference<Throwable>();
      WriteCommandAction.runWriteCommandAction(getProject(), (Runnable) () -> {
          try {
            super.runTest();
          } catch (Throwable throwable) {
            thrown.set(throwable);
          }
        });
      if (thrown.get() != null) {
        System.err.println("runTest threw:");
        thrown.get().printStackTrace();
        throw thrown.get();
      }
    }
    else {
      super.runTest();
    }
  }

  public boolean isWriteActionRequired() {
    return false;
  }

  /**
   * Copies the test data folder "<test name>/before" over the project root, then opens the file at
   * path relative to that root.
   */
  public void configureByTestNameAndFile(String path) {
    File fromFile = locateDataFile(getTestName(true) + "/before");
    File targetFile = new File(locateProjectFile("").getCanonicalPath());
    try {
      FileUtil.copyDir(fromFile, targetFile);
    }
    catch (IOException e) {
      throw new RuntimeException(e);
    }
    // The refresh makes the virtual file system see the just-copied files; without it
    // findFileByRelativePath may not find them.
    VirtualFile dir = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(targetFile);
    assertNotNull(dir);
    dir.refresh(false, true);

    configureFromExistingVirtualFile(dir.findFileByRelativePath(path));
    UIUtil.dispatchAllInvocationEvents();
  }

  /**
   * Runs inside a write command whose throwException rethrows anything thrown in run; the
   * assertion fails when the provider does not accept the file, since createEditorImpl then
   * returns null.
   */
  public void configureFromExistingVirtualFile(final @NotNull VirtualFile file) {
    new WriteCommandAction.Simple(getProject()) {
        @Override
        public void run() {
          myFile = myPsiManager.findFile(file);
          myEditor = createEditorImpl(file);
          assert myEditor != null : "Editor couldn't be created for file: " + file.getPath();
          myEditor.selectNotify();
        }
        }.execute().throwException();
  }

  @Nullable
  public final Editor createEditor(VirtualFile file) {
    // Returns null when the provider rejects the file.
    return (Editor)createEditorImpl(file);
  }

  private E createEditorImpl(final VirtualFile file) {
      Project project = getProject();

      if (myEditorProvider.accept(project, file)) {
        return (E)myEditorProvider.createEditor(project, file);
      }
      return null;
  }

  public abstract FileEditorProvider getEditorProvider();

  /**
   * Resolves "<test name>/after/<targetPath>" in the test data and compares it exactly with the
   * top-level file of myFile, not with a project file at targetPath.
   */
  public void checkResultByFile(String targetPath) {
    File afterPath = locateDataFile(getTestName(true) + "/after/" + targetPath);
    checkResultByFile(afterPath.getAbsolutePath(), TextComparisonMode.EXACT);
  }

  /**
   * filePathBefore is resolved as a project file whose current text is checked; filePathAfter lies
   * under the test's "after" data folder.
   */
  public void checkResultByFile(String filePathBefore, String filePathAfter, TextComparisonMode comparisonMode) {
    File afterPath = locateDataFile(getTestName(true) + "/after/" + filePathAfter);
    checkResultByFileImpl(filePathBefore, afterPath.getAbsolutePath(), comparisonMode);
  }

  public void checkResultByFile(String filePathBefore, String filePathAfter) {
    File afterPath = locateDataFile(getTestName(true) + "/after/" + filePathAfter);
    checkResultByFileImpl(filePathBefore, afterPath.getAbsolutePath(), TextComparisonMode.EXACT);
  }

  /**
   * A missing project file raises IllegalArgumentException.
   */
  public final void checkResultByFileImpl(final String resultFile, final String expectedFileName, final TextComparisonMode comparisonMode) {
    new WriteCommandAction.Simple(getProject()) {

      @Override
      public void run() throws Exception {
        VirtualFile file = locateProjectFile(resultFile);
        if (file == null) {
          throw new IllegalArgumentException("could not find results file " + resultFile);
        }
        PsiFile originalFile = myPsiManager.findFile(file);
        assert originalFile != null;
        checkResultByFile(expectedFileName, originalFile, comparisonMode);

      }

      }.execute().throwException();
  }


  private void checkResultByFile(@NonNls String expectedFile, @NotNull PsiFile originalFile, TextComparisonMode comparisonMode) throws IOException {
    // Committing makes the PSI text reflect any pending document changes before it is read.
    PsiDocumentManager.getInstance(getProject()).commitAllDocuments();

    String fileText = originalFile.getText();
    VirtualFile virtualFile = originalFile.getVirtualFile();
    String charset = null;
    if (virtualFile != null) {
      charset = virtualFile.getCharset().name();
    }

    VirtualFile virtualFile2 = LocalFileSystem.getInstance().findFileByPath(expectedFile);
    String expectedFileContents = loadFileContent(virtualFile2);
    // expectedFile is passed as both path and expected, so a mismatch raises FileComparisonFailure
    // carrying that file path.
    checkResult(expectedFile, expectedFile, comparisonMode, expectedFileContents, fileText);
  }

  private void checkResult(String path,
                      String expected,
                     final TextComparisonMode comparisonMode,
                      String expectedText,
                      String actualText) {
    final Project project = getProject();

    // Postponed formatting is applied and documents committed before the texts are compared.
    project.getComponent(PostprocessReformattingAspect.class).doPostponedFormatting();
    PsiDocumentManager.getInstance(project).commitAllDocuments();

    // EXACT leaves both texts as they are; every mode still normalizes line separators below.
    // IGNORE_FORMATTING compares only after stripWhiteSpaces has removed spaces after line breaks
    // and collapsed runs of spaces.
    switch (comparisonMode) {
      case IGNORE_TRAILING_SPACES:
        actualText = stripTrailingSpaces(actualText);
        expectedText = stripTrailingSpaces(expectedText);
        break;
      case IGNORE_FORMATTING:
        actualText = stripWhiteSpaces(actualText);
        expectedText = stripWhiteSpaces(expectedText);
        break;
    }

    actualText = StringUtil.convertLineSeparators(actualText);
    expectedText = StringUtil.convertLineSeparators(expectedText);

    if (!Comparing.equal(expectedText, actualText)) {
      if (expected != null) {
        throw new FileComparisonFailure(path, expectedText, actualText, expected);
      } else {
        throw new ComparisonFailure(path, expectedText, actualText);
      }
    }
  }

  /**
   * Repeats the two replacements until the length stops changing. Example: "a\n   b    c" becomes
   * "a\n b  c" after the first pass, "a\nb c" after the second, and the third pass changes
   * nothing. Tabs and one space before a line break are kept.
   */
  public String stripWhiteSpaces(String text) {
    String oldText;

    text = text.replace("\r\n", "\n");

    do {
      oldText = text;

      text = text.replace("\n ", "\n");
      text = text.replace("  ", " ");
    }
    while (oldText.length() != text.length());

    return text;
  }

  private String stripTrailingSpaces(String actualText) {
    // A throwaway document lets DocumentImpl's trailing-space stripping be applied to plain text;
    // the cast needs the factory to return a DocumentImpl.
    Document document = EditorFactory.getInstance().createDocument(actualText);
    ((DocumentImpl)document).stripTrailingSpaces(getProject());
    actualText = document.getText();
    return actualText;
  }

  /**
   * Decodes the bytes with the file's own charset and normalizes line separators; an IOException
   * is rethrown wrapped in a RuntimeException.
   */
  public String loadFileContent(VirtualFile virtualFile2) {
    try {
      String charsetName = virtualFile2.getCharset().name();
      byte[] expectedVbytes;
      try (InputStream in = virtualFile2.getInputStream()) {
        expectedVbytes = FileUtil.loadBytes(in);
      }
      return StringUtil.convertLineSeparators(new String(expectedVbytes, charsetName));
    }
    catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * filePathAfter is used as an absolute path. The text compared is that of the top-level file
   * containing myFile, so for an injected fragment the whole host file is checked.
   */
  public final void checkResultByFile(String filePathAfter, final TextComparisonMode comparisonMode) {
    final String expectedFile = filePathAfter;
    new WriteCommandAction.Simple(getProject()) {

      @Override
      public void run() throws Exception {
        checkResultByFile(expectedFile, getHostFile(), comparisonMode);
      }

     }.execute().throwException();
  }
  
  private PsiFile getHostFile() {
    return InjectedLanguageUtil.getTopLevelFile(myFile);
  }

  /**
   * saveEditor calls this before saving so the saved documents include postponed reformatting.
   */
  public void waitForFormatter() {
    ExecutionUtil.runWriteAction(getProject(), () ->
            getProject().getComponent(PostprocessReformattingAspect.class).doPostponedFormatting());
  }

  public void saveEditor() {
    waitForFormatter();
    FileDocumentManager.getInstance().saveAllDocuments();
    UIUtil.dispatchAllInvocationEvents();
  }

  public Editor getEditor() {
    return (Editor)myEditor;
  }

  public E getStudioEditor() {
    return myEditor;
  }

  /**
   * Needs a configured test, since myEditor and myFile are used. The editor gets deselectNotify
   * before the document text is replaced and committed, and selectNotify after queued events have
   * been dispatched.
   */
  public void setFileContent(final String newText) {
    myEditor.deselectNotify();
    WriteCommandAction.runWriteCommandAction(getProject(), (Runnable) () -> {
        PsiDocumentManager documentManager = PsiDocumentManager.getInstance(getProject());
        Document document = documentManager.getDocument(myFile);
        document.setText(newText);
        documentManager.commitAllDocuments();
      });

    UIUtil.dispatchAllInvocationEvents();
    myEditor.selectNotify();
  }

  /**
   * Expected values come from "<test name>/after/editor.properties" in the test data.
   */
  public void checkResultByEditorState() {
    File afterPath = locateDataFile(getTestName(true) + "/after/editor.properties");
    EditorState properties = new EditorState();
    try (FileInputStream in = new FileInputStream(afterPath)) {
      properties.load(in);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    checkResultByEditorState(properties);
  }

  public void checkResultByEditorState(final EditorState expectedProperties) {
    // Only a BetterDomFileEditor provides state; any other editor fails here before any
    // comparison.
    if (!(myEditor instanceof BetterDomFileEditor)) {
      throw new RuntimeException("Not a BetterDomFileEditor");
    }
    new WriteCommandAction.Simple(getProject()) {

      @Override
      public void run() throws Exception {
        EditorState actProps = new EditorState();
        ((BetterDomFileEditor) myEditor).getState(actProps);

        // Only keys present in the expected state are checked; extra actual keys are ignored, and
        // a missing actual key compares as null.
        for (Object key : expectedProperties.keySet()) {
          Object expValue = expectedProperties.get(key);
          Object actValue = actProps.get(key);
          TestCase.assertEquals("Wrong value for property '" + key + "'", expValue, actValue);
        }

      }
    }.execute().throwException();

  }

  /**
   * Checks just the "valid" property against b.
   */
  public void checkEditorValid(boolean b) {
    EditorState properties = new EditorState();
    properties.putBoolean("valid", b);
    checkResultByEditorState(properties);
  }

  @Override
   public String getTestName(boolean lowercaseFirstLetter){
    return super.getTestName(lowercaseFirstLetter);
  }
}
