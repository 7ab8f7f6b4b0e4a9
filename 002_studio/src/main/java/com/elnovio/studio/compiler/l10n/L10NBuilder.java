/*
 * Verifies display key definitions and usages during a build, and turns every problem the verifier
 * finds into an IDE compiler message. invoke collects the config/locale directories of the modules
 * that JpsModuleGraph lists for the module. It keeps only the files the verifier recognizes as
 * display key files, and hands them to L10NVerifier together with the files updated in this build.
 * The verifier calls back into VerificationAdapter, which maps each finding to an error or warning
 * placed in the offending file through the shared CompileContext.
 */
package com.elnovio.studio.compiler.l10n;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.elnovio.studio.compiler.CompilerMonitor;
import com.elnovio.studio.compiler.StudioBuilder;
import com.elnovio.tools.l10n.verifier.DisplayKey;
import com.elnovio.tools.l10n.verifier.DisplayKeyUsage;
import com.elnovio.tools.l10n.verifier.FileType;
import com.elnovio.tools.l10n.verifier.L10NVerifier;
import com.elnovio.tools.l10n.verifier.ResourceIterator;
import com.elnovio.tools.l10n.verifier.VerificationHandlerAdapter;
import com.elnovio.tools.l10n.verifier.scanners.Location;

import gw.gosu.ij.compiler.jps.module.JpsModuleGraph;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.jps.builders.java.JavaSourceRootDescriptor;
import org.jetbrains.jps.incremental.BuilderCategory;
import org.jetbrains.jps.incremental.CompileContext;
import org.jetbrains.jps.incremental.ModuleBuildTarget;
import org.jetbrains.jps.incremental.ModuleLevelBuilder;
import org.jetbrains.jps.incremental.messages.BuildMessage;
import org.jetbrains.jps.incremental.messages.CompilerMessage;
import org.jetbrains.jps.model.module.JpsModule;
import org.jetbrains.jps.util.JpsPathUtil;

/**
 * Scans the updated compilable files for display key references
 * and verifies they are all defined, unique, and with the correct arguments.
 */
public class L10NBuilder extends StudioBuilder {

  /**
   * Serves both as the builder's display name and as the compiler name on every message the
   * adapter reports, so the two stay in step.
   */
  public static final String COMPILER_NAME = "Display Key";

  protected L10NBuilder() {
    super(COMPILER_NAME, BuilderCategory.SOURCE_PROCESSOR);
  }

  @Override
  public List<String> getCompilableFileExtensions() {
    // Covers usage sources as well as definition files such as properties, so an edited key
    // definition also triggers verification; canCompile below narrows this list further.
    return ImmutableList.of("gs", "gsp", "gsx", "grs", "gr", "java", "gst", "pcf", "xml", "en", "properties");
  }

  @Override
  protected void invoke(CompileContext compileContext, JpsModule module, List<Path> updatedFiles, List<Path> deletedFiles, Path generatedDir,
                        CompilerMonitor monitor, ModuleBuildTarget target, ModuleLevelBuilder.OutputConsumer outputConsumer, boolean rebuild) throws Exception {
    // Definitions are gathered across the whole module list, not just this module, so keys defined
    // in any listed module count as defined.
    List<JpsModule> modules = new JpsModuleGraph(module).getModuleList();

    // A root is added only when both config and config/locale exist. For content root /p/modA that
    // is /p/modA/config/locale, and a module with neither directory adds nothing.
    List<File> configLocaleResourceRoots = new ArrayList<>();
    for (JpsModule jpsModule : modules) {
      List<String> urls = jpsModule.getContentRootsList().getUrls();
      for (String url : urls) {
        File file = JpsPathUtil.urlToFile(url);
        File config = new File(file, "config");
        if (config.exists()) {
          File configLocale = new File(config, "locale");
          if (configLocale.exists()) {
            configLocaleResourceRoots.add(configLocale);
          }
        }
      }
    }

    // Iterables.filter returns a view, so the FileType matching runs while the verifier iterates,
    // not at this point.
    Iterable<File> displayKeys = Iterables.filter(ResourceIterator.iterable(configLocaleResourceRoots), file -> FileType.DISPLAY_KEYS.equals(FileType.match(file.toPath())));

    L10NVerifier verifier = new L10NVerifier();
    // Updated files are passed as the files to check, converted from Path to File through a
    // transformed view.
    verifier.setMixedResourcesToVerify(Iterables.transform(updatedFiles, Path::toFile));
    // Problems are not returned; they are delivered through the adapter's callbacks, and the
    // second argument here is an empty list.
    verifier.verify(displayKeys, Collections.emptyList(), new VerificationAdapter(compileContext));
  }

  @Override
  protected boolean canCompile(File file, String extension, JavaSourceRootDescriptor sourceRoot) {
    // Files under any source root whose directory is named generated are never verified; every
    // other file defers to the base class check.
    if ("generated".equals(sourceRoot.getRootFile().getName())) {
      return false;
    }
    return super.canCompile(file, extension, sourceRoot);
  }

  @Override
  protected String getProgressMessage() {
    return String.format("Verifying Display Keys...");
  }

  /**
   * Holds the CompileContext for the whole run. Each callback builds a message text and picks
   * ERROR or WARNING, and all of them funnel into reportIssue.
   */
  private static class VerificationAdapter extends VerificationHandlerAdapter {
    private CompileContext compileContext;

    public VerificationAdapter(CompileContext compileContext) {
      this.compileContext = compileContext;
    }

    @Override
    public void duplicateKey(DisplayKey duplicate, File file) {
      reportError("Duplicate display key definition: " + duplicate.getName(), file, duplicate.getLocation());
    }

    @Override
    public void nonexistentDisplayKeyUsage(File file, DisplayKeyUsage usage) {
      // Complex usages are ignored, so only plain usages of undefined keys are reported as errors.
      if (!usage.isComplex()) {
        reportError("Nonexistent display key usage: " + usage.getName(), file, usage.getNameLocation());
      }
    }

    @Override
    public void differentNumberOfArguments(String keyName, List<? extends DisplayKey> keys) {
      // Emits one warning per overload, each at that overload's own file and location, so every
      // conflicting definition is marked.
      for (DisplayKey key : keys) {
        reportWarning("Number of arguments doesn't match for overloaded display keys " + keyName + ",  " + key.getArgsNumber(), key.getFile(), key.getLocation());
      }
    }

    @Override
    public void fewerNumberOfArgumentsInUsage(File usageFile, DisplayKeyUsage usage, DisplayKey declaration) {
      String msg = "Number of arguments passed is fewer than expected for " + usage.getName() + ". Expected: " + declaration.getArgsNumber() +
              " but was: " + usage.getArgsNumber();
      // The same error is reported twice, at the usage covering its entire location and at the
      // declaration. For example, a key declared with 2 arguments and used with 1 gives "Expected:
      // 2 but was: 1" in both files.
      reportError(msg, usageFile, usage.getEntireLocation());
      reportError(msg, declaration.getFile(), declaration.getLocation());
    }

    @Override
    public void greaterNumberOfArgumentsInUsage(File usageFile, DisplayKeyUsage usage, DisplayKey declaration) {
      String msg = "Number of arguments passed is greater than expected for " + usage.getName() + ". Expected: " + declaration.getArgsNumber() +
              " but was: " + usage.getArgsNumber();
      // Mirrors the fewer-arguments case at both sites, but at warning level instead of error.
      reportWarning(msg, usageFile, usage.getEntireLocation());
      reportWarning(msg, declaration.getFile(), declaration.getLocation());
    }

    private void reportError(String msg, File file, Location location) {
      reportIssue(msg, file, location, BuildMessage.Kind.ERROR);
    }

    private void reportWarning(String msg, File file, Location location) {
      reportIssue(msg, file, location, BuildMessage.Kind.WARNING);
    }

    private void reportIssue(String msg, File file, Location location, BuildMessage.Kind kind) {
      // The start offset serves as both the begin and the location offset. The line is passed plus
      // one while the column passes unchanged, and the path is made absolute.
      CompilerMessage message = new CompilerMessage(COMPILER_NAME, kind, msg, file.getAbsolutePath(), location.start, location.end, location.start, location.line + 1, location.column);
      compileContext.processMessage(message);
    }
  }
}
