/*
 * Describes a run of several whole test classes in one JVM. getCommandLine writes it as "-tests",
 * the option args and a comma-joined type list; parseComandLine splits it back. buildTestSuite
 * adds every type with no method filter under the options' browser mode, and restores the previous
 * mode afterwards.
 */
package com.elnovio.studio.junit.ui;

import com.elnovio.commons.config.CommonsConfigResourceKeys;
import com.elnovio.testharness.GosuAwareSuiteUtil;
import com.elnovio.testharness.NewTestElnovioSuite;
import com.elnovio.testharness.SmokeTestRuntime;

import gw.lang.FireTestGosuClassTypeLoader;
import gw.lang.reflect.TypeSystem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import junit.framework.TestSuite;

import org.apache.commons.lang.StringUtils;

/**
 * Run multiple tests in a single JVM.
 *
 */
public class RunTestTypesCommand implements TestCommand {


  public final static String CMDLINE_ARG = "-tests";
  private String[] _types;
  private TestCommandOptions _options;

  /**
   * Runs all methods in each of the specified test classes.
   *
   * @param options
   * @param types
   */
  public RunTestTypesCommand(TestCommandOptions options, String ... types) {
    _types = types;
    _options = options;
  }


  public String[] getTypes()
  {
    return _types;
  }

  public String getModuleRoot()
  {
    return _options.getModuleRoot();
  }

  public boolean isDebugMode()
  {
    return _options.isDebugging();
  }

  @Override
  public TestCommandOptions getCommandOptions()
  {
    return _options;
  }

  public List<String> getCommandLine()
  {
    List<String> args = new ArrayList<String>();
    args.add(CMDLINE_ARG);
    args.addAll(_options.getCommandLine());
    String cmdLine = "";
    // Example: {"a.A","b.B"} gives "a.A,b.B"; an empty array gives "".
    for(int i=0; i < _types.length; i++) {
      String type = _types[i];
      if(i != 0) {
        cmdLine += ",";
      }
      cmdLine += type;
    }
    args.add(cmdLine);

    return args;
  }

  public TestSuite buildTestSuite(boolean registerGosu)
  {
    boolean prev = SmokeTestRuntime.isBrowserMode();
    try
    {
      // The previous global browser mode is restored in finally, even if building throws.
      SmokeTestRuntime.setBrowserMode(_options.isRunBrowserMode());
      GosuAwareSuiteUtil suiteUtil = new GosuAwareSuiteUtil(NewTestElnovioSuite.getEnabledProductType());
      suiteUtil.setNotInHarness(true);

      if (registerGosu)
      {
        suiteUtil.registerGosuRepositories();
        if (isFireTest()) {
          FireTestGosuClassTypeLoader.init(CommonsConfigResourceKeys.FIRETESTS_DIR.getDir().resolveFilesThatExist());
        }
      }

      for (int i = 0; i < _types.length; i++)
      {
        String typeName = _types[i];
        // An empty method array means every method of the type is added.
        suiteUtil.addTypeToSuite(TypeSystem.getByFullName(typeName), new String[0]);
      }
      TestSuite testSuite = suiteUtil.getJunitSuite();
      // Every suite built here has the fixed name "tests".
      testSuite.setName("tests");
      return testSuite;
    }
    finally
    {
      SmokeTestRuntime.setBrowserMode(prev);
    }
  }

  public static RunTestTypesCommand parseComandLine( LinkedList<String> args )
  {
    TestCommandOptions options = TestCommandOptions.parseComandOptions( args );
    String arg = args.removeFirst();
    // StringUtils.split drops empty segments, so "a.A,,b.B" yields two types.
    String[] values = StringUtils.split( arg, ',' );
    return new RunTestTypesCommand(options, values);
  }

  public boolean isFireTest()
  {
    // Only the first type's prefix decides for the whole list, so at least one type is required.
    return _types[0].startsWith("gw.firetest");
  }
}
