/*
 * Describes a run of every test class in one package. getCommandLine writes it as "-package", the
 * option args and the package name; parseComandLine reads that back. buildSuiteUtil picks either
 * the fire-test directory or the Gosu test directory by package prefix, resolved for the options'
 * module root, and adds the package from it. buildTestSuite wraps that under the options' browser
 * mode. getTypesInPackage lists the matching types without registering repositories.
 */
package com.elnovio.studio.junit.ui;

import com.elnovio.commons.config.CommonsConfigResourceKeys;
import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.testharness.GosuAwareSuiteUtil;
import com.elnovio.testharness.NewTestElnovioSuite;
import com.elnovio.testharness.SmokeTestRuntime;

import gw.lang.FireTestGosuClassTypeLoader;
import gw.lang.reflect.IType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import junit.framework.TestSuite;

/**
 * Runs all test classes in the specified package.
 *
 */
public class RunTestPackageCommand implements TestCommand {

  public final static String CMDLINE_ARG = "-package";
  private String _package;
  private TestCommandOptions _options;

  public RunTestPackageCommand(TestCommandOptions options, String packageName) {
    _options = options;
    _package = packageName;
  }


  public String getPackage()
  {
    return _package;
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
    // Example: package "gw.foo" gives "-package", the option args, "gw.foo".
    args.add(_package);

    return args;
  }

  public TestSuite buildTestSuite(boolean registerGosu)
  {
    // The global browser mode is saved so that finally can restore it, even if building the suite
    // throws.
    boolean prev = SmokeTestRuntime.isBrowserMode();
    try
    {
      SmokeTestRuntime.setBrowserMode(_options.isRunBrowserMode());
      GosuAwareSuiteUtil suiteUtil = buildSuiteUtil(registerGosu);

      TestSuite testSuite = suiteUtil.getJunitSuite();
      // The suite is named after the package.
      testSuite.setName(_package);

      return testSuite;
    }
    finally
    {
      SmokeTestRuntime.setBrowserMode( prev );
    }
  }

  public GosuAwareSuiteUtil buildSuiteUtil( boolean registerGosu )
  {
    GosuAwareSuiteUtil suiteUtil = new GosuAwareSuiteUtil(NewTestElnovioSuite.getEnabledProductType());
    suiteUtil.setNotInHarness(true);

    // Repositories are registered only when asked for; getTypesInPackage always passes false.
    if (registerGosu)
    {
      suiteUtil.registerGosuRepositories();
      if( isFireTest() ) {
        FireTestGosuClassTypeLoader.init(CommonsConfigResourceKeys.FIRETESTS_DIR.getDir().resolveFilesThatExist());
      }
    }

    // Packages starting with "gw.firetest" are looked up in the fire-test directory, and all
    // others in the Gosu test directory. Both are resolved for getModuleRoot().
    if (isFireTest() )
    {
      suiteUtil.addGosuPackageToSuite(ConfigFileAccess.INSTANCE.get().getDir( PLConfigResourceKeys.FIRETESTS_DIR ).getDirForModule( getModuleRoot() ), _package, true);
    }
    else
    {
      suiteUtil.addGosuPackageToSuite(ConfigFileAccess.INSTANCE.get().getDir( PLConfigResourceKeys.GOSU_TEST_DIR).getDirForModule( getModuleRoot() ), _package, true);
    }

    return suiteUtil;
  }

  public static RunTestPackageCommand parseComandLine( LinkedList<String> args )
  {
    TestCommandOptions options = TestCommandOptions.parseComandOptions( args );
    // The package name is the first element left after the options are consumed.
    String packageName = args.removeFirst();
    return new RunTestPackageCommand( options, packageName );
  }

  public boolean isFireTest()
  {
    return _package.startsWith("gw.firetest");
  }

  public List<IType> getTypesInPackage()
  {
    List<IType> types = new ArrayList<IType>();
    if( isFireTest() )
    {
      // Found types are collected into types; the second new list is discarded after the call.
      buildSuiteUtil( false ).getTypesInPackage( ConfigFileAccess.INSTANCE.get().getDir( PLConfigResourceKeys.FIRETESTS_DIR ).getDirForModule( getModuleRoot() ), _package, null, true, types, new ArrayList<IType>() );
    }
    else
    {
      buildSuiteUtil( false ).getTypesInPackage( ConfigFileAccess.INSTANCE.get().getDir( PLConfigResourceKeys.GOSU_TEST_DIR ).getDirForModule( getModuleRoot() ), _package, null, true, types, new ArrayList<IType>() );
    }

    return types;
  }
}
