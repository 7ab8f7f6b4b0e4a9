/*
 * Holds per-phase code generation times, a total and an incremental flag. addTime adds a time to
 * the field whose phase name matches exactly and case-sensitively. Repeated phases accumulate and
 * unknown phase names are ignored.
 */
package com.elnovio.studio.datacollection;

import com.intellij.openapi.project.Project;

public class CodegenMessage extends BaseMessage
{
  public static final String KIND = "Codegen";
  public double xmlTime;
  public double pcfTime;
  public double metadataTime;
  public double localizationTime;
  public double permissionTime;
  public double productModelTime;
  public double totalTime;
  public boolean incremental;

  /**
   * Lets subclasses such as BuildMessage use their own kind while keeping these timing fields.
   */
  public CodegenMessage( String kind, Project project )
  {
    super( kind, project );
  }

  public CodegenMessage( Project project )
  {
    super( KIND, project );
  }

  public void addTime( String phase, double time )
  {
    switch( phase )
    {
      case "Xml":
        xmlTime += time;
        break;

      case "PCF":
        pcfTime += time;
        break;

      case "Metadata":
        metadataTime += time;
        break;

      case "Localization":
        localizationTime += time;
        break;

      case "Permission":
        permissionTime += time;
        break;

      case "Product Model":
        productModelTime += time;
        break;
    }
  }

}
