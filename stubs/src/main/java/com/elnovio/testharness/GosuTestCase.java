// Stand-in for the application platform's test of a class of the language (not the real platform).
package com.elnovio.testharness;

import com.elnovio.pl.system.service.LocalServiceFactory;
import com.elnovio.pl.system.service.ScriptHostDebugService;
import gw.lang.parser.impl.Interpreter;
import gw.lang.reflect.gs.SourceGosuClass;

import junit.framework.TestCase;

/**
 * One test function of a test class of the language as a JUnit test: an object of the class is
 * made and the function run on it in the test environment, whose script host hears of each
 * statement, so that a debug session stops the test at its breakpoints; what the test prints goes
 * to standard output, and a failed assertion fails the test.
 */
public class GosuTestCase extends TestCase {
  private final SourceGosuClass _type;

  public GosuTestCase(SourceGosuClass type, String method) {
    super(method);
    _type = type;
  }

  protected void runTest() throws Throwable {
    StringBuilder out = new StringBuilder();
    PlatformServerTestEnvironmentHandler.startEnvironment();
    Interpreter interpreter = new Interpreter(out);
    interpreter.setHook((Interpreter.Hook) LocalServiceFactory.instance().getService(ScriptHostDebugService.class));
    try {
      interpreter.call(interpreter.instantiate(_type), getName());
    } finally {
      System.out.print(out);
    }
  }
}
