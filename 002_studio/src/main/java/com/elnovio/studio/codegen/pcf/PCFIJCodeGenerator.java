/*
 * IntelliJ-side generator that uses PCFCodegenUtil to recognise modules and files. On generate it
 * collects inputs (outputs of lower modules, the platform jar, the project monitor, app code, stub
 * flag and a source map) into a CodegenConfig and runs it through the inherited runner. init must
 * run before the scope-symbol and verification calls, which go through an API object loaded by
 * class name via the runner. Those two calls turn failures into an empty list or null, except that
 * chosen exception types found in the cause chain are rethrown.
 */
package com.elnovio.studio.codegen.pcf;

import com.google.common.collect.Lists;
import com.elnovio.pcf.api.IPCFCodegenAPI;
import com.elnovio.pcf.api.IPCFSourceMap;
import com.elnovio.pcf.api.IProgressIndicator;
import com.elnovio.pcf.api.IScopeSymbol;
import com.elnovio.pcf.api.IVerifyResults;
import com.elnovio.pl.codegen.api.CodegenConfig;
import com.elnovio.pl.codegen.api.ProgressMonitor;
import com.elnovio.simplexml.api.IXmlElement;
import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.codegen.AbstractIJCodeGenerator;
import com.elnovio.studio.codegen.CodegenContext;
import com.elnovio.studio.codegen.CodegenProjectComponent;
import com.elnovio.studio.codegen.CodegenRunner;
import com.elnovio.studio.codegen.CodegenUtil;
import com.elnovio.studio.compiler.JpsUtil;
import com.elnovio.studio.compiler.pcf.PCFBuilder;
import com.elnovio.studio.compiler.settings.CompilerSettings;
import com.elnovio.studio.compiler.settings.GeneratePCFStubsMode;
import com.elnovio.studio.icons.StudioIcons;
import com.elnovio.studio.init.StudioApplication;
import com.elnovio.studio.pcf.PCFIdeaSourceMap;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.vfs.VirtualFile;

import gw.gosu.ij.util.ExceptionHandling;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;

import org.jetbrains.jps.incremental.ProjectBuildException;

public class PCFIJCodeGenerator extends AbstractIJCodeGenerator
{
  /**
   * Null until init succeeds; a failed load is printed and not rethrown unless it is unignorable.
   */
  private IPCFCodegenAPI pcfCodegenAPI;

  public PCFIJCodeGenerator() {
  }

  @Override
  public String getId() {
    return PCFCodegenUtil.ID;
  }

  @Override
  public String getName() {
    return StudioBundle.message("codegen.pcf");
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.PCF_CODEGEN;
  }

  @Override
  public void init(Project project) {
    super.init(project);
    try {
      // Loads the API class by name through the runner, builds it with its no-argument
      // constructor, and wraps it with runner.localToForeignProxy so it can be called through
      // IPCFCodegenAPI.
      pcfCodegenAPI = runner.localToForeignProxy(IPCFCodegenAPI.class,
        runner.getConstructor(runner.load(PCFCodegenUtil.PCF_CODEGEN_API_CLASS)).newInstance());
    } catch (Exception e) {
      ExceptionHandling.rethrowUnignorableExceptions(e);
      e.printStackTrace();
    }
  }

  @Override
  public boolean canProcessModule(Module module) {
    return PCFCodegenUtil.isPcfModule(module);
  }

  @Override
  public boolean canProcessFile(Module module, VirtualFile pcf) {
    return PCFCodegenUtil.isPcfFile(module, pcf);
  }

  @Override
  public void generate(Module module, List<Path> updates, List<Path> deletes, boolean rebuild, CodegenContext ctx) throws Exception {
    // A null module generates nothing.
    if (module == null) {
      return;
    }

    List<Module> lowerModules = CodegenUtil.getLowerModules(module, this::canProcessModule);
    // The module itself is removed so its own output is not listed among the outputs of other
    // modules.
    lowerModules.remove(module);
    // Copied into an ArrayList because Guava's Lists.transform returns a view that does not
    // support add, and the platform jar path may be added below.
    Collection<Path> otherOutputs = new ArrayList<>(Lists.transform(new ArrayList<>(lowerModules), CodegenUtil::getOutputPath));
    Project project = module.getProject();
    StudioApplication studioAppInstance = StudioApplication.getInstance(project);
    String platformVersion = studioAppInstance.getPlatformVersion();
    if (platformVersion != null) {
      Path plPath = null;
      OrderEntry[] orderEntries = ModuleRootManager.getInstance(module).getOrderEntries();
      outerLoop:
      for (OrderEntry entry : orderEntries) {
        for (VirtualFile vfile : entry.getFiles(OrderRootType.CLASSES)) {
          if (vfile.getName().startsWith("pl-" + platformVersion + ".jar")) {
            plPath = JpsUtil.toZipPath(vfile.getUrl());
            break outerLoop;
          }
        }
      }
      if (plPath != null) {
        otherOutputs.add(plPath);
      }
    }

    ProgressMonitor monitor = CodegenProjectComponent.getInstance(project).getMonitor();
    String appCode = studioAppInstance.getAppCode();
    GeneratePCFStubsMode generatePCFStubsSetting = CompilerSettings.getInstance(project).getGeneratePCFStubs();
    // The project base path is where gradle.properties is looked for when stubs depend on it.
    boolean generateTestStubs = PCFCodegenUtil.generateTestStubs(generatePCFStubsSetting, studioAppInstance.getAppVersion(), studioAppInstance.isCustomerBuild(),
      project.getBasePath());
    // A rebuild builds a source map from the content roots of all lower modules; otherwise an
    // IDE-backed map for this module is used.
    IPCFSourceMap sourceMap = rebuild ? createPCFSourceMap(appCode, module, runner) : createPCFIdeaSourceMap(module);
    // isFromCompile is passed as false, so dependency tracking is "full" only when rebuild is set.
    CodegenConfig config = PCFCodegenUtil.createPcfConfig(
      sourceMap, CodegenUtil.getOutputPath(module), otherOutputs,
      updates, deletes, rebuild,
      false, monitor, appCode, generateTestStubs, CodegenUtil.getLocale(), CodegenUtil.getDisplayPropertiesLocation(project));

    runner.run(config);
  }

  private IPCFSourceMap createPCFIdeaSourceMap(Module module)
  {
    return new PCFIdeaSourceMap(module);
  }

  private IPCFSourceMap createPCFSourceMap(String appCode, Module rootModule, CodegenRunner invoker) throws IOException, ProjectBuildException
  {
    // Lower modules are requested with no filter, so content roots of every returned module are
    // included, not only those passing canProcessModule.
    List<Path> contentRoots = CodegenUtil.getLowerModules(rootModule, null).stream()
            .flatMap(module -> Arrays.stream(ModuleRootManager.getInstance(module).getContentRoots()))
            .map(VirtualFile::getPath)
            .map(root -> Paths.get(root))
            .collect(Collectors.toList());
    // SILENT_MONITOR discards all messages produced while building the map.
    return PCFBuilder.createPCFSourceMap(appCode, contentRoots, SILENT_MONITOR, invoker);
  }

  @Override
  protected String getCodegenClassName() {
    return PCFCodegenUtil.COMBINED_CODEGEN_CLASSNAME;
  }


  @Override
  public boolean supportsExtensions() {
    return false;
  }

  /**
   * Returns a list of symbols visible to the given XML element
   * @param element - The XML element to process symbols for
   * @param includeIteratorSymbols - whether iterator symbols are included
   * @return The resulting list of symbols
   */
  public List<IScopeSymbol> determineSymbolsForElementAndParents(IXmlElement element, boolean includeIteratorSymbols) {
    //noinspection unchecked
    try {
      return this.pcfCodegenAPI.determineScopeSymbols(element, includeIteratorSymbols);
    } catch (Exception e) {
      ExceptionHandling.rethrowUnignorableExceptions(e);
      // An IllegalStateException anywhere in the cause chain is rethrown as is; any other failure
      // yields the immutable empty list.
      throwExceptionOfType(e, IllegalStateException.class);
      return Collections.EMPTY_LIST;
    }
  }

  public IVerifyResults verifyPCF(IXmlElement element, IPCFSourceMap sourceMap, IProgressIndicator progress) {
    try {
      return this.pcfCodegenAPI.verifyPCFConfig(element, sourceMap, progress);
    } catch (Exception e) {
      ExceptionHandling.rethrowUnignorableExceptions(e);
      // A ProcessCanceledException in the cause chain is rethrown so cancellation propagates; any
      // other failure returns null, which callers must handle.
      throwExceptionOfType(e, ProcessCanceledException.class);
      return null;
    }
  }

  /**
   * Checks e itself and then each cause in turn, throwing the first match; returns normally when
   * none matches, leaving the caller to choose a fallback.
   */
  private void throwExceptionOfType(Throwable e, Class<? extends RuntimeException> clazz) {
    while (e != null) {
      if (clazz.isInstance(e)) {
          throw ((RuntimeException)e);
      }
      e = e.getCause();
    }
  }

  /**
   * Monitor that ignores every message and file registration, and whose checkCanceled never
   * cancels.
   */
  private final static ProgressMonitor SILENT_MONITOR = new ProgressMonitor() {
    public void info(String msg) {}
    public void warn(String msg) {}
    public void warn(Path file, int line, int col, String msg) {}
    public void error(String msg) {}
    public void error(Path file, int line, int col, String msg) {}
    public void error(Path file, int line, int col, String msg, Throwable exception) {}
    public void checkCanceled() {}
    public void registerOutputFile(Path file) {}
    public void registerDeletedFile(Path deletedFile) {}
  };

}
