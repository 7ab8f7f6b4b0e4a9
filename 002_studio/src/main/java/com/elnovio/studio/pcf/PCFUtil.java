/*
 * Static helpers that recognise PCF files and turn PCF file names into ids, type names and modes.
 * A file counts as PCF only when its type is PCFFileType and its XML root has exactly one sub-tag.
 * The mode is the text between the first and second dots of a file name, so "Foo.edit.pcf" has
 * mode "edit" and "Foo.pcf" has none. openPCFTypeEditors looks up matching root tags in
 * PCFFileIndex, widening the search scope until something is found. When several files match it
 * lets the user choose, then opens an editor for each chosen file.
 */
package com.elnovio.studio.pcf;

import com.elnovio.studio.pcf.manager.StudioPCFConfigManager;
import com.elnovio.studio.pcf.manager.StudioPCFRenderingKit;
import com.intellij.ide.util.ChooseElementsDialog;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import gw.gosu.ij.util.GosuModuleUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class PCFUtil
{
  public static boolean isPCFFile( PsiFile file )
  {
    // The file type alone is not enough: a PCF-typed file whose root has zero or several sub-tags
    // gives false.
    return file != null && file.getVirtualFile().getFileType() == PCFFileType.INSTANCE &&
           ((XmlFile)file).getRootTag() != null && ((XmlFile)file).getRootTag().getSubTags().length == 1;
  }

  public static boolean isPCFFile( Project project, VirtualFile file )
  {
    // A null VirtualFile short-circuits to false before any PSI lookup.
    return file != null && isPCFFile( PsiManager.getInstance(project).findFile( file ) );
  }

  public static String getTypeNameFromId( String name)
  {
    return "pcf." + name;
  }

  public static String getTypeName(VirtualFile file)
  {
    // Dots left in the base name become underscores, so "Foo.edit.pcf" gives "pcf.Foo_edit".
    return "pcf." + file.getNameWithoutExtension().replace(".", "_");
  }

  public static String getId(VirtualFile file)
  {
    return file.getNameWithoutExtension().replace(".", "_");
  }

  public static String getId( String fileName )
  {
    // Keeps only the text before the first dot, so the replace below finds no dots and
    // "Foo.edit.pcf" gives "Foo". The name must contain a dot, because indexOf returns -1
    // otherwise and substring throws.
    fileName = fileName.substring( 0, fileName.indexOf( '.' ) );
    return fileName.replace(".", "_");
  }

  public static String getBaseTypeName( PsiFile file ) { return "pcf." + getId( file ); }
  /**
   * Cuts at the first dot, unlike getId(VirtualFile): for "Foo.edit.pcf" this gives "Foo", while
   * the VirtualFile overload gives "Foo_edit".
   */
  public static String getId( PsiFile file )
  {
    String typeName = file.getName();
    typeName = typeName.substring( 0, typeName.indexOf( '.' ) );
    return typeName;
  }

  public static String getMode( String name )
  {
    // For "Foo.edit.pcf", index1 is 3 and index2 is 8, giving "edit". For "Foo.pcf", index2 is -1
    // and the result is null. With no dot at all both indexes are -1 and the result is also null.
    int index1 = name.indexOf( '.' );
    int index2 = name.indexOf( '.', index1 + 1 );
    return index2 > index1 ? name.substring( index1 + 1, index2 ) : null;
  }

  public static String getMode( PsiFile file )
  {
    return getMode( file.getName() );
  }

  public static boolean isModal( String name )
  {
    return getMode( name ) != null;
  }

  public static boolean isModal( PsiFile file )
  {
    return getMode( file ) != null;
  }

  /**
   * A non-null mode selects the modal lookup, keyed by name and mode; otherwise all PCF nodes for
   * the name are fetched.
   */
  private static List<XmlTag> getPCFRootTagsWithDependencies(String pcfName, String mode, Project project, GlobalSearchScope resolveScope) {
    if (mode != null) {
      return PCFFileIndex.getInstance().getModalNodes( pcfName, mode, resolveScope );
    } else {
      return PCFFileIndex.getInstance().getPCFNodes( pcfName, resolveScope );
    }
  }

  public static void openPCFTypeEditors( String pcfName, String mode, Project project, XmlTag nodeToSelect, Module resolveScopeModule )
  {
    if( pcfName == null )
    {
      return;
    }

    // With a module, the scope widens in three steps: module content, then the module with its
    // dependencies, then the whole project. Without a module, only the whole-project search runs.
    List<XmlTag> nodes = getPCFRootTagsWithDependencies( pcfName, mode, project, resolveScopeModule != null ? resolveScopeModule.getModuleContentScope() : GlobalSearchScope.allScope( project ) );
    if( nodes.isEmpty() && resolveScopeModule != null ) {
      nodes = getPCFRootTagsWithDependencies( pcfName, mode, project, resolveScopeModule.getModuleWithDependenciesScope() );
    }
    if( nodes.isEmpty() && resolveScopeModule != null ) {
      nodes = getPCFRootTagsWithDependencies( pcfName, mode, project, GlobalSearchScope.allScope( project ) );
    }
    List<VirtualFile> typeResourceFiles = new ArrayList<>();
    for( XmlTag node : nodes )
    {
      // getOriginalFile maps a PSI copy back to its source file, so the editor opens the real
      // file.
      VirtualFile file = node.getContainingFile().getOriginalFile().getVirtualFile();
      typeResourceFiles.add( file );
    }
    // Several hits, for example one file per mode, go through a chooser, and the chosen subset
    // replaces the list.
    if( typeResourceFiles.size() > 1 )
    {
      ChooseElementsDialog dialog = new ChooseElementsDialog( project, typeResourceFiles, "Open pcf file", "Select PCF mode to open:" ) {
        @Override
        protected String getItemText(Object item) {
          return ((VirtualFile) item).getName();
        }
        @Override
        protected Icon getItemIcon(Object item) {
          return ((VirtualFile) item).getFileType().getIcon();
        }
      };
      dialog.show();
      typeResourceFiles = dialog.getChosenElements();
    }
    for( VirtualFile file : typeResourceFiles )
    {
      OpenPCFFileDescriptor fd = new OpenPCFFileDescriptor( project, file, nodeToSelect );
      // Each editor receives nodeToSelect and is opened with focus.
      FileEditorManager.getInstance( project ).openEditor( fd, true );
    }
  }


  /**
   * ("Foo", "edit|x") gives "Foo.edit.pcf" because only the part before "|" is kept; a null or
   * empty mode gives "Foo.pcf".
   */
  public static String getFilename( String baseFileName, String mode )
  {
    String filename = baseFileName;
    if( mode != null && mode.length() > 0 )
    {
      if( mode.contains( "|") )
      {
        mode = mode.substring( 0, mode.indexOf( "|") );
      }
      filename = filename + "." + mode;
    }
    return filename + ".pcf";
  }

  public static boolean isTopLevel( VirtualFile file, Project project )
  {
    VirtualFile contentRoot = GosuModuleUtil.findContentRoot( file, project );
    VirtualFile pcfRoot;
    // True only when the file's canonical path lies under the content root's config/web/pcf path.
    // A missing root or path gives false.
    pcfRoot = contentRoot==null? null: contentRoot.findFileByRelativePath( "config/web/pcf" );
    String filePath = file.getCanonicalPath();
    // The appended slash stops a sibling folder such as config/web/pcf2 from matching and excludes
    // the root folder itself.
    return pcfRoot != null && filePath != null && filePath.startsWith( pcfRoot.getCanonicalPath() + "/" );
  }

  public static String localizeTagName( XmlTag config ) {
    StudioPCFConfigManager manager = StudioPCFRenderingKit.getConfigManager( config );
    // Falls back to the raw tag name when the rendering kit has no config manager for the tag.
    return manager != null ? manager.getWidgetName() : config.getName();
  }
}
