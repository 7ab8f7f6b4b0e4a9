/*
 * Base for parameterized code generator tests, where each parameter names a data directory holding
 * before and after trees. Setup enables the subclass's generator on the project. The single test
 * then runs on the event dispatch thread: it copies the before sources into the module root, and
 * for incremental tests it checks errors and generated output and then applies the update-,
 * create- and delete- files. It finishes by checking errors and output against the after tree.
 * Expected errors come from errors.txt, and expected generated files hold lines of +/- substring
 * patterns.
 */
package com.elnovio.studio.testframework;

import com.google.common.io.Files;
import com.elnovio.studio.codegen.CodegenProjectComponent;
import com.elnovio.studio.codegen.IJCodeGenerator;
import com.elnovio.studio.util.GosuExceptionUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.compiler.CompilerMessageCategory;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.EdtTestUtil;

import gw.gosu.ij.testframework.GosuTestUtil;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runners.Parameterized;

public abstract class CodegenTestCase extends StudioTestCase {
  /**
   * In before, create- and update- files are skipped by the initial copy and written by
   * applyUpdates, while delete- files are copied under the bare name first and removed by
   * applyUpdates. All three prefixes are seven characters long, which applyUpdates relies on when
   * it strips them with UPDATE.length().
   */
  public static final String UPDATE = "update-";
  public static final String DELETE = "delete-";
  public static final String CREATE = "create-";
  /**
   * Used both as file name prefixes for expected generated files and as the first character of
   * each pattern line: + means present, - means absent.
   */
  public static final char MINUS = '-';
  public static final char PLUS = '+';

  /**
   * Name of one test data directory; its before and after subdirectories are resolved through
   * locateDataFile.
   */
  @Parameterized.Parameter(0)
  public String dataPath;
  /**
   * Set at the start of each step and prefixed to assertion messages by msg(), so a failure shows
   * where it happened.
   */
  protected Phase phase;

  protected abstract Class<? extends IJCodeGenerator> getCodegenClass();

  /**
   * When true, the test also checks the before expectations and then applies the prefixed update
   * files before the final check.
   */
  protected boolean isIncremental() {
    return false;
  }

  @NotNull
  protected static List<Object[]> getTestList(String relativeLocation) {
    String dataPath = GosuTestUtil.getGosuTestDataPath();
    File f = new File(dataPath, relativeLocation);
    List<Object[]> tests = new ArrayList<>();
    if (f.exists() && f.isDirectory()) {
      for (File file : f.listFiles()) {
        if (file.isDirectory()) {
          tests.add(new Object[]{file.getName()});
        }
      }
    }
    return tests;
  }

  @Parameterized.Parameters(name = "{0}")
  public static List<Object[]> params() {
    // As declared here the list is empty, so no tests run.
    return Collections.emptyList();
  }

  @Test
  public void $() {
    // The verify steps must follow copyInputFiles, because they read the module root that it
    // fills.
    EdtTestUtil.runInEdtAndWait(() -> {
      copyInputFiles();
      if (isIncremental()) {
        verifyPreUpdate();
        applyUpdates();
      }
      verifyPostUpdate();
    });
  }

  private void applyUpdates() throws IOException {
    phase = Phase.ApplyUpdates;
    applyUpdates(getBeforeDir());
    // The whole module root is refreshed once, after every update has been written.
    refresh(getModuleRoot());
  }

  private void applyUpdates(@NotNull File srcDir) throws IOException {
    File[] files = srcDir.listFiles();
    if (files == null) {
      return;
    }
    // Puts typelist ahead of all other entries and orders the rest with FileUtil.compareFiles.
    Arrays.sort(files, (a, b) -> "typelist".equals(a.getName())
            ? -1 : "typelist".equals(b.getName())
            ? 1 : FileUtil.compareFiles(a, b));

    for (File srcFile : files) {
      if (srcFile.isDirectory()) {
        // Directories whose name ends in generated hold expected output, not inputs, so they are
        // skipped.
        if (!srcFile.getName().endsWith("generated")) {
          applyUpdates(srcFile);
        }
      } else {
        String fileName = srcFile.getName();
        // Folder path relative to before. Example: before/src/a/update-Foo.gs gives /src/a, and
        // once the seven-character prefix is stripped the target becomes moduleRoot/src/a/Foo.gs.
        String relativePath = srcFile.getParentFile().getAbsolutePath().substring(getBeforeDir().getAbsolutePath().length());
        File destFile = new File(getModuleRoot(), relativePath);
        // For unprefixed files destFile stays the folder, and neither branch below matches, so
        // they are left untouched.
        if (fileName.startsWith(UPDATE) || fileName.startsWith(CREATE) || fileName.startsWith(DELETE)) {
          destFile = new File(destFile, srcFile.getName().substring(UPDATE.length()));
        }
        if (fileName.startsWith(UPDATE) || fileName.startsWith(CREATE)) {
          FileUtil.copy(srcFile, destFile);
        } else if (fileName.startsWith(DELETE)) {
          FileUtil.delete(destFile);
        }
      }
    }
  }

  private void verifyPreUpdate() throws IOException {
    phase = Phase.PreUpdate;
    // Expected errors before the updates come from before/errors.txt, and expected files from
    // before/generated.
    verifyErrors(new File(getBeforeDir(), "errors.txt"));

    File expectedDir = new File(getBeforeDir(), "generated");
    File actualDir = new File(getModuleRoot(), "generated");
    verifyGeneratedFiles(expectedDir, expectedDir, actualDir);
  }

  private void verifyPostUpdate() throws IOException {
    phase = Phase.PostUpdate;
    verifyErrors(new File(getAfterDir(), "errors.txt"));

    File expectedDir = new File(getAfterDir(), "generated");
    File actualDir = new File(getModuleRoot(), "generated");
    verifyGeneratedFiles(expectedDir, expectedDir, actualDir);
  }

  private void verifyErrors(File errorsFile) throws IOException {
    // Only ERROR issues are compared; reported warnings are not checked.
    List<CodegenIssueCollector.Issue> actualIssues = myCodegenIssueCollector.getErrors();
    if (errorsFile.exists()) {
      CodegenIssueCollector.Issue[] expectedIssues = readErrors(errorsFile);
      for (CodegenIssueCollector.Issue issue : actualIssues) {
        // Every actual error is checked for a stack trace in its text before any comparison is
        // made.
        assertFalse(msg("Exception stacktrace detected in message:\n" + issue.toString()), GosuExceptionUtil.containsStracktrace(issue.message));
      }
      // Both sides are sorted by file, line and message before assertSameElements compares them.
      Collections.sort(actualIssues);
      Arrays.sort(expectedIssues);
      assertSameElements(actualIssues, expectedIssues);
    } else {
      // Without an errors.txt, no errors may be reported, and the collector's dump becomes the
      // failure message.
      assertEquals(msg(myCodegenIssueCollector.toString()), 0, actualIssues.size());
    }
  }

  private String msg(String msg) {
    return phase + ": " + msg;
  }

  protected void copyInputFiles() throws IOException {
    copyInputFiles(true);
  }

  protected void copyInputFiles(boolean refresh) throws IOException {
    phase = Phase.CopyInput;
    File beforeDir = getBeforeDir();
    File moduleRoot = getModuleRoot();
    // Only the src, gsrc and config trees are copied, and any that is absent is skipped.
    copyDrectory(beforeDir, moduleRoot, "src", refresh);
    copyDrectory(beforeDir, moduleRoot, "gsrc", refresh);
    copyDrectory(beforeDir, moduleRoot, "config", refresh);
  }

  protected void copyDrectory(File source, File destination, String dir, boolean refresh) throws IOException {
    copyBeforeDrectory(new File(source, dir), new File(destination, dir), refresh);
  }

  protected void copyBeforeDrectory(File source, File destination, boolean refresh) throws IOException {
    if (source.exists()) {
      destination.mkdirs();

      File[] files = source.listFiles();

      // Make sure metadata/typelist is copied first
      Path sourcePath = source.toPath();
      // Under config, the metadata entry is swapped into first position; under metadata or
      // extensions, the typelist entry is. Either way it is copied before its siblings, which
      // otherwise keep listFiles order.
      if (sourcePath.endsWith("config")) {
        for (int i = 0; i < files.length; i++) {
          if (files[i].toPath().endsWith("metadata")) {
            File tmp = files[0];
            files[0] = files[i];
            files[i] = tmp;
            break;
          }
        }
      }
      else if (sourcePath.endsWith("metadata") || sourcePath.endsWith("extensions")) {
        for (int i = 0; i < files.length; i++) {
          if (files[i].toPath().endsWith("typelist")) {
            File tmp = files[0];
            files[0] = files[i];
            files[i] = tmp;
            break;
          }
        }
      }

      for (File srcFile : files) {
        String srcFileName = srcFile.getName();
        File destFile = new File(destination, srcFileName);
        if (srcFile.isDirectory()) {
          if (!srcFile.getName().endsWith("generated")) {
            copyBeforeDrectory(srcFile, destFile, refresh);
          }
        } else {
          // A delete- file is put in place under its bare name so applyUpdates can remove it
          // later.
          if (srcFileName.startsWith(DELETE)) {
            destFile = new File(destFile.getParent(), srcFileName.substring(DELETE.length()));
          }
          // create- and update- files are left for applyUpdates, and everything else is copied
          // now, including renamed delete- files.
          if (!srcFileName.startsWith(CREATE) && !srcFileName.startsWith(UPDATE)) {
            Files.copy(srcFile, destFile);
          }
        }
      }
      // Refresh runs per directory, after its children, so nested directories are refreshed before
      // their parent.
      if (refresh) {
        refresh(destination);
      }
    }
  }

  // 1. <Level> ruleset.rules:37 <rest of the message>
  // 2. <Level> <rest of the file path>/AbstractPCEntityCoverageTest.java - AbstractPCEntityCoverageTest.java: line 22, column 1 <rest of the message>
  // 3. <Level> <rest of the file path>/ruleset.rules <rest of the message>
  static final Pattern[] patterns = {
          Pattern.compile("(ERROR|WARNING) ([^/ ]+):([0-9]+) .*"),
          Pattern.compile("(ERROR|WARNING) .* - ([^/ ]+): line ([0-9]+), column .*"),
          Pattern.compile("(ERROR|WARNING) ([^/ ]+) .*")
  };

  private CodegenIssueCollector.Issue[] readErrors(File errorsFile) throws IOException {
    List<CodegenIssueCollector.Issue> issues = new ArrayList<>();
    try (LineNumberReader r = new LineNumberReader(new FileReader(errorsFile))) {
      String line;
      while ((line = r.readLine()) != null) {
        line = line.trim();
        // In errors.txt, blank lines and lines starting with # or // are skipped.
        if (line.startsWith("#") || line.startsWith("//") || line.length() <= 0) {
          continue;
        }
        int wh = line.indexOf(' ');
        String fileName = null;
        int lineNum = -1;
        int messageStart = line.length();
        CompilerMessageCategory type = null;
        MatchResult result = null;
        int matcherIndex = 0;
        // Patterns are tried in order, the first full match wins, and matcherIndex records which
        // pattern it was.
        for (Pattern p: patterns) {
          Matcher m = p.matcher(line);
          if (m.matches()) {
            result = m.toMatchResult();
            break;
          }
          matcherIndex++;
        }
        if (result != null) {
          // Group 1 is ERROR or WARNING, the enum constant names.
          type = CompilerMessageCategory.valueOf(result.group(1));
          // groupCount is fixed per pattern: the first two patterns yield a file and a line, while
          // the third yields only a file, so its line stays -1.
          if (result.groupCount() >= 2) {
            fileName = result.group(2);
          }
          if (result.groupCount() >= 3) {
            lineNum = Integer.parseInt(result.group(3));
          }
          if (matcherIndex == 1) {
            messageStart = result.end(1);
          } else {
            messageStart = result.end(result.groupCount());
          }
        }

        // A line that matches no pattern stops the test instead of being skipped.
        if (type == null) {
          throw new IllegalStateException("Could not parse " + line);
        }
        issues.add(new CodegenIssueCollector.Issue(type, fileName, lineNum, line.substring(messageStart).trim()));
      }
    }
    return issues.toArray(new CodegenIssueCollector.Issue[issues.size()]);
  }

  private void verifyGeneratedFiles(File dir, File expectedDir, File actualDir) throws IOException {
    if (dir.exists()) {
      // dir walks the expected tree while expectedDir stays its root, so relative paths are
      // measured from the root at every depth.
      for (File srcFile : dir.listFiles()) {
        if (srcFile.isDirectory()) {
          verifyGeneratedFiles(srcFile, expectedDir, actualDir);
        } else {
          String srcFileName = srcFile.getName();
          char action = srcFileName.charAt(0);
          File expectedFile = srcFile;
          if (action == MINUS || action == PLUS) {
            expectedFile = new File(srcFile.getParent(), srcFileName.substring(1));
          }
          String relativePath = expectedFile.getAbsolutePath().substring(expectedDir.getAbsolutePath().length());
          File actualFile = new File(actualDir, relativePath);
          if (action == MINUS) {
            assertFalse(msg("Generated file should have been deleted: " + relativePath), actualFile.exists());
          } else {
            assertTrue(msg("Missing generated file " + relativePath), actualFile.exists());
            assertTrue(msg("Generated file is empty " + relativePath), actualFile.length() != 0);
            verifyFileContent(srcFile, actualFile);
          }
        }
      }
    }
  }

  private void verifyFileContent(File expectedFile, File actualFile) throws IOException {
    String actualText = FileUtil.loadFile(actualFile);
    for (String pattern: FileUtil.loadLines(expectedFile)) {
      pattern = pattern.trim();
      // After trimming, every line must start with + (the substring must occur) or - (it must not
      // occur). Any other start, or a blank line with no first character, ends the test with an
      // exception.
      char c = pattern.charAt(0);
      pattern = pattern.substring(1).trim();
      if (c == PLUS) {
        assertTrue(msg("Missing expected pattern '" + pattern + "' in " + getRelativePath(actualFile)), actualText.contains(pattern));
      } else if (c == MINUS) {
        assertFalse(msg("Unexpected pattern '" + pattern + "' in " + getRelativePath(actualFile)), actualText.contains(pattern));
      } else {
        throw new RuntimeException(msg("Unexpected start of line: " + c));
      }
    }
  }

  @Override
  public void setUp() throws Exception {
    super.setUp();
    // Selects the generator under test before anything is copied, and tearDown clears it again.
    CodegenProjectComponent.getInstance(getProject()).setEnabledCodegen(getCodegenClass());
  }

  @Override
  public void tearDown() throws Exception {
    CodegenProjectComponent.getInstance(getProject()).setEnabledCodegen(null);
    super.tearDown();
  }

  @Before
  public void before() {
    // JUnit calls before and after, which run setUp and tearDown on the event dispatch thread.
    EdtTestUtil.runInEdtAndWait(this::setUp);
  }

  @After
  public void after() {
    EdtTestUtil.runInEdtAndWait(this::tearDown);
  }

  protected File getBeforeDir() {
    return locateDataFile(dataPath + "/before");
  }

  protected File getAfterDir() {
    return locateDataFile(dataPath + "/after");
  }

  @NotNull
  protected File getModuleRoot() {
    return new File(getContentRoot(getModule()).getCanonicalPath());
  }

  protected String getRelativePath(File file) {
    // Strips the module root and the separator after it. Example: root /p and file
    // /p/generated/A.java give generated/A.java.
    return file.getAbsolutePath().substring(getModuleRoot().getAbsolutePath().length() + 1);
  }

  protected static void delete(@NotNull VirtualFile file) {
    // The deletion runs inside a write action, and an IOException fails the test.
    ApplicationManager.getApplication().runWriteAction((Runnable) () -> {
      try {
        file.delete(null);
      } catch (IOException e) {
        fail();
      }
    });
  }

  /**
   * Steps in the order the test runs them: CopyInput and PostUpdate happen on every run, and the
   * other two only for incremental tests.
   */
  protected enum Phase {
    CopyInput, PreUpdate, ApplyUpdates, PostUpdate
  }
}
