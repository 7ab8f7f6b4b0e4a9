/*
 * Supplies the external JPS build process with extra classpath entries and JVM system properties
 * for one project. The classpath holds the jar of this class and each URL of the plugin's class
 * loader that is a regular file. On Java 9 or later it also holds the jar that provides
 * javax.annotation.Generated. The VM arguments pass application identity, the session ID,
 * code-generation settings and Gosu compile settings as -D properties. These values are read from
 * the project's StudioApplication and CompilerSettings.
 */
package com.elnovio.studio.compiler;

import com.google.common.collect.Lists;
import com.google.gson.internal.JavaVersion;
import com.elnovio.studio.codegen.CodegenUtil;
import com.elnovio.studio.compiler.settings.CompilerSettings;
import com.elnovio.studio.init.StudioApplication;
import com.elnovio.studio.init.StudioEnvironment;
import com.intellij.compiler.server.BuildProcessParametersProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.util.PathUtil;
import com.intellij.util.PathsList;
import com.intellij.util.lang.UrlClassLoader;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Generated;

import org.jetbrains.annotations.NotNull;

public class StudioBuildProcessParametersProvider extends BuildProcessParametersProvider {

  public static final String APP_CUSTOMER_BUILD = "app.customerBuild";

  private final Project _project;

  public StudioBuildProcessParametersProvider(Project project) {
    this._project = project;
  }

  @Override
  @NotNull
  public List<String> getClassPath() {
    PathsList classPathBuilder = new PathsList();
    List<URL> urls = Collections.emptyList();

    ClassLoader cl = this.getClass().getClassLoader();
    // Both IntelliJ's UrlClassLoader and the JDK's URLClassLoader are handled. Any other loader
    // leaves the list empty, so only the explicitly added jars end up on the classpath.
    if( cl instanceof UrlClassLoader ) {
      urls = ((UrlClassLoader) cl).getUrls();
    }
    else if( cl instanceof URLClassLoader ) {
      urls = Arrays.asList( ((URLClassLoader)cl).getURLs() );
    }

    addClassPath( classPathBuilder, this.getClass() );

    for( URL url : urls ) {
      try {
        File file = new File( url.toURI() );
        // Directories and missing paths fail isFile and are skipped.
        if( file.isFile() ) {
          classPathBuilder.add(file);
        }
      }
      catch( URISyntaxException e ) {
        // A single URL that is not a valid URI stops the whole classpath computation.
        throw new RuntimeException( e );
      }
    }

    // On Java 9 and later, the jar that supplies javax.annotation.Generated to this plugin is
    // added explicitly.
    if( JavaVersion.isJava9OrLater() ) {
      addClassPath( classPathBuilder, Generated.class );
    }

    return classPathBuilder.getPathList();
  }

  private static void addClassPath( PathsList classPathBuilder, Class aClass )
  {
    // Finds the jar or directory the class was loaded from and adds it with forward slashes as
    // separators.
    String path = PathUtil.getJarPathForClass( aClass );
    classPathBuilder.add( FileUtil.toSystemIndependentName( path ) );
  }

  @Override
  @NotNull
  public List<String> getVMArguments() {
    StudioApplication application = StudioApplication.getInstance(_project);
    CompilerSettings settings = CompilerSettings.getInstance(_project);

    // compiler.type is always gw, and pcf.generateTestStubs carries the enum constant's name.
    List<String> args = Lists.newArrayList(
            "-Dapp.code=" + application.getAppCode(),
            "-Dapp.version=" + application.getAppVersion(),
            "-Dapp.groupId=" + application.getAppGroupId(),
            "-Dplatform.version=" + application.getPlatformVersion(),
            "-Dpcf.generateTestStubs=" + settings.getGeneratePCFStubs().name(),
            "-Dapp.customerBuild=" + application.isCustomerBuild(),
            "-Dsession.id=" + StudioEnvironment.getInstance().getSessionID().toString(),
            "-Dcompiler.type=gw"
    );

    String displayPropertiesLocation = CodegenUtil.getDisplayPropertiesLocation(_project);
    // The locale is passed only together with a display-properties location.
    if (displayPropertiesLocation != null) {
      args.add("-Dcodegen.displayProperties.location=" + displayPropertiesLocation);
      args.add("-Dcodegen.locale=" + CodegenUtil.getLocale());
    }

    // The setting is negated, so excluding tests from compilation yields gosu.compile.tests=false.
    args.add("-Dgosu.compile.tests=" + (!settings.isExcludeGosuTestsFromCompile()));

    args.add("-Dgosu.jar.projectRoot=" + _project.getBasePath());

    args.add("-Dpcf.ignore.errors=" + settings.isSuppressPCFErrors());

    // Dynamic Gosu mode
    switch (settings.getDynamicGosuMode()) {
      // Only these two modes add a property, and any other mode adds nothing to the arguments.
      case COMPILE_ALL_BUT_PCF_EXPRESSIONS:
        args.add("-Dpcf.doNotCompileExpressions=true");
        break;
      case DO_NOT_COMPILE_GOSU:
        args.add("-Dgosu.doNotCompile=true");
        break;
    }

    return args;
  }
}
