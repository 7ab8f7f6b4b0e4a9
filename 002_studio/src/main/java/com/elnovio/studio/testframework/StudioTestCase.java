/*
 * Base class for IDE integration tests that run against a project whose files really exist on
 * disk. The overridden setUpProject builds the project from a temporary .ipr file, a module and a
 * JDK. setUp then tags the project with an application code and opens the codegen and PCF
 * components. It also creates the config subdirectories, copies the sample data into the module's
 * content root, registers the source roots and lets subclasses add modules. Last, it attaches a
 * CodegenIssueCollector to the codegen monitor. The helper methods create, edit and check files by
 * paths relative to a module's content root, which is the directory holding that module's .iml
 * file. Test input is read from the Gosu test data path plus the subclass's relative path.
 */
package com.elnovio.studio.testframework;

import com.google.common.io.Files;
import com.elnovio.studio.codegen.CodegenProjectComponent;
import com.elnovio.studio.init.StudioApplication;
import com.elnovio.studio.pcf.PCFSchemaManager;
import com.intellij.codeInsight.JavaCodeInsightTestCase;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.impl.FileTypeManagerImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ex.ProjectManagerEx;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.impl.JavaAwareProjectJdkTableImpl;
import com.intellij.openapi.projectRoots.impl.ProjectJdkImpl;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileListener;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.testFramework.LightPlatformTestCase;
import com.intellij.testFramework.PsiTestUtil;
import com.intellij.util.ui.UIUtil;

import gw.gosu.ij.refactoring.copy.GosuCopyFilesOrDirectoriesHandler;
import gw.gosu.ij.testframework.GosuTestUtil;
import gw.gosu.ij.testframework.SDKLeakHandler;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.SecureClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public abstract class StudioTestCase extends JavaCodeInsightTestCase {

  /**
   * Collects issues from the codegen monitor; a new collector is made at the end of each setUp, so
   * it only holds events from the current test.
   */
  protected CodegenIssueCollector myCodegenIssueCollector;

  /**
   * Created in initApplication and used by tearDown to clean up SDKs.
   */
  private SDKLeakHandler leakHandler;

  @Override
  public void setUp() throws Exception {
    // Runs before super.setUp, so it takes effect before the project and its JDK are created.
    GosuTestUtil.fixJdkAnnotations();
    super.setUp();

    // The application code is set before the codegen and PCF components receive projectOpened.
    getProject().putUserData(StudioApplication.GW_APP_CODE, "px");
    getProject().getComponent(CodegenProjectComponent.class).projectOpened();
    getProject().getComponent(PCFSchemaManager.class).projectOpened();

    // setup directories

    ApplicationManager.getApplication().runWriteAction(() -> {
      try {
        // Each path is created under the content root's config directory, and existing segments
        // are reused; an IOException is only printed and setup continues.
        createChildDirectories("entitynames");

        createChildDirectories("metadata/entity");
        createChildDirectories("metadata/typelist");
        createChildDirectories("extensions/entity");
        createChildDirectories("extensions/typelist");
        createChildDirectories("web/pcf");
      } catch (IOException e) {
        e.printStackTrace();
      }
    });

    // Copies the classpath sample data recursively into the content root, merging with the
    // directories just created.
    copyDrectory(getSampleDataRoot(), new File(getContentRoot(getModule()).getCanonicalPath()));

    setupModule(getModule());

    // Subclass hook; runs after the main module has its roots and before the file system refresh.
    createAdditionalModules();

    // A synchronous refresh, so the virtual file system sees every copied file before the
    // collector is attached.
    LocalFileSystem.getInstance().refresh(false);

    myCodegenIssueCollector = new CodegenIssueCollector();
    // Attached last, so the collector receives only events raised after setup.
    CodegenProjectComponent.getInstance(getProject()).getMonitor().addListener(myCodegenIssueCollector);
  }


  /**
   * Creates a temporary project file named after the test.
   *
   * @return the ipr
   * @throws IOException IOException
   */
  protected File getIprFile() throws IOException {
    // The name combines the test name with a temporary suffix, for example "testRename_" plus
    // random characters plus ".ipr"; it is queued for deletion after the test.
    File tempFile = FileUtil.createTempFile(getName() + "_", ".ipr");
    myFilesToDelete.add(tempFile);
    return tempFile;
  }

  @Override
  protected void setUpProject() throws Exception {
    myProjectManager = ProjectManagerEx.getInstanceEx();
    assertNotNull("Cannot instantiate ProjectManager component", myProjectManager);

    final File projectFile = getIprFile();
    // The project is created from a temporary .ipr file rather than a fixed location, so each test
    // gets its own project file.
    myProject = doCreateProject(projectFile.toPath());

    myProjectManager.openTestProject(myProject);
    // Refreshes the files queued for deletion, which include the new .ipr, so the virtual file
    // system knows them.
    LocalFileSystem.getInstance().refreshIoFiles(myFilesToDelete);

    setUpModule();
    setUpJdk();

    // The module and JDK are set up first, then uncommitted documents are cleared before startup
    // activities run.
    LightPlatformTestCase.clearUncommittedDocuments(getProject());
    runStartupActivities();
    ((FileTypeManagerImpl) FileTypeManager.getInstance()).drainReDetectQueue();
  }

  /**
   * Returns null when nothing exists at the relative path.
   */
  protected VirtualFile getFolder(String relativePath) {
    return getContentRoot(getModule()).findFileByRelativePath(relativePath);
  }

  /**
   * Only exposes a static helper that calls getResource on the given loader; it is never
   * instantiated.
   */
  static class MyClassLoader extends SecureClassLoader {
    static URL findResource(SecureClassLoader cl, String name) {
      return cl.getResource(name);
    }
  }

  protected File getSampleDataRoot() {
    try {
      // Assumes the test class loader is a SecureClassLoader and that the resource resolves to a
      // file: URL, since File(URI) rejects other schemes.
      return new File(MyClassLoader.findResource((SecureClassLoader) getClass().getClassLoader(), "testData/sampledata").toURI());
    } catch (URISyntaxException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void tearDown() throws Exception {
    // The codegen component is closed before super.tearDown disposes the project.
    simulateProjectClosed();
    leakHandler.cleanupSDKs();

    super.tearDown();
  }

  private void simulateProjectClosed() {
    getProject().getComponent(CodegenProjectComponent.class).projectClosed();
  }

  /**
   * Walks each '/'-separated segment under the content root's config directory, creating missing
   * ones, and returns the deepest; for example "metadata/entity" returns config/metadata/entity.
   * The config directory must already exist.
   */
  protected VirtualFile createChildDirectories(String path, Module module) throws IOException {
    return ApplicationManager.getApplication().runWriteAction((ThrowableComputable<VirtualFile, IOException>) () -> {
      VirtualFile contentRoot = getContentRoot(module);
      VirtualFile dir = contentRoot.findChild("config");
      String[] split = path.split("/");
      VirtualFile child = null;
      for (String s : split) {
        child = dir.findChild(s);
        if (child == null) {
          child = dir.createChildDirectory(contentRoot, s);
        }
        dir = child;
      }
      return child;
    });
  }

  protected VirtualFile createChildDirectories(String path) throws IOException {
    // Targets the main test module.
    return createChildDirectories(path, myModule);
  }

  protected Module createMainModule() throws IOException {
    return makeModule("main");
  }

  public void createAdditionalModules() {
  }

  /**
   * Adds depModule to module's dependencies inside a write command; throwException rethrows any
   * failure raised in run.
   */
  public static void addDependency( final Module module, final Module depModule ) {
    new WriteCommandAction( module.getProject() ) {
      @Override
      protected void run( Result result ) throws Throwable {
        final ModifiableRootModel model = ModuleRootManager.getInstance( module ).getModifiableModel();
        model.addModuleOrderEntry( depModule );
        model.commit();
      }
    }.execute().throwException();
  }

  /**
   * A missing source is a no-op; a file that fails to copy is printed and skipped, and the rest
   * are still copied.
   */
  public static void copyDrectory(File source, File destination) {
    if (source.exists()) {
      destination.mkdirs();
      for (File file : source.listFiles()) {
        if (file.isDirectory()) {
          copyDrectory(file, new File(destination, file.getName()));
        } else {
          try {
            Files.copy(file, new File(destination, file.getName()));
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
      // Runs after the directory's contents are copied, so nested directories are refreshed
      // deepest first.
      refresh(destination);
    }
  }

  protected Module makeModule(String moduleName) {
    final Project project = getProject();
    VirtualFile baseDir = project.getBaseDir();
    assertNotNull(baseDir);
    // The .iml goes in a subdirectory named after the module, for example "main" gives
    // baseDir/main/main.iml; that directory becomes the module's content root.
    final File moduleFile = new File(baseDir.getPath().replace('/', File.separatorChar) + "/" + moduleName, moduleName + ".iml");
    // Created on disk first so refreshAndFindFileByIoFile inside the write action can find it.
    FileUtil.createIfDoesntExist(moduleFile);
    myFilesToDelete.add(moduleFile);
    Module module = new WriteAction<Module>() {
      @Override
      protected void run(final Result<Module> result) throws Throwable {
        VirtualFile virtualFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(moduleFile);
        Module module = ModuleManager.getInstance(project).newModule(virtualFile.getPath(), getModuleType().getId());
        module.getModuleFile();
        result.setResult(module);
      }
    }.execute().getResultObject();
    // Called outside the write action because setupModule opens its own.
    setupModule(module);
    return module;
  }

  /**
   * Registers the .iml's directory as the content root and config, src and gsrc as source roots,
   * creating any that are missing; an IOException becomes a RuntimeException.
   */
  public void setupModule(Module module) {
    ApplicationManager.getApplication().runWriteAction(() -> {
      try {
        VirtualFile content = module.getModuleFile().getParent();
        PsiTestUtil.addContentRoot(module, content);

        PsiTestUtil.addSourceRoot(module, getOrCreate(content, "config"));
        PsiTestUtil.addSourceRoot(module, getOrCreate(content, "src"));
        PsiTestUtil.addSourceRoot(module, getOrCreate(content, "gsrc"));
      } catch (IOException e) {
        throw new RuntimeException(e);
      }

    });
  }

  protected Sdk getTestProjectJdk() {
    try {
      // Clones the internal JDK and renames it "JDK"; returns null if cloning is not supported.
      ProjectJdkImpl jdk = (ProjectJdkImpl) JavaAwareProjectJdkTableImpl.getInstanceEx().getInternalJdk().clone();
      jdk.setName("JDK");
      return jdk;
    } catch (CloneNotSupportedException e) {
      return null;
    }
  }

  public static VirtualFile getOrCreate(VirtualFile parentDir, String childDir) throws IOException {
    VirtualFile child = parentDir.findChild(childDir);
    if (child == null) {
      // The parent directory is passed as the requestor of the creation event.
      child = parentDir.createChildDirectory(parentDir, childDir);
    }
    return child;
  }

  @Override
  protected boolean runInDispatchThread() {
    // Tests run on the event dispatch thread, where the helpers flush pending events with
    // UIUtil.dispatchAllInvocationEvents.
    return true;
  }

  @Override
  protected void initApplication() throws Exception {
    // Clear the IDE home path property before the application is initialized
    System.clearProperty("idea.home.path");

    super.initApplication();

    // Created once the application exists, and before setUp runs.
    leakHandler = new SDKLeakHandler();
  }

  public void assertFileMissing(String relativePath, Module module) {
    VirtualFile root = getContentRoot(module);
    VirtualFile file = root.findFileByRelativePath(relativePath);
    assertNull("Expected to not find file " + root.getPath() + "/" + relativePath, file);
  }

  protected void assertFileExists(String relativePath, Module module) {
    VirtualFile root = getContentRoot(module);
    VirtualFile file = root.findFileByRelativePath(relativePath);
    assertNotNull("Expected to find file " + root.getPath() + "/" + relativePath, file);
  }

  protected void assertFileContent(String relativePath, String content) throws IOException {
    VirtualFile root = getContentRoot(getModule());
    VirtualFile file = root.findFileByRelativePath(relativePath);
    assertFileContent(file, content, getModule());
  }

  protected void assertFileContent(PsiFile psiFile, String content) throws IOException {
    assertFileContent(psiFile.getVirtualFile(), content, getModule());
  }

  /**
   * Reads the file from disk, not from any editor document, and converts CRLF to LF first;
   * "a\r\nb" on disk matches an expected "a\nb". The expected text is not converted.
   */
  protected void assertFileContent(VirtualFile file, String expected, Module module) throws IOException {
    VirtualFile root = getContentRoot(module);
    assertNotNull("Expected to find file under " + root.getPath(), file);
    String text = FileUtil.loadFile(new File(file.getPath()));
    text = text.replace("\r\n", "\n");
    assertEquals("File " + module.getName() + ":" + file.getName() + " does not contain " + expected + "\n" + text, expected, text);
  }

  protected void setFileContent(String relativePath, String content) {
    VirtualFile root = getContentRoot(getModule());
    VirtualFile file = root.findFileByRelativePath(relativePath);
    try {
      ApplicationManager.getApplication().runWriteAction((ThrowableComputable<Object, IOException>) () -> {
        // Written through the virtual file system in a write action; getBytes uses the platform
        // default charset.
        file.setBinaryContent(content.getBytes());
        return null;
      });
    } catch (IOException e) {
      fail(e.getMessage());
    }
    VirtualFileListener listener = (VirtualFileListener) FileDocumentManager.getInstance();
    // Sends contentsChanged to FileDocumentManager directly so a loaded document picks up the new
    // bytes, then flushes pending events.
    listener.contentsChanged(new VirtualFileEvent(null, file, file.getParent(), 0, 0));
    UIUtil.dispatchAllInvocationEvents();
  }

  protected VirtualFile createSourceFile(String destination, String sourceFile) throws IOException {
    return createSourceFile(destination, sourceFile, getModule());
  }

  /**
   * The first half of params are destinations and the second half their sources, paired by index;
   * ("a.gs", "b.gs", "x.gs", "y.gs") writes x.gs to a.gs and y.gs to b.gs. With an odd count the
   * last argument is ignored, since mid rounds down.
   */
  protected List<VirtualFile> createSourceFiles( String... params ) throws IOException {
    int mid = params.length / 2;
    List<File> newFiles = new ArrayList<>( mid );
    for( int i = 0; i < mid; i++ ) {
      String dst = params[i];
      String src = params[mid + i];
      newFiles.add( createSourceFileSilent(dst, src, getModule()) );
    }
    // All new files are refreshed in one call and events flushed once before the lookups.
    LocalFileSystem.getInstance().refreshIoFiles(newFiles);
    UIUtil.dispatchAllInvocationEvents();
    return newFiles.stream().map( e-> LocalFileSystem.getInstance().findFileByIoFile(e)).collect( Collectors.toList());
  }

  protected VirtualFile createSourceFile(String destination, String sourceFile, Module module) throws IOException {
    File destFile = createSourceFileSilent(destination, sourceFile, module);
    LocalFileSystem.getInstance().refreshIoFiles(Arrays.asList(destFile));
    VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByIoFile(destFile);
    UIUtil.dispatchAllInvocationEvents();
    return virtualFile;
  }

  @NotNull
  protected File createSourceFileSilent(String destination, String sourceFile, Module module) throws IOException {
    String s = FileUtil.loadFile(locateDataFile(sourceFile));
    File destFile = new File(getContentRoot(module).getPath(), destination);
    //noinspection ResultOfMethodCallIgnored
    destFile.getParentFile().mkdirs();
    destFile.createNewFile();
    FileUtil.writeToFile(destFile, s);
    return destFile;
  }

  /**
   * Resolves to the Gosu test data path, then getRelativeTestDataPath, then relativeFilePath.
   */
  public File locateDataFile(String relativeFilePath) {
    String dataPath = GosuTestUtil.getGosuTestDataPath();
    File f = new File(dataPath, getRelativeTestDataPath());
    f = new File(f, relativeFilePath);
    return f;
  }

  protected VirtualFile locateProjectFile(String relativeFilePath) {
    VirtualFile root = getContentRoot(getModule());
    VirtualFile file = root.findFileByRelativePath(relativeFilePath);
    if (file == null) {
      // Falls back to a refreshing lookup for files written to disk that the virtual file system
      // has not seen yet.
      file = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(root.getPath(), relativeFilePath));
    }
    return file;
  }

  protected void copySourceFile( final VirtualFile file, final String newName ) throws IOException {
    final PsiFile psiFile = PsiManager.getInstance(getProject()).findFile(file);
    // Copies the file into its own directory under newName inside a write command.
    new WriteCommandAction(getProject(), psiFile) {
      @Override
      protected void run(Result result) throws Throwable {
        GosuCopyFilesOrDirectoriesHandler.copyToDirectory( psiFile, newName, psiFile.getContainingDirectory());
      }
    }.execute();
  }

  /**
   * Edits through the document rather than the disk: the text is set with LF line endings,
   * committed to PSI, then saved to the file.
   */
  protected void modifyInternal( VirtualFile file, String fileName ) throws IOException {
    String s = FileUtil.loadFile(locateDataFile(fileName));
    Document document = FileDocumentManager.getInstance().getDocument(file);
    new WriteCommandAction(getProject()) {
      @Override
      protected void run(Result result) throws Throwable {
        document.setText(s.replace("\r\n", "\n"));
      }
    }.execute();
    PsiDocumentManager.getInstance( getProject()).commitDocument( document );
    FileDocumentManager.getInstance().saveDocument( document );
  }

  /**
   * Writes straight to disk, bypassing documents, then refreshes the file, commits all documents
   * and flushes events so the project picks up the external change.
   */
  protected void modifyExternal( VirtualFile file, String fileName ) throws IOException {
    File path = new File( file.getPath() );
    String s = FileUtil.loadFile(locateDataFile(fileName));
    FileUtil.writeToFile( path, s );
    LocalFileSystem.getInstance().refreshIoFiles( Arrays.asList( path ) );
    PsiDocumentManager.getInstance( getProject()).commitAllDocuments();
    UIUtil.dispatchAllInvocationEvents();
  }

  protected VirtualFile getContentRoot(Module module) {
    // The content root is the directory holding the module's .iml file.
    return module.getModuleFile().getParent();
  }

  /**
   * Subdirectory under the Gosu test data path that holds this test class's input files.
   */
  protected abstract String getRelativeTestDataPath();

  public void assertFileMissing(String relativePath) {
    assertFileMissing(relativePath, getModule());
  }

  protected void assertFileExists(String relativePath) {
    assertFileExists(relativePath, getModule());
  }

  protected void assertFileContains(String relativePath, String contains) throws IOException {
    assertFileContains(relativePath, contains, getModule());
  }

  protected void assertFileContains(String relativePath, String contains, Module module) throws IOException {
    VirtualFile root = getContentRoot(module);
    VirtualFile file = root.findFileByRelativePath(relativePath);
    assertNotNull("Expected to find file " + root.getPath() + "/" + relativePath, file);
    String s = FileUtil.loadFile(new File(file.getPath()));
    assertTrue("File " + module.getName() + ":" + relativePath + " does not contain " + contains + "\n" + s, s.contains(contains));
  }

  protected void assertFileDoesNotContain(String relativePath, String contains) throws IOException {
    assertFileDoesNotContain(relativePath, contains, getModule());
  }

  protected void assertFileDoesNotContain(String relativePath, String contains, Module module) throws IOException {
    VirtualFile root = getContentRoot(module);
    VirtualFile file = root.findFileByRelativePath(relativePath);
    assertNotNull("Expected to find file " + root.getPath() + "/" + relativePath, file);
    String s = FileUtil.loadFile(new File(file.getPath()));
    assertFalse("File " + module.getName() + ":" + relativePath + contains + "\n" + s, s.contains(contains));
  }

  public Module getModule(String name) {
    // Returns null when no module has that name.
    return ModuleManager.getInstance(getProject()).findModuleByName(name);
  }

  protected static void refresh(File... files) {
    // A synchronous, recursive refresh of the given files with no completion callback, followed by
    // an event flush.
    LocalFileSystem.getInstance().refreshIoFiles(Arrays.asList(files), false, true, null);
    UIUtil.dispatchAllInvocationEvents();
  }

  @Override
  public String getTestDataPath() {
    return GosuTestUtil.getGosuTestDataPath();
  }
}
