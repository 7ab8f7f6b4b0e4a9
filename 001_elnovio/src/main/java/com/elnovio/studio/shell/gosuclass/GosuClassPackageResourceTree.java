/*
 * Represents a directory of Gosu sources in the resource tree and builds its children while the
 * directory is scanned. Subdirectories become nested package trees backed by the matching virtual
 * subdirectory, and files become class, enhancement, GX or template trees according to their
 * extension. Each child is initialized with the shell and with this tree as parent before it is
 * added. Content ids combine this class name with the qualified package name.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.shell.enhancement.GosuEnhancementResourceTree;
import com.elnovio.studio.shell.gx.GXFileResourceTree;

import gw.lang.reflect.gs.IFileSystemGosuClassRepository;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Gosu class package
 */
public class GosuClassPackageResourceTree extends BaseGosuPackageResourceTree
{
  public GosuClassPackageResourceTree(File file, VirtualDirectory vDir)
  {
    super(file, vDir);
  }

  protected void handleAddResourceTree( File file, List<IResourceTree> children )
  {
    // Files that match none of the four extensions are skipped and get no child node.
    if( file.isDirectory() )
    {
      GosuClassPackageResourceTree tree = new GosuClassPackageResourceTree( file, getDirectory().getDir( file.getName() ) );
      tree.initialize(getShell(), this);
      children.add( tree );
    }
    else
    {
      // Extensions are tested one at a time in the order .gs, .gsx, .gx, .gst, and the first match
      // decides the child type.
      if (IFileSystemGosuClassRepository.Util.isClassFileName(file.getName(), new String[] {".gs"}))
      {
        GosuClassResourceTree tree = new GosuClassResourceTree( file );
        tree.initialize(getShell(), this);
        children.add( tree );
      }
      else if (IFileSystemGosuClassRepository.Util.isClassFileName(file.getName(), new String[] {".gsx"}))
      {
        GosuEnhancementResourceTree tree = new GosuEnhancementResourceTree( file );
        tree.initialize(getShell(), this);
        children.add( tree );
      }
      else if (IFileSystemGosuClassRepository.Util.isClassFileName(file.getName(), new String[] {".gx"}))
      {
        GXFileResourceTree tree = new GXFileResourceTree( file );
        tree.initialize(getShell(), this);
        children.add( tree );
      }
      else if (IFileSystemGosuClassRepository.Util.isClassFileName(file.getName(), new String[] {".gst"}))
      {
        GosuTemplateResourceTree tree = new GosuTemplateResourceTree( file );
        tree.initialize(getShell(), this);
        children.add( tree );
      }
    }
  }

  protected GosuClassBaseController getController()
  {
    return GosuClassController.instance();
  }

  public String getContentId()
  {
    return getContentId( getQualifiedPackageName() );
  }

  public List<File> getFiles() {
    // Returns a one-element list holding the directory this package maps to for its own module.
    return Collections.singletonList(getDirectory().getDirForModule(getModule()));
  }

  static String getContentId( String strQualifiedPackageName )
  {
    // Example: package a.b yields
    // "com.elnovio.studio.shell.gosuclass.GosuClassPackageResourceTree:a.b".
    return GosuClassPackageResourceTree.class.getName() + ":" + strQualifiedPackageName;
  }

  public GosuClassController getResourceController() {
    return GosuClassController.instance();
  }
}
