/*
 * Entry point for the IDE's "verify" command. premain checks the headless flag and the arguments
 * and configures a VerifierApplication. main then starts it and exits the process with status 0
 * whatever the outcome, while any bad argument prints help and exits with 1.
 */
package com.elnovio.studio.tools.verifier;

import com.elnovio.studio.VerifierAppBundle;
import com.intellij.openapi.application.ApplicationStarter;

import java.util.Arrays;

@SuppressWarnings( "UseOfSystemOutOrSystemErr" )
public class VerifierMain implements ApplicationStarter
{

  private VerifierApplication myApplication;

  @Override
  public String getCommandName()
  {
    return "verify";
  }

  @Override
  public void premain( String[] args )
  {
    // Only -Djava.awt.headless=true passes; otherwise the command stops with status 1.
    if( !Boolean.getBoolean( "java.awt.headless" ) )
    {
      System.err.println( VerifierAppBundle.message( "needs.headless" ));
      System.exit( 1 );
    }

    if( args.length < 3 )
    {
      System.err.println( VerifierAppBundle.message( "verifier.bad.argument.list", Arrays.toString( args ) ) );
      printHelp();
    }

    myApplication = new VerifierApplication();
    myApplication.myHelpProvider = VerifierMain::printHelp;
    // Indices 1 and 2 hold the project path and the report path; options start at index 3.
    myApplication.myProjectPath = args[1];
    myApplication.myOutPath = args[2];

    if( myApplication.myProjectPath == null || myApplication.myOutPath == null )
    {
      System.err.println( VerifierAppBundle.message( "verifier.bad.argument.list", Arrays.toString( args ) ) );
      printHelp();
    }

    // By default we check both the gosu and pcf files
    // but you can turn one of them off.

    try
    {
      for( int i = 3; i < args.length; i++ )
      {
        String arg = args[i];
        if( "-d".equals( arg ) )
        {
          // -d takes the next argument as a comma list, e.g. "-d src,gen" adds src and gen; "-d"
          // as the last argument runs past the array and lands in the catch below.
          myApplication.mySourceDirectories.addAll( Arrays.asList( args[++i].split( "," ) ) );
        }
        else if( arg.matches( "^[+-][gpG]$" ) )
        {
          // The pattern allows exactly two characters, a sign and one of g, G or p; "+" turns the
          // check on and "-" off, so "-p" skips PCF files and "+G" adds generated Gosu.
          switch( arg.charAt( 1 ) )
          {
          case 'g':
            myApplication.checkGosu = arg.charAt( 0 ) == '+';
            break;
          case 'G':
            myApplication.checkGeneratedGosu = arg.charAt( 0 ) == '+';
            break;
          case 'p':
            myApplication.checkPCF = arg.charAt( 0 ) == '+';
            break;
          }
        }
        else if( "-t".equals( arg ) )
        {
          // -t keeps the process alive after the run, so failures throw instead of exiting.
          myApplication.doNotExit = true;
        }
        else
        {
          System.err.println( VerifierAppBundle.message( "verifier.bad.argument", arg ));
          printHelp();
        }
      }
    }
    catch( ArrayIndexOutOfBoundsException e )
    {
      e.printStackTrace();
      printHelp();
    }
  }

  @Override
  public void main( String[] args )
  {
    try
    {
      myApplication.startup();
    }
    catch( Throwable t )
    {
      System.out.println( t );
    }
    // Runs after startup even when it threw, so the exit status on this path is 0.
    System.exit( 0 );
  }

  @SuppressWarnings( "CallToExitWithinNonEmbeddedComponent" )
  private static void printHelp()
  {
    System.out.println( VerifierAppBundle.message( "verifier.command.line.explanation" ));
    System.exit( 1 );
  }

}
