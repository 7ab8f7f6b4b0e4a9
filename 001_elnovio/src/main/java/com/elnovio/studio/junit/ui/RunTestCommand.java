/*
 * Describes a run of one test class, optionally limited to named methods. getCommandLine writes it
 * as "-test", then the option args, then "Type:m1,m2"; parseComandLine reads that back in the test
 * JVM. buildTestSuite returns a remote wrapper suite when gw.remote.test is set. Otherwise it
 * resolves the type through TypeSystem while browser mode is set from the options.
 */
package com.elnovio.studio.junit.ui;

import com.elnovio.commons.config.CommonsConfigResourceKeys;
import com.elnovio.testharness.GosuAwareSuiteUtil;
import com.elnovio.testharness.NewTestElnovioSuite;
import com.elnovio.testharness.SmokeTestRuntime;

import gw.lang.FireTestGosuClassTypeLoader;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.test.Suite;
import gw.test.TestClass;
import gw.testharness.QuickRemoteWrapperSuite;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import junit.framework.TestSuite;

import org.apache.commons.lang.StringUtils;

/**
 * A command object used to run a single test class or class and method.
 *
 */
public class RunTestCommand implements TestCommand {

  public final static String CMDLINE_ARG = "-test";
  private String _typeName;
  private String[] _methods;
  private TestCommandOptions _options;

  /**
   * Runs the specified methods in the specified test class, or all methods if none are given.
   *
   * @param options
   * @param typeName
   * @param methods
   */
  public RunTestCommand(TestCommandOptions options, String typeName, String ... methods) {
    _options = options;
    _typeName = typeName;
    _methods = methods;
  }


  public String getTypeName()
  {
    return _typeName;
  }

  public String[] getMethods()
  {
    return _methods;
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
    String cmdLine = _typeName;

    // Example: type "a.FooTest" with methods {"testX","testY"} gives "a.FooTest:testX,testY"; null
    // or empty methods give just "a.FooTest".
    if(_methods != null && _methods.length > 0) {
      cmdLine += ":";
      for(int i=0; i < _methods.length; i++) {
        String method = _methods[i];
        if(i != 0) {
          cmdLine += ",";
        }
        cmdLine += method;
      }
    }
    args.add(cmdLine);

    return args;
  }

  public TestSuite buildTestSuite(boolean registerGosu)
  {
    // Any value of the property, even an empty one, selects the wrapper suite.
    if(System.getProperty("gw.remote.test") != null)
    {
      return new QuickRemoteWrapperSuite(_typeName, _methods);
    }
    else
    {
      // The global browser mode is saved so that finally can restore it, even if building the
      // suite throws.
      boolean prev = SmokeTestRuntime.isBrowserMode();
      try
      {
        SmokeTestRuntime.setBrowserMode(_options.isRunBrowserMode());
        GosuAwareSuiteUtil suiteUtil = new GosuAwareSuiteUtil(NewTestElnovioSuite.getEnabledProductType());
        suiteUtil.setNotInHarness(true);

        if (registerGosu)
        {
          suiteUtil.registerGosuRepositories();
          // The fire-test loader is initialised only when repositories are registered in the same
          // call.
          if (isFireTest()) {
            FireTestGosuClassTypeLoader.init(CommonsConfigResourceKeys.FIRETESTS_DIR.getDir().resolveFilesThatExist());
          }
        }
        IType type = TypeSystem.getByFullName(_typeName);
        // TestClass subtypes are given _methods, or an empty method list when none are given.
        if(TypeSystem.get(TestClass.class).isAssignableFrom(type)) {
          return new Suite().withTest(type, _methods == null ? new String[0] : _methods);
        }
        // Other types go through the suite util with _methods as is, which may be null.
        suiteUtil.addTypeToSuite(type, _methods);
        return suiteUtil.getJunitSuite();
      }
      finally {
        SmokeTestRuntime.setBrowserMode( prev );
      }
    }
  }

  public static RunTestCommand parseComandLine( LinkedList<String> args )
  {
    // Options are consumed from the front of args first, so the next element must be the type
    // spec.
    TestCommandOptions testCommandOptions = TestCommandOptions.parseComandOptions( args );
    String arg = args.removeFirst();
    String typeName;
    String[] methods = null;

    // Splits at the first colon. StringUtils.split drops empty entries, so "a.B:" yields an empty
    // array and "a.B:m1,,m2" yields m1 and m2.
    int colonIndex = arg.indexOf(":");
    if(colonIndex != -1) {
      typeName = arg.substring(0, colonIndex);
      methods = StringUtils.split(arg.substring(colonIndex+1), ',');
    }
    else {
      typeName = arg;
    }
    return new RunTestCommand(testCommandOptions, typeName, methods);
  }

  public boolean isFireTest()
  {
    // A prefix match on the type name decides whether this is a fire test.
    return _typeName.startsWith("gw.firetest");
  }
}
