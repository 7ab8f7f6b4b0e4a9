/*
 * Holds the settings of one test run and converts them to and from a flat list of strings, so they
 * can travel as command-line arguments and be rebuilt on the receiving side. getCommandLine writes
 * eight values in a fixed order that parseComandOptions consumes in the same order, so the two
 * must change together.
 */
package com.elnovio.studio.junit.ui;

import com.elnovio.studio.project.TestInstanceProperties;
import com.elnovio.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TestCommandOptions
{
  private String  _moduleRoot;
  private boolean _debugging;
  private boolean _runBrowserMode;
  private boolean _minimizeWindow;
  private boolean _shutdownServer;
  private boolean _runEachTestMethodInNewBrowser;
  private boolean _customerMode;
  private String _seleniumPort;

  public TestCommandOptions( String moduleRoot, boolean debugging, boolean runBrowserMode,
                             boolean minimizeWindow,
                             boolean shutdownServer, boolean runEachTestMethodInNewBrowser, boolean customerModeFireTest, String seleniumPort ) {
    _moduleRoot = moduleRoot;
    _debugging = debugging;
    _runBrowserMode = runBrowserMode;
    _minimizeWindow = minimizeWindow;
    _shutdownServer = shutdownServer;
    _runEachTestMethodInNewBrowser = runEachTestMethodInNewBrowser;
    _customerMode = customerModeFireTest;
    _seleniumPort = seleniumPort;
  }

  public TestCommandOptions( String strModule, boolean bDebug, TestInstanceProperties props )
  {
    // The shutdown flag is the inverse of the keep-server-running property.
    this( strModule, bDebug,
          props.isRunInBrowser(), props.isMinimizeBrowser(), !props.isKeepServerRunning(), props.isRunEachTestMethodInNewBrowser(), props.isCustomerMode(), props.getSeleniumPort() );
  }

  public static TestCommandOptions parseComandOptions(LinkedList<String> args){
    // Consumes exactly eight leading entries and leaves the rest for the caller; fewer throws
    // NoSuchElementException. Boolean.valueOf yields true only for "true" in any case, anything
    // else false.
    boolean isDebug = Boolean.valueOf(args.removeFirst());
    String module = args.removeFirst();
    boolean runBrowserMode = Boolean.valueOf(args.removeFirst());
    boolean minimizeWindow = Boolean.valueOf(args.removeFirst());
    boolean shutdownServer =  Boolean.valueOf(args.removeFirst());
    boolean runNewBrowser = Boolean.valueOf(args.removeFirst());
    boolean customerMode = Boolean.valueOf(args.removeFirst());
    String seleniumPort = args.removeFirst();
    // The literal string "null" is read back as no port.
    if("null".equals(seleniumPort))
    {
      seleniumPort = null;
    }
    return new TestCommandOptions(module, isDebug, runBrowserMode, minimizeWindow, shutdownServer, runNewBrowser, customerMode, seleniumPort);
  }

  public List<String> getCommandLine(){
    List<String> args = new ArrayList<String>();
    // Debug flag comes before the module root here, the reverse of the constructor's parameter
    // order, and the parser reads them the same way.
    args.add(String.valueOf(_debugging));
    args.add(_moduleRoot);
    args.add(String.valueOf( _runBrowserMode ));
    args.add(String.valueOf( _minimizeWindow ));
    args.add(String.valueOf( _shutdownServer));
    args.add( String.valueOf( _runEachTestMethodInNewBrowser ) );
    args.add( String.valueOf( _customerMode ) );
    args.add( StringUtil.asStringOrNullString( _seleniumPort ) );
    return args;
  }

  public String   getModuleRoot() { return _moduleRoot; }
  public boolean  isDebugging() { return _debugging; }
  public boolean  isRunBrowserMode() { return _runBrowserMode; }
  public boolean  isMinimizeWindow() { return _minimizeWindow; }
  public boolean  isShutdownServer() { return _shutdownServer; }
  public boolean  isRunEachTestMethodInNewBrowser() { return _runEachTestMethodInNewBrowser; }
  public boolean  isCustomerModeFireTest() { return _customerMode; }
  public String   getSeleniumPort() { return _seleniumPort; }
}
