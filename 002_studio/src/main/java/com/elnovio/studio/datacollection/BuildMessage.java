/*
 * Turns the information messages of a finished compile into a Build telemetry message. The
 * constructor records whether the compile was incremental and how long it took. It then reads each
 * file-less INFORMATION message of the form "phase: time", parses the time and routes it through
 * addTime. addTime adds to the inherited per-phase totals and to the Gosu and Display Key totals
 * kept here.
 */
package com.elnovio.studio.datacollection;

import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompilerMessage;
import com.intellij.openapi.compiler.CompilerMessageCategory;

public class BuildMessage extends CodegenMessage
{
  public static final String KIND = "Build";
  public double displayKeyTime;
  public double gosuTime;

  public BuildMessage( CompileContext compileContext, double elapsedTime )
  {
    super( KIND, compileContext.getProject() );
    incremental = !compileContext.isRebuild();
    totalTime = elapsedTime;
    for( CompilerMessage m : compileContext.getMessages( CompilerMessageCategory.INFORMATION ) )
    {
      if( m.getVirtualFile() == null ) // Don't want individual messages about each file compiled
      {
        String message = m.getMessage().trim();
        // Messages without a colon are ignored. For "Gosu compiler: 12.5s", the phase is "Gosu
        // compiler" and the time parses to 12.5.
        int iColon = message.indexOf( ':' );
        if( iColon >= 0 )
        {
          String phase = message.substring( 0, iColon );
          double time = parseTime( message.substring( iColon + 1 ) );
          addTime( phase, time );
        }
      }
    }
  }

  /**
   * Strips a trailing "%" or "s" one character per call, so "40%" and "3.2s" both parse. Any text
   * that still fails to parse returns -1.
   */
  private double parseTime( String rawTime )
  {
    rawTime = rawTime.trim();
    if( rawTime.endsWith( "%" ) )
    {
      return parseTime( rawTime.substring( 0, rawTime.length() - 1 ) );
    }
    else if( rawTime.endsWith( "s" ) )
    {
      return parseTime( rawTime.substring( 0, rawTime.length() - 1 ) );
    }
    try
    {
      return Double.parseDouble( rawTime );
    }
    catch( NumberFormatException nfe )
    {
      return -1;
    }
  }

  /**
   * The parent is called first so shared phases still reach their fields; the two phases handled
   * here have no case in the parent.
   */
  @Override
  public void addTime( String phase, double time )
  {
    super.addTime( phase, time );

    switch( phase )
    {
      case "Gosu compiler":
        gosuTime += time;
        break;

      case "Display Key":
        displayKeyTime += time;
        break;
    }
  }
}
