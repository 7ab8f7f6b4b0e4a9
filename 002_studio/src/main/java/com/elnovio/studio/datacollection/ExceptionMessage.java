/*
 * Reports an error as a telemetry message that holds a stack trace string and a caller-supplied
 * context. The Throwable constructor renders the trace with Guava's Throwables and delegates to
 * the string constructor, so both paths fill the same fields.
 */
package com.elnovio.studio.datacollection;

import com.google.common.base.Throwables;
import com.intellij.openapi.project.Project;

public class ExceptionMessage extends BaseMessage
{
  private static final String KIND = "Exception";
  public String stackTrace;
  public String context;

  public ExceptionMessage( String exception, String ctx, Project project )
  {
    super( KIND, project );
    stackTrace = exception;
    context = ctx;
  }
  
  public ExceptionMessage( Throwable t, String ctx, Project project )
  {
    this( Throwables.getStackTraceAsString( t ), ctx, project );
  }
}
