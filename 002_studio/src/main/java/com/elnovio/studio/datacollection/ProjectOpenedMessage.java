/*
 * A telemetry message of kind "Project Opened" that carries only the shared BaseMessage fields.
 */
package com.elnovio.studio.datacollection;

import com.intellij.openapi.project.Project;

public class ProjectOpenedMessage extends BaseMessage
{
  private static final String KIND = "Project Opened";

  public ProjectOpenedMessage( Project project )
  {
    super( KIND, project );
  }
}
