/*
 * Chooses the top navigation target for a typelist. It takes the module's source files with the
 * same typelist name, removes the edited file, orders the rest with MDUtil.sortTypelistsByExt and
 * returns the first.
 */
package com.elnovio.studio.metadata.typelist.actions;

import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.ui.actions.NavigateToTopFileAction;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

public class NavigateToTopEntityAction extends NavigateToTopFileAction {

  public NavigateToTopEntityAction( EditorContext context ){
    super(context);
  }

  @Override
  protected VirtualFile getTopFile() {
    final String name = MDUtil.getTypelistName( context.xmlFile() );
    if( name != null ) {
      context.getProject();
      // The result is copied into a new ArrayList so the edited file can be removed and the list
      // sorted; null is returned when there is no name or no other file.
      List<VirtualFile> sourceFiles = new ArrayList<VirtualFile>(MDUtil.getTypelistSourceFiles( context.getModule(), name));
      sourceFiles.remove( context.getVirtualFile() );
      MDUtil.sortTypelistsByExt(sourceFiles);
      if( !sourceFiles.isEmpty() ) {
        return sourceFiles.get( 0 );
      }
    }
    return null;
  }
}
