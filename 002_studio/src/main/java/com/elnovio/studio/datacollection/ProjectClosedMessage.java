/*
 * A telemetry message of kind "Project Closed" that carries only the shared BaseMessage fields.
 */
package com.elnovio.studio.datacollection;

import com.intellij.openapi.project.Project;

public class ProjectClosedMessage extends BaseMessage
{
  private static final String KIND = "Project Closed";

  public ProjectClosedMessage( Project project )
  {
    super( KIND, project );
  }

}
