/*
 * Boots the Studio desktop application. main queues a task on the AWT event thread that builds a
 * StudioEventQueue, whose run constructs Main. The constructor runs setup, which parses the
 * command line, sets internal and testing modes, loads the project and plugins, configures
 * logging, then shows the main frame and starts the studio frame. Progress is published through
 * g_startupState, guarded by STARTUP_LOCK, so other threads can block in
 * waitForStudioToStartOrFail until setup finishes or main's handler records failure. Any throwable
 * during startup is logged and shown in a dialog, and the process then exits with -1.
 */
package com.elnovio.studio.main;

import com.elnovio.logging.LoggerCategory;
import com.elnovio.logging.LoggerFactory;
import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.logging.PLLoggerCategory;
import com.elnovio.pl.system.server.ServerModeImpl;
import com.elnovio.studio.api.shell.IStudioPlugin;
import com.elnovio.studio.firetest.FireTestUtil;
import com.elnovio.studio.plaf.StudioWindowsLAF;
import com.elnovio.studio.plugin.PluginRegistry;
import com.elnovio.studio.project.ProjectController;
import com.elnovio.studio.project.ProjectProperties;
import com.elnovio.studio.shell.MainFrame;
import com.elnovio.studio.shell.StudioConfiguration;
import com.elnovio.studio.shell.StudioDependenciesManager;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.util.ExceptionDialog;
import com.elnovio.studio.util.FixupLookAndFeel;
import com.elnovio.studio.util.SettleModalEventQueue;
import com.elnovio.studio.util.StudioUtilities;

import gw.lang.reflect.TypeSystem;

import java.awt.EventQueue;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class Main {
  /**
   * Monitor for g_startupState; each write to the state happens inside it and is followed by
   * notifyAll, so waiting threads wake.
   */
  private static final Object STARTUP_LOCK = new Object();

  private static final String USERNAME_OPTION = "username";
  private static final String PASSWORD_OPTION = "password";
  private static final String LOGIN_OPTION = "login";
  private static final String MODULES_FILE_OPTION = "modulesFile";
  private static final String STUDIO_DIR_OPTION = "studioDir";
  private static final String AUTOTEST_OPTION = "autotest";
  private static final String TEST_OPTION = "test";
  private static final String INTERNAL_PROPKEY = "gwdev";

  enum StartupState {
    NOT_STARTED,
    STARTED,
    FAILED_TO_START
  }

  /**
   * Moves from NOT_STARTED to STARTED at the end of setup, or to FAILED_TO_START in main's error
   * handler; nothing sets it back to NOT_STARTED.
   */
  private static StartupState g_startupState = StartupState.NOT_STARTED;

  /**
   * The whole startup sequence runs inside this constructor, on the calling thread, which is the
   * event thread when started from main.
   */
  Main( String[] args ) {
    setup( args );
  }

  /**
   * Starts from the bundled classpath defaults; outside internal mode, the configuration module's
   * studio.properties is overlaid so its keys win. Depends on initInternalMode having already
   * stored the mode.
   */
  private void configureLogging() {
    ClassLoader classLoader = getClass().getClassLoader();
    Properties loggingProperties = loadProperties( classLoader.getResourceAsStream( "com/elnovio/studio/resources/logging.properties" ) );

    if( !StudioConfiguration.getInstance().isInInternalMode() ) {
      // if we are not in internal mode, use the studio logging configuration from the configuration project
      File studioLoggingPropertiesFile = new File( ConfigFileAccess.INSTANCE.get().getModuleRoot("configuration"), "config/logging/studio.properties" );
      // A missing or unreadable file is skipped and the defaults stay in force.
      if( studioLoggingPropertiesFile.exists() && studioLoggingPropertiesFile.canRead() ) {
        loggingProperties.putAll( loadProperties( studioLoggingPropertiesFile ) );
      }
    }

    LoggerFactory.configure(loggingProperties);
  }

  /**
   * Any IOException, including a missing file when opening, is printed and an empty Properties is
   * returned, so the result is never null.
   */
  private Properties loadProperties( File propertyFile ) {
    Properties props;
    try {
      props = loadProperties( new BufferedInputStream( new FileInputStream( propertyFile ) ) );
    }
    catch( IOException ex ) {
      ex.printStackTrace();
      props = new Properties();
    }
    return props;
  }

  /**
   * Closes the stream in every case; if load fails partway, the partly filled object is replaced
   * by an empty one, so a bad file contributes no keys.
   */
  private Properties loadProperties( InputStream stream ) {
    Properties props;
    props = new Properties();
    try {
      props.load( stream );
    }
    catch( IOException ex ) {
      ex.printStackTrace();
      props = new Properties();
    }
    finally {
      if( stream != null ) {
        try {
          stream.close();
        }
        catch( IOException ex ) {
          // ignore
        }
      }
    }
    return props;
  }

  /**
   * Order matters: the internal-mode flag is set before configureLogging reads it,
   * ProjectProperties is initialized by loadProject before the SCM adapter is read from it, and
   * STARTED is recorded only after StudioFrame.startup returns. Any exception leaves the state
   * NOT_STARTED for main's handler to change.
   */
  private void setup( String[] args ) {
    System.setProperty( "fast.studio.refresh", Boolean.TRUE.toString() );
    TypeSystem.initDefaultEnvironment();
    StudioWindowsLAF.setLookAndFeel();
    FixupLookAndFeel.fixupAll();

    // Exits the process with -1 when parsing fails, so cmdLine is never null past this point.
    CommandLine cmdLine = parseCommandLine( args );
    initInternalMode( cmdLine );
    ServerModeImpl.getInstance().setDevMode();
    boolean isTestingMode = initTestingMode( cmdLine );
    // Both options are marked required in parseCommandLine, so these values are present here.
    loadProject( cmdLine.getOptionValue( MODULES_FILE_OPTION ), cmdLine.getOptionValue( STUDIO_DIR_OPTION ), isTestingMode );
    configureLogging();

    // Build an option pane for each message type up front
    for (int i = -1; i < 4; i++) {
      // i runs from -1 to 3, matching JOptionPane's PLAIN_MESSAGE, ERROR_MESSAGE,
      // INFORMATION_MESSAGE, WARNING_MESSAGE and QUESTION_MESSAGE; any exception is ignored.
      try {
        new JOptionPane("", i);
      } catch (Exception ignore) { }
    }
    // sun.arch.data.model reports the JVM's pointer width; the dialog is modal, and startup
    // continues once it is dismissed.
    if ("64".equals(System.getProperty("sun.arch.data.model"))) {
      JOptionPane.showMessageDialog(null, "You appear to be running Studio with a 64-bit JVM.  Please run Studio with a 32-bit JVM to avoid out-of-memory errors.");
    }
    SplashScreen.instance().setFeedbackText( "Initializing..." );

    StudioDependenciesManager.getInstance().initBootstrapDependencies( );
    PLDependencies.setScmConfig( ProjectProperties.getInstance().getSCMAdapter() );
    LoggerCategory.API.info( "Starting studio" );

    // Show the main frame and catch up on any modal events that came up
    MainFrame.init();
    MainFrame.instance().display();
    SettleModalEventQueue.instance().run();

    // The splash closes only after the frame is showing and queued modal events have been settled.
    SplashScreen.instance().dispose();

    // Show the wait cursor on startup
    StudioUtilities.showWaitCursor( true, MainFrame.instance() );
    try {
      StudioFrame.instance().startup();
    }
    finally {
      // Resetting the cursor here keeps it from staying busy when startup throws; the exception
      // still reaches main's handler.
      StudioUtilities.showWaitCursor( false, MainFrame.instance() );
    }

    // Reached only when every step above completed; notifyAll releases any thread blocked in
    // waitForStudioToStartOrFail.
    synchronized( STARTUP_LOCK ) {
      g_startupState = StartupState.STARTED;
      STARTUP_LOCK.notifyAll();
    }
  }

  /**
   * Blocks until startup has either succeeded or failed, after which getStartupState tells which.
   * Interrupts are swallowed and the wait resumes, so an interrupt cannot end it early.
   */
  static void waitForStudioToStartOrFail() {
    synchronized( STARTUP_LOCK ) {
      // The loop guards against spurious wakeups; either STARTED or FAILED_TO_START ends it.
      while( getStartupState() == StartupState.NOT_STARTED ) {
        try {
          STARTUP_LOCK.wait();
        }
        catch( InterruptedException e ) {
        }
      }
    }
  }

  static StartupState getStartupState() {
    return g_startupState;
  }

  /**
   * Stores the flag in StudioConfiguration, where configureLogging later consults it.
   */
  private boolean initInternalMode( CommandLine cmdLine ) {
    boolean isInternalMode = cmdLine.hasOption( INTERNAL_PROPKEY );
    StudioConfiguration.getInstance().setInternalMode( isInternalMode );
    return isInternalMode;
  }

  /**
   * Only the autotest flag is read here; when present it also sets the debug_port system property
   * before the project loads, and the result becomes loadProject's testMode.
   */
  private boolean initTestingMode( CommandLine cmdLine ) {
    boolean autoTestingMode = cmdLine.hasOption( AUTOTEST_OPTION );
    StudioConfiguration.getInstance().setAutoTestingMode( autoTestingMode );

    if( autoTestingMode ) {
      System.setProperty( "debug_port", "7734" );
    }

    return autoTestingMode;
  }

  /**
   * Declares every option, then parses with GnuParser; modulesFile and studioDir are required, so
   * omitting either prints the reason to stderr and exits with -1.
   */
  private CommandLine parseCommandLine( String[] args ) {
    Options options = new Options();

    // Path to modules file
    //noinspection SpellCheckingInspection
    OptionBuilder.hasArg();
    OptionBuilder.isRequired();
    OptionBuilder.withDescription( "The modules.xml file" );
    // OptionBuilder keeps its settings in static state that create consumes and resets, so each
    // group of builder calls has to end with create before the next option begins.
    options.addOption( OptionBuilder.create( MODULES_FILE_OPTION ) );

    // Studio dir
    //noinspection SpellCheckingInspection
    OptionBuilder.hasArg();
    OptionBuilder.isRequired();
    OptionBuilder.withDescription( "The working directory to put studio files in" );
    options.addOption( OptionBuilder.create( STUDIO_DIR_OPTION ) );

    // Testing mode
    //noinspection SpellCheckingInspection
    options.addOption( TEST_OPTION, false, "Run studio in test mode, rather than in development mode." );
    options.addOption( AUTOTEST_OPTION, false, "Run studio in auto test mode, used in tests." );

    // Login info
    //noinspection SpellCheckingInspection
    OptionBuilder.withArgName( USERNAME_OPTION );
    OptionBuilder.hasArg();
    OptionBuilder.withDescription( "The username to log in as" );
    options.addOption( OptionBuilder.create( USERNAME_OPTION ) );
    //noinspection SpellCheckingInspection
    OptionBuilder.withArgName( PASSWORD_OPTION );
    OptionBuilder.hasArg();
    OptionBuilder.withDescription( "The password to log in with" );
    options.addOption( OptionBuilder.create( PASSWORD_OPTION ) );
    //noinspection SpellCheckingInspection
    options.addOption( LOGIN_OPTION, false, "Login on startup" );

    // Internal studio key
    //noinspection SpellCheckingInspection
    options.addOption( INTERNAL_PROPKEY, false, "Run studio in GW internal dev mode." );

    // For running tests:
    //noinspection SpellCheckingInspection
    Option runTestsOption =
      new Option( "runTests", true,
                  "Runs all fire tests.  Studio will be started in test mode, and all fire tests will be run, after which studio will exit." );
    // With an optional argument, -runTests may be given alone or followed by a value.
    runTestsOption.setOptionalArg( true );
    runTestsOption.setArgName( "exitOnCompletion" );
    options.addOption( runTestsOption );

    CommandLineParser parser = new GnuParser();

    try {
      return parser.parse( options, args );
    }
    catch( ParseException exp ) {
      System.err.println( "Parsing command line failed.  Reason: " + exp.getMessage() );
      System.exit( -1 );
      // Never reached because System.exit does not return; it satisfies the compiler.
      return null;
    }
  }

  /**
   * Initializes the project from the two paths, registers each plugin the registry lists, then
   * initializes project properties under the fire-test temp root in test mode or under studioDir
   * otherwise. An IOException is printed and swallowed, which skips the remaining steps while
   * setup carries on.
   */
  static void loadProject( String modulesFilePath, String studioDirPath, boolean testMode ) {
    try {
      File modulesFile = new File( modulesFilePath );
      File studioDir = new File( studioDirPath );
      ProjectController.instance().init( modulesFile, studioDir, testMode );

      // load has to run before getInstance, which returns null until then; getPlugins creates the
      // plugin instances on this first call.
      PluginRegistry.load();
      List<IStudioPlugin> plugins = PluginRegistry.getInstance().getPlugins();
      for( IStudioPlugin plugin : plugins ) {
        plugin.register();
      }

      ProjectProperties.initialize( testMode ? FireTestUtil.getTempDirRoot() : studioDir );
    }
    catch( IOException e ) {
      e.printStackTrace();
    }
  }

  /**
   * Nothing runs on the calling thread: the whole startup is queued onto the AWT event thread and
   * main returns at once.
   */
  public static void main( final String... args ) {

    EventQueue.invokeLater( new Runnable() {
      public void run() {
        try {
          new StudioEventQueue( args ).run();
        }
        catch( Throwable e ) {
          try {
            PLLoggerCategory.API.error( "There was a fatal error when starting Studio", e );
            e.printStackTrace();
            SplashScreen.instance().dispose();
            ExceptionDialog.showExceptionDialog( null, Arrays.asList( new ExceptionDialog.ExceptionInfo( e ) ), false );

            // Recorded before the studio is closed, so waiting threads learn of the failure.
            synchronized( STARTUP_LOCK ) {
              g_startupState = StartupState.FAILED_TO_START;
              STARTUP_LOCK.notifyAll();
            }

            // Closes the main frame only if the studio frame was created before the failure.
            if( StudioFrame.exists() ) {
              MainFrame.instance().closeStudio();
            }
          }
          finally {
            // Exiting in finally ends the process with -1 even if reporting the failure itself
            // throws.
            System.exit( -1 );
          }
        }
      }

    } );
  }
}
