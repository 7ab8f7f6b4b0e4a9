/*
 * Decides which files get problem highlighting as PCF sources. A file passes only when it is a
 * non-directory of the PCF file type, is not ignored by the file type manager, lies in project
 * source and is not excluded from compilation.
 */
package com.elnovio.studio.pcf.validator;

import com.elnovio.studio.pcf.PCFFileType;
import com.intellij.openapi.compiler.CompilerManager;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * PCFProblemFileHighlightFilter - Selects PCF source files for problem highlighting
 *
 */
public class PCFProblemFileHighlightFilter implements Condition<VirtualFile> {
  private final Project myProject;

  public PCFProblemFileHighlightFilter( Project project ) {
    myProject = project;
  }

  @Override
  public boolean value( VirtualFile vFile ) {
    // The source-file checks run first. The compiler exclusion lookup happens only for files that
    // are already known to be PCF sources.
    return isPCFSourceFile( myProject, vFile ) && !CompilerManager.getInstance( myProject ).isExcludedFromCompilation( vFile );
  }

  private static boolean isPCFSourceFile( Project project, VirtualFile vFile ) {
    FileTypeManager fileTypeManager = FileTypeManager.getInstance();
    if( vFile.isDirectory() ) {
      return false;
    }
    if( vFile.getFileType() != PCFFileType.INSTANCE ) {
      return false;
    }
    if( fileTypeManager.isFileIgnored( vFile ) ) {
      return false;
    }
    // The file type and ignored checks alone are not enough, because a PCF file outside any source
    // root still returns false here.
    return ProjectRootManager.getInstance( project ).getFileIndex().isInSource( vFile );
  }
}
