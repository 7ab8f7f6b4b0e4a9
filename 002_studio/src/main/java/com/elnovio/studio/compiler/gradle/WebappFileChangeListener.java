/*
 * Watches file-system events and turns each change to a web source into a marker file through
 * WebAppCompiler.markDirty, which later narrows the next web build. The constructor picks a single
 * path test, based on whether this is a customer build or the "px" application, and keeps it for
 * the listener's lifetime. Each matching event is then mapped to a DirtyState by file extension.
 */
package com.elnovio.studio.compiler.gradle;

import com.google.common.collect.ImmutableSet;
import com.google.common.io.Files;
import com.elnovio.studio.init.StudioApplication;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;

import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public class WebappFileChangeListener implements BulkFileListener {

  private static final String JS = "js";
  private static final String SASS = "scss";
  /**
   * Extensions that only need the web-resources task; they are compared after conversion to lower
   * case.
   */
  private static final Set<String> WEB_RESOURCES = ImmutableSet.of( "css", "png", "jpg", "bmp", "gif", "svg", "tiff", "tif", "webp" );

  private final Project project;

  /**
   * Chosen once in the constructor. A project whose build type or app code changes later keeps the
   * old test.
   */
  Predicate<String> predicate;

  public WebappFileChangeListener( Project project ) {
    this.project = project;
    StudioApplication application = StudioApplication.getInstance( project );
    if( application.isCustomerBuild() ) {
      predicate = WebappFileChangeListener::checkPathInCustomerProject;
      return;
    }

    String appCode = application.getAppCode();
    if( "px".equals(appCode) ) {
      predicate = WebappFileChangeListener::checkPathInPXProject;
      return;
    }
    predicate = path -> checkPathInAppProject( appCode, path );
  }

  @Override
  public void before( @NotNull List<? extends VFileEvent> events ) {
    for( VFileEvent event : events ) {
      String path = event.getPath();
      if (predicate.test(path)) {
        // For example, "main.SCSS" becomes "scss" and marks SASS. A name with no extension gets an
        // empty string and falls to ALL.
        String fileExtension = Files.getFileExtension( path ).toLowerCase();
        if(JS.equals(fileExtension)) {
          WebAppCompiler.markDirty(project, WebAppCompiler.DirtyState.JAVASCRIPT);
        } else if(SASS.equals(fileExtension)) {
          WebAppCompiler.markDirty(project, WebAppCompiler.DirtyState.SASS);
        } else if(WEB_RESOURCES.contains(fileExtension)) {
          WebAppCompiler.markDirty(project, WebAppCompiler.DirtyState.WEB_RESOURCES);
        } else {
          // Any other extension, including templates or configuration, forces a full build.
          WebAppCompiler.markDirty(project, WebAppCompiler.DirtyState.ALL);
        }
      }
    }
  }

  @Override
  public void after( @NotNull List<? extends VFileEvent> events ) {
  }

  /**
   * For application code "ab", this matches any path containing "app-ab/ab/webresources".
   */
  private static boolean checkPathInAppProject( String appCode, String path ) {
    return path.contains( String.format( "app-%s/%s/webresources", appCode, appCode ) );
  }

  private static boolean checkPathInCustomerProject( String path ) {
    return path.contains( "/configuration/webresources/" ) || path.contains( "/configuration/deploy/" );
  }

  /**
   * The "px" application also watches the platform web resources in addition to its own folder.
   */
  private static boolean checkPathInPXProject( String path ) {
    return checkPathInAppProject( "px", path ) || path.contains( "/platform/pl/webresources/" );
  }
}
