/*
 * Builds the environment snapshot that every telemetry message shares, then hands the whole object
 * to StudioEnvironment for delivery. A subclass passes a kind string and an optional project to
 * the constructor. The constructor stamps the current time and session ID, resolves an application
 * name and reads the build ID from a properties resource. It also copies OS, JVM, user and heap
 * figures. The public fields form the message payload, and send is meant to be called after
 * construction.
 */
package com.elnovio.studio.datacollection;

import com.elnovio.studio.actions.BuildInfoAction;
import com.elnovio.studio.init.StudioApplication;
import com.elnovio.studio.init.StudioEnvironment;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

public abstract class BaseMessage
{
  public static final String UNKNOWN_APP = "unknown";
  public String messageKind;
  public String sessionID;
  public String userName;
  public String productVersion;
  public String appName;
  public String osName;
  public String javaVersion;
  public String vmName;
  public long maxMemory;
  public long freeMemory;
  public Date time;

  public BaseMessage( String kind, Project project )
  {
    messageKind = kind;
    time = Calendar.getInstance().getTime();
    sessionID = StudioEnvironment.getInstance().getSessionID().toString();

    // With no project, the name is built from the app codes of all open projects, so a message not
    // tied to one project still names what is open.
    appName = standardize( project != null
                           ? StudioApplication.getInstance( project ).getAppCode()
                           : getAppNames() );
    Properties buildProperties = BuildInfoAction.getProperties( "/ij-studio-build-info" );
    String buildId = (String) buildProperties.get( "BUILD_ID" );
    // A resource with no BUILD_ID entry gives the version "developer".
    productVersion = buildId != null
                     ? buildId
                     : "developer";
    
    osName = System.getProperty( "os.name" );
    javaVersion = System.getProperty( "java.version" );
    vmName = System.getProperty( "java.vm.name" );
    userName = System.getProperty( "user.name" );

    // Heap figures are read here, so they describe the moment the message was built, not when it
    // is sent.
    maxMemory = Runtime.getRuntime().maxMemory();
    freeMemory = Runtime.getRuntime().freeMemory();
  }

  /**
   * Projects with no StudioApplication are skipped. Two projects with codes "A" and "B" give "A B
   * ", which is trimmed to "A B"; no projects give "".
   */
  private String getAppNames()
  {
    Project[] projects = ProjectManager.getInstance().getOpenProjects();
    String names = "";
    for( Project p: projects )
    {
      StudioApplication app = StudioApplication.getInstance( p );
      if( app != null )
      {
        names += app.getAppCode() + " ";
      }
    }
    return names.trim();
  }

  /**
   * Null, empty and whitespace-only names all become UNKNOWN_APP, so appName is never empty.
   */
  private String standardize( String appName )
  {
    if( appName == null )
    {
      return UNKNOWN_APP;
    }
    appName = appName.trim();
    if( appName.length() == 0 )
    {
      return UNKNOWN_APP;
    }
    return appName;
  }

  public void send()
  {
    StudioEnvironment.getInstance().send( this );
  }

}
