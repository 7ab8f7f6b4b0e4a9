/*
 * Adjusts JUnit and main-class run configurations for the studio. fixConfiguration enforces
 * required VM parameters and replaces any "Make" before-run task with a MakeOSGi task. It runs
 * when a configuration is created or validated, and for every configuration after project startup
 * through fixRunConfigurations, which also creates a "Drop DB" configuration if none exists. At
 * launch, updateJavaParameters swaps classpath entries from the source repository for their
 * "gosuClassless" copies. For JUnit in customer builds it also puts in front a patched JUnit
 * runner built once with Javassist. Nothing is persisted, because readExternal and writeExternal
 * do nothing.
 */
package com.elnovio.studio.runner;

import com.elnovio.studio.compiler.gosujar.GosuJarBuilder;
import com.elnovio.studio.compiler.osgi.MakeOSGiBeforeRunProvider;
import com.elnovio.studio.compiler.osgi.MakeOSGiNoErrorCheckBeforeRunProvider;
import com.elnovio.studio.init.StudioApplication;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.execution.BeforeRunTask;
import com.intellij.execution.CommonJavaRunConfigurationParameters;
import com.intellij.execution.Location;
import com.intellij.execution.RunConfigurationExtension;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.application.ApplicationConfiguration;
import com.intellij.execution.application.ApplicationConfigurationType;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.JavaParameters;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.impl.RunManagerImpl;
import com.intellij.execution.junit.JUnitConfiguration;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.PathUtil;
import com.intellij.util.PathsList;

import gw.gosu.ij.util.ExceptionHandling;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.CtNewMethod;
import javassist.expr.ExprEditor;
import javassist.expr.MethodCall;

import org.apache.commons.lang.StringUtils;
import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class StudioRunConfigurationExtension extends RunConfigurationExtension {

  /**
   * The logger category is the base RunConfigurationExtension class, not this class.
   */
  private static final Logger LOG = Logger.getInstance(RunConfigurationExtension.class);

  /**
   * A configuration counts as a Drop DB one if its name equals this or contains DROP_DB.
   */
  public static final String DROP_DB_CONFIG_NAME = "Drop DB";
  public static final String DROP_DB = "DropDB";

  @NonNls
  public static final String INIT_GOSU_SRC = "private static ClassLoader initGosu() {\n" +
      "  try {\n" +
      "    return (ClassLoader) Class.forName(\"com.elnovio.testharness.GosuAwareSuiteUtil\").getMethod(\"initGosu\", new Class[0]).invoke(null, new Object[0]);\n" +
      "  } catch (ClassNotFoundException e) {\n" +
      "    throw new RuntimeException(\"Cannot initialize Gosu.\", e);\n" +
      "  } catch (NoSuchMethodException e) {\n" +
      "    return com.intellij.junit3.TestRunnerUtil.class.getClassLoader();\n" +
      "  } catch (IllegalAccessException e) {\n" +
      "    throw new RuntimeException(\"Cannot initialize Gosu.\", e);\n" +
      "  } catch (java.lang.reflect.InvocationTargetException e) {\n" +
      "    throw new RuntimeException(\"Cannot initialize Gosu.\", e);\n" +
      "  }\n" +
      "}\n";
  public static final String SPACE = " ";
  public static final String EQUALS = "=";

  @NotNull
  @Override
  @NonNls
  protected String getSerializationId() {
    return "TestRunConfigurationExtension";
  }

  @Override
  public boolean isApplicableFor(@NotNull final RunConfigurationBase configuration) {
    // Exact class-name equality, so subclasses of these two configuration types are not matched.
    final String name = configuration.getClass().getName();
    return name.equals(JUnitConfiguration.class.getName()) //JUnit
           || name.equals(ApplicationConfiguration.class.getName()); //main class
  }

  @Override
  protected String getEditorTitle() {
    return "Test";
  }

  @Override
  protected void extendCreatedConfiguration(@NotNull RunConfigurationBase configuration, @NotNull Location location) {
    // New configurations are fixed without waiting on the event thread.
    fixConfiguration(configuration, false);
  }

  private void updateClassPath(Project project, JavaParameters params) {
    if (project.getBasePath() != null) {
      Path newRepo = Paths.get(project.getBasePath(), "gosuClassless");
      // Without a "gosuClassless" directory under the project base path the classpath is left
      // untouched.
      if (!Files.isDirectory(newRepo)) {
        return;
      }
      Path oldRepo = GosuJarBuilder.getSourceRepoPath(newRepo);
      PathsList cp = params.getClassPath();
      // Each entry under the old repository is mapped to the same relative path in the new one and
      // kept only if that file exists: for example oldRepo/lib/a.jar becomes
      // gosuClassless/lib/a.jar.
      Map<String, String> pathsToMap = StreamSupport.stream(cp.getPathList().spliterator(), false)
          .map(Paths::get)
          .filter(p -> p.startsWith(oldRepo))
          .map(p -> Pair.create(p, newRepo.resolve(oldRepo.relativize(p))))
          .filter(pair -> Files.exists(pair.getSecond()))
          .collect(Collectors.toMap(pair -> pair.getFirst().toString(), pair -> pair.getSecond().toString()));
      // Replacements are removed and then appended, so they move to the end of the classpath
      // rather than keeping their original positions.
      pathsToMap.keySet().forEach(cp::remove);
      pathsToMap.values().forEach(cp::add);
    }
  }

  @Override
  public <T extends RunConfigurationBase> void updateJavaParameters(T configuration, JavaParameters params, RunnerSettings runnerSettings) {
    Project project = configuration.getProject();
    updateClassPath(project, params);
    if (configuration instanceof JUnitConfiguration && StudioApplication.getInstance(project).isCustomerBuild()) {
      String jUnitPatchPath = createJUnitPatch();
      PathsList cp = params.getClassPath();
      //Plugin classes referenced by modules have to be removed from classpath
      String ideaRt = cp.getPathList().get(0);
      cp.remove(ideaRt);
      cp.addFirst(jUnitPatchPath);
      cp.addFirst(ideaRt);
      // Converting separators lets the substring test match paths on Windows as well.
      final String pluginsPath = "/modules/configuration/plugins/".replace('/', File.separatorChar);
      for (String path : cp.getPathList()) {
        if (path.contains(pluginsPath)) {
          cp.remove(path);
        }
      }
    }
  }

  private String createJUnitPatch() {
    // The patch is built once per plugin temp path; an existing directory is reused without
    // checking its contents, so deleting it forces a rebuild.
    File path = new File(PathManager.getPluginTempPath(), "gosu-junit-patch");
    if (!path.exists()) {
      try {
        // Both runner classes are read from the jar that holds the JUnit starter.
        Class<?> starterClass = Class.forName("com.intellij.rt.junit.JUnitStarter");
        String junitRtJar = PathUtil.getJarPathForClass(starterClass);
        // A child of the default pool, so classes the patched code refers to can still be
        // resolved.
        ClassPool pool = new ClassPool(ClassPool.getDefault());
        try (JarFile jarFile = new JarFile(junitRtJar)) {
          JarEntry entry = jarFile.getJarEntry("com/intellij/junit3/TestRunnerUtil.class");
          try (InputStream inputStream = jarFile.getInputStream(entry)) {
            CtClass testRunnerClass = pool.makeClass(inputStream);
            testRunnerClass
                .addMethod(CtNewMethod.make(INIT_GOSU_SRC, testRunnerClass));
            // The descriptor picks the two-argument JUnit 3 overload of loadTestClass; the JUnit 4
            // class below uses the one-argument form.
            CtMethod loadTestClassMethod = testRunnerClass.getMethod("loadTestClass", "(Lcom/intellij/junit3/JUnit3IdeaTestRunner;Ljava/lang/String;)Ljava/lang/Class;");
            instrument(loadTestClassMethod);
            // writeFile lays the class out in package directories under the patch path, which is
            // why that directory can go straight on the classpath.
            testRunnerClass.writeFile(path.getAbsolutePath());
          }
          entry = jarFile.getJarEntry("com/intellij/junit4/JUnit4TestRunnerUtil.class");
          try (InputStream inputStream = jarFile.getInputStream(entry)) {
            CtClass testRunnerClass = pool.makeClass(inputStream);
            testRunnerClass
                .addMethod(CtNewMethod.make(INIT_GOSU_SRC, testRunnerClass));
            CtMethod loadTestClassMethod = testRunnerClass.getMethod("loadTestClass", "(Ljava/lang/String;)Ljava/lang/Class;");
            instrument(loadTestClassMethod);
            testRunnerClass.writeFile(path.getAbsolutePath());
          }
        }
      } catch (Exception e) {
        // A failed build removes any partly written output, so the next launch retries instead of
        // reusing an incomplete patch.
        FileUtil.delete(path);
        ExceptionHandling.rethrowUnignorableExceptions(e);
        throw ExceptionHandling.wrapAsRuntimeException(e);
      }
    }
    return path.getAbsolutePath();
  }

  private void instrument(CtMethod loadTestClassMethod) throws CannotCompileException {
    loadTestClassMethod.instrument(
        new ExprEditor() {
          public void edit(MethodCall call)
              throws CannotCompileException {
            // Each Class.getClassLoader call inside loadTestClass is replaced by initGosu(), with
            // $_ receiving its result, so test classes load through the class loader initGosu
            // returns.
            if (call.getClassName().equals("java.lang.Class")) {
              if (call.getMethodName().equals("getClassLoader")) {
                call.replace("$_=initGosu();");
              }
            }
          }
        });
  }

  @Override
  protected void validateConfiguration(@NotNull RunConfigurationBase configuration, boolean isExecution) throws Exception {
    // Validation waits for the before-run task update to finish on the event thread.
    fixConfiguration(configuration, true);
  }

  public static void fixConfiguration(@NotNull RunConfiguration configuration, boolean waitFor) {
      if ((configuration instanceof CommonJavaRunConfigurationParameters)) {
        CommonJavaRunConfigurationParameters conf = (CommonJavaRunConfigurationParameters)configuration;
        String vmParameters = conf.getVMParameters();
        // With null VM parameters the parameter fixes are skipped, but the before-run tasks are
        // still fixed.
        if (vmParameters != null) {
          vmParameters = ensureExists("-Dgw.webapp.dir", "idea/webapp", vmParameters, true);
          vmParameters = ensureExists("-Dgw.classpath.jar", "true", vmParameters, true);
          vmParameters = ensureExists("-Dgw.plugins.gclasses.dir", "idea-gclasses", vmParameters, true);
          // Drop DB configurations never get the discrete-packages flag; elsewhere it is added
          // only if absent, and an existing value is left as the user set it.
          if (!configuration.getName().contains(DROP_DB) && !DROP_DB_CONFIG_NAME.equals(configuration.getName())) {
            vmParameters = ensureExists("-DgosuInit.supportDiscretePackages", "true", vmParameters, false);
          }
          conf.setVMParameters(vmParameters);
        }
        RunManagerImpl manager = ((RunManagerImpl)RunManager.getInstance(configuration.getProject()));
        List<BeforeRunTask<?>> beforeRunTasks = manager.getBeforeRunTasks(configuration);
        // Example: tasks [Make, X] become [X, MakeOSGi]; a task of either MakeOSGi variant already
        // present is kept and no second one is added.
        List<BeforeRunTask> tasks = beforeRunTasks.stream()
          .filter((task) -> !"Make".equals(task.getProviderId().toString()))
          .collect(Collectors.toList());
        if (tasks.stream().noneMatch(StudioRunConfigurationExtension::isMakeOSGiTask)) {
          tasks.add(new MakeOSGiBeforeRunProvider.MakeOSGiBeforeRunTask());
        }
        // Containment is checked both ways, so order and duplicates are ignored and the run
        // manager is written only when the set of tasks actually differs.
        if (!beforeRunTasks.containsAll(tasks) || !tasks.containsAll(beforeRunTasks)) {
          try {
            StudioUtilities.onEventThread(waitFor, () -> manager.setBeforeRunTasks(configuration, tasks, false));
          }
          catch (InterruptedException | InvocationTargetException ie) {
            // Failures are logged, not thrown, so validation and startup continue.
            LOG.error("Problem while trying to set BeforeRun tasks", ie);
          }
        }
      }
  }

  private static boolean isMakeOSGiTask(BeforeRunTask task) {
    String taskId = task.getProviderId().toString();
    return MakeOSGiBeforeRunProvider.ID.toString().equals(taskId) ||
           MakeOSGiNoErrorCheckBeforeRunProvider.ID.toString().equals(taskId);
  }

  /**
   * Example with replaceExisting: "-Xmx1g -Dgw.classpath.jar=false" becomes "-Xmx1g
   * -Dgw.classpath.jar=true". A name present without "=" counts as absent, and appending to an
   * empty string leaves a leading space.
   */
  private static String ensureExists(String paramName, String paramValue, String vmParameters, boolean replaceExisting) {
    if (StringUtils.isEmpty(paramName)) {
      throw new IllegalArgumentException("Parameter name should not be null");
    }

    if (vmParameters.contains(paramName + EQUALS)) {
      if (replaceExisting) {
        // Rewrites when the name occurs more than once or its value differs, so duplicates
        // collapse into one correct entry.
        if (paramNameCount(vmParameters, paramName) != 1 || !exactMatchParamAndValue(vmParameters, paramName, paramValue)) {
          vmParameters = removeAllAndAddOne(vmParameters, paramName, paramValue);
        }
      }
    }
    else {
      vmParameters += SPACE + paramName + EQUALS + paramValue;
    }
    return vmParameters;
  }

  private static int paramNameCount(String allParameters, String key) {
    // The key is used as a regular expression, its dots matching any character.
    Pattern p = Pattern.compile(key + EQUALS);
    int ret = 0;
    Matcher m = p.matcher(allParameters);
    while (m.find()) {
      ret++;
    }
    return ret;
  }

  private static String removeAllAndAddOne(String allParameters, String key, String value) {
    // Each "key=value" run up to whitespace is removed, whitespace is collapsed and trimmed, and a
    // single entry is appended: "-Da=1 -Xmx1g -Da=2" becomes "-Xmx1g -Da=3" for value 3.
    String patterString = key + EQUALS + "\\S+";
    Pattern p = Pattern.compile(patterString);
    Matcher matcher = p.matcher(allParameters);
    allParameters = matcher.replaceAll("");
    allParameters = allParameters.replaceAll("\\s+", SPACE).trim();
    allParameters += SPACE + key + EQUALS + value;
    return allParameters;
  }

  private static boolean exactMatchParamAndValue(String allParameters, String key, String value) {
    // The trailing word boundary rejects longer values: "true" matches "=true -X" but not
    // "=trueish".
    String patternString = key + EQUALS + value + "\\b";
    Pattern p = Pattern.compile(patternString);
    Matcher matcher = p.matcher(allParameters);
    return matcher.find();
  }


  @Override
  protected SettingsEditor createEditor(@NotNull RunConfigurationBase configuration) {
    // No settings editor, so configurations show no extra tab for this extension.
    return null;
  }

  @Override
  protected void readExternal(@NotNull RunConfigurationBase runConfiguration, @NotNull Element element) throws InvalidDataException {
  }

  @Override
  protected void writeExternal(@NotNull RunConfigurationBase runConfiguration, @NotNull Element element) throws WriteExternalException {
  }

  public static void fixRunConfigurations(Project project) {
    // Runs after project startup, when run configurations are loaded.
    StartupManager.getInstance(project).registerPostStartupActivity(() -> {
      final RunManagerImpl runManager = RunManagerImpl.getInstanceImpl(project);
      boolean hasDropDB = runManager.getAllConfigurationsList().stream().anyMatch(c -> {
        final String configName = c.getName();
        return DROP_DB_CONFIG_NAME.equals(configName) || configName.contains(DROP_DB);
      });
      if (!hasDropDB) {
        ConfigurationFactory[] configurationFactories = ApplicationConfigurationType.getInstance().getConfigurationFactories();
        final RunnerAndConfigurationSettings runConfiguration =
            runManager.createRunConfiguration(DROP_DB_CONFIG_NAME, configurationFactories[0]);
        ApplicationConfiguration configuration = (ApplicationConfiguration) runConfiguration.getConfiguration();
        PsiClass psiClass = JavaPsiFacade.getInstance(project).findClass("com.elnovio.testharness.db.DBResetTool", GlobalSearchScope.allScope(project));
        // If the reset tool class is not found, the configuration is still added, but without a
        // main class or parameters.
        if (psiClass != null) {
          configuration.setMainClass(psiClass);
          configuration.setVMParameters("-Xmx2048m -Dgw.server.mode=dev -Dgwdebug=true -server -ea -Xdebug");
          configuration.setProgramParameters("-recreatedb_no_upgrade");
          configuration.setModule(StudioApplication.getInstance(project).getAppTestModule());
        }
        runManager.addConfiguration(runConfiguration, false);
      }

      // Uses the same exact class-name filter as isApplicableFor, so the newly added Drop DB
      // configuration is fixed too, without waiting.
      for (RunConfiguration configuration : runManager.getAllConfigurations()) {
        String name = configuration.getClass().getName();
        if (name.equals(JUnitConfiguration.class.getName()) //JUnit
            || name.equals(ApplicationConfiguration.class.getName())) //main class
        fixConfiguration(configuration, false);
      }
    });
  }
}
