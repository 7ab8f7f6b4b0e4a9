/*
 * Static helpers that manage rule files in the IDE's virtual file system. A rule set is a ".grs"
 * file, and its rules are ".gr" files kept in a sibling directory named after the rule set with
 * "_dir" appended. That directory also holds an "order.txt" listing the child rules. The
 * writability checks cover the rule set file and everything under its directory. create writes a
 * node's file inside a write action, rewrites the parent's order file and then recurses into the
 * children, while delete removes a rule's file and directory and rewrites the order file without
 * it. The uses, condition and action text is read back from a rule's document using the markers
 * RuleNode writes.
 */
package com.elnovio.studio.rules;

import com.elnovio.studio.editor.StudioEditor;
import com.elnovio.studio.util.ExecutionUtil;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.UndoConfirmationPolicy;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.openapi.vfs.VFileProperty;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.impl.VirtualDirectoryImpl;
import com.intellij.psi.PsiDirectory;
import com.intellij.util.Processor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RuleEditorUtil
{
  public static boolean acceptEdit( VirtualFile file, Project project )
  {
    return acceptEdit( file, true, project );
  }
  
  public static boolean acceptEdit( VirtualFile file, boolean showDialog, Project project )
  {
    // The list from the VirtualFile overload always ends with the file itself, so it is never
    // empty here and the final return true is not reached from this overload. With showDialog,
    // ensureFilesWritable may ask the user to make read-only files writable; without it, any
    // read-only file in the set refuses the edit.
    List<VirtualFile> virtualFileList = getVirtualFilesForRuleSet( file );
    if( virtualFileList.size() > 0 )
    {
      return showDialog
             ? ReadonlyStatusHandler.ensureFilesWritable( project, VfsUtil.toVirtualFileArray( virtualFileList ) )
             : !StudioUtilities.containsReadonly( virtualFileList );
    }
    return true;
  }

  public static boolean acceptEdit( PsiDirectory directory, boolean showDialog )
  {
    // This list leaves out the directory itself, so an empty directory yields an empty list and
    // the edit is accepted without checking anything.
    List<VirtualFile> virtualFileList = getVirtualFilesForRuleSet( directory );
    if( virtualFileList.size() > 0 )
    {
      return showDialog
             ? ReadonlyStatusHandler.ensureFilesWritable( directory.getProject(), VfsUtil.toVirtualFileArray( virtualFileList ) )
             : !StudioUtilities.containsReadonly( virtualFileList );
    }
    return true;
  }

  public static List<VirtualFile> getVirtualFilesForRuleSet( PsiDirectory dir )
  {
    VirtualFile file = dir.getVirtualFile();
    final List<VirtualFile> virtualFileList = new ArrayList<>();
    // processFilesRecursively also passes the root directory to the processor, which is why the
    // root is removed afterwards. Returning true keeps the walk going through every descendant.
    VfsUtil.processFilesRecursively( file, new Processor<VirtualFile>()
    {
      public boolean process( VirtualFile virtualFile )
      {
        virtualFileList.add( virtualFile );
        return true;
      }
    } );
    virtualFileList.remove( file );
    return virtualFileList;
  }

  public static List<VirtualFile> getVirtualFilesForRuleSet( VirtualFile file )
  {
    VirtualFile base = file.getParent();
    final List<VirtualFile> files = new ArrayList<>();
    if( base != null )
    {
      // For "Foo.grs" this looks for the sibling "Foo_dir", and for "a.b.grs" it looks for
      // "a.b_dir". If that directory is missing, or the file has no parent, the result holds only
      // the file itself.
      VirtualFile rsDir = VfsUtil.findRelativeFile( base, getRuleSetDirName( file.getName() ) );
      if( rsDir != null )
      {
        VfsUtil.processFilesRecursively( rsDir, new Processor<VirtualFile>()
          {
            public boolean process( VirtualFile virtualFile )
            {
              files.add( virtualFile );
              return true;
            }
          });
        files.remove( rsDir );
      }
    }
    // The rule set file is added after its directory contents, so it is always the last element.
    files.add( file );

    return files;
  }

  public static RuleSetNode read( VirtualFile file, Project project )
  {
    // Returns null for null input, directories and special files. Otherwise the node's qualified
    // name comes from the path, as getQualifiedName shows.
    if( file == null || file.isDirectory() || file.is( VFileProperty.SPECIAL ) )
    {
      return null;
    }

    RuleSetNode ruleSetNode = new RuleSetNode( getQualifiedName( file ), file, project );

    return ruleSetNode;
  }
  
  public static RuleTreeNode create( final StudioEditor editor, final RuleTreeNode node, final VirtualFile parent, final String uses, final String cond, final String action )
  {
    // If the file's readonly, don't attempt to create the rule
    //
    if( node instanceof RuleSetNode || acceptEdit( node.getRoot().getRuleFile(), editor.getProject() ) )
    {
      ExecutionUtil.runWriteActionInDispatchThread( new Runnable()
      {
        public void run()
        {
          VirtualFile classFile = null;
          try
          {
            // The rule file is attached to the node before its source is generated and written.
            // The parent's order file is rewritten only after that, so it lists the new child.
            classFile = createClassFile( node, parent );
          }
          catch( IOException e )
          {
            throw new RuntimeException( e );
          }
          if( editor != null && !editor.getVirtualFiles().contains( classFile ) )
          {
            editor.getVirtualFiles().add( classFile );
          }
          node.setRuleFile( classFile );
          StudioUtilities.setVirtualFileText( classFile, node.getSource( uses, cond, action ) );
          if( node.getParent() != null )
          {
            updateOrderFile( node.getParent(), null, false );
          }

          for( RuleNode child : node.getChildren() )
          {
            // The recursion runs after this node's file exists, so each child's parent rule file
            // is the new one, and the child's file lands in the new "_dir". The child's uses,
            // condition and action are read from its current rule file before the recursive call
            // replaces that file.
            create( editor, child, child.getParent().getRuleFile(), getUses( child.getRuleFile() ), getCondition( child.getRuleFile() ), getAction( child.getRuleFile() ) );
          }
        }
      }, true );
    }

    return node;
  }

  public static void delete( final StudioEditor editor, final RuleTreeNode node, final String strQualifiedClassName, final String module )
  {
    ApplicationManager.getApplication().runWriteAction( new Runnable()
    {
      public void run()
      {
        // The file is captured before deletion so it can also be removed from the editor's list.
        // Passing the node to updateOrderFile drops it from the order written for its parent.
        VirtualFile vfile = node.getRuleFile();
        delete( vfile, strQualifiedClassName, module );
        if( editor.getVirtualFiles().contains( vfile ) )
        {
          editor.getVirtualFiles().remove( vfile );
        }

        updateOrderFile( node.getParent(), node, false );
      }
    });
  }

  public static void updateOrderFile( RuleTreeNode ruleSetNode, RuleTreeNode deleted, boolean deleteAll )
  {
    if( !acceptEdit( ruleSetNode.getRoot().getRuleFile(), ruleSetNode.getProject() ) )
    {
      return;
    }

    try
    {
      VirtualFile ruleSetFile = ruleSetNode.getRuleFile();
      VirtualFile category = ruleSetFile.getParent();
      // Both the rule set file and its "_dir" must already exist, because findOrCreateChildData is
      // called on the directory directly.
      String ruleSetDirName = ruleSetFile.getNameWithoutExtension() + "_dir";
      VirtualFile ruleSetDir = category.findChild( ruleSetDirName );
      VirtualFile orderFile = ruleSetDir.findOrCreateChildData( ruleSetDir, "order.txt" );

      // The deleted node still counts among the children, so it is subtracted. With three children
      // and one being deleted, two relative class names are written, one per line, in child order.
      // If none would remain, or deleteAll is set, the branch below runs instead.
      if( !deleteAll && ruleSetNode.getChildCount() - (deleted != null ? 1 : 0) > 0 )
      {
        StringBuilder orderStr = new StringBuilder();
        for( RuleNode child: ruleSetNode.getChildren() )
        {
          if( child != deleted )
          {
            orderStr.append( child.getRelativeClassName() ).append( "\n" );
          }
        }
        StudioUtilities.setVirtualFileText( orderFile, orderStr.toString() );
      }
      else if( orderFile != null && orderFile.exists() )
      {
        // No rules remain (or all are being deleted): remove the rule set directory
        // that holds the order file.
        //
        category.findChild( ruleSetDirName ).delete( ruleSetNode );
      }
    }
    catch( IOException e )
    {
      throw new RuntimeException( e );
    }
  }

  private static String getRuleSetDirName( String ruleSetName )
  {
    // The name must contain a dot. Only the text after the last dot is dropped, so "Foo.grs" gives
    // "Foo_dir".
    return ruleSetName.substring( 0, ruleSetName.lastIndexOf( "." ) ) + "_dir";
  }

  /**
   * Deletes the class file, then its sibling "_dir" if present. A null file throws; IO errors are
   * rethrown unchecked.
   */
  public static void delete( VirtualFile classFile, String strQualifiedClassName, String module )
  {
    try
    {
      if( classFile == null )
      {
        throw new RuntimeException( "Could not locate file for " + strQualifiedClassName + " in module " + module );
      }
      classFile.delete( classFile );

      // getParent is read after the delete call, so the sibling directory is found through the
      // same parent the file had.
      VirtualFile category = classFile.getParent();
      String ruleDirName = classFile.getNameWithoutExtension() + "_dir";
      VirtualFile ruleSetDir = category.findChild( ruleDirName );
      if( ruleSetDir != null && ruleSetDir.exists() && ruleSetDir.isDirectory() )
      {
        ruleSetDir.delete( classFile );
      }
    }
    catch( IOException e )
    {
      throw new RuntimeException( e );
    }
  }

  @NotNull
  public static VirtualFile createClassFile( RuleTreeNode node, VirtualFile ruleSetFile ) throws IOException
  {
    String relName = node.getRelativeClassName();
    if( node instanceof RuleNode )
    {
      // A rule's file goes into the rule set's "_dir", which is created on first use. For rule set
      // "Foo.grs" and relative name "Bar", this gives "Foo_dir/Bar.gr".
      VirtualDirectoryImpl categoryDir = (VirtualDirectoryImpl)ruleSetFile.getParent();
      String name = ruleSetFile.getNameWithoutExtension() + "_dir";
      VirtualFile ruleSetDir = findOrCreate( categoryDir, name );
      VirtualFile file = ruleSetDir.createChildData( ruleSetDir, relName + "." + "gr" );
      if( file == null )
      {
        reportNullResult( 0 );
      }
      return file;
    }
    else
    {
      // For a rule set, the first character of the relative name is dropped. Here ruleSetFile is
      // the directory that receives the new ".grs" file.
      relName = relName.substring( 1, relName.length() );
      VirtualFile file = ruleSetFile.createChildData( ruleSetFile, relName + "." + "grs" );
      if( file == null )
      {
        reportNullResult( 1 );
      }
      return file;
    }
  }

  private static VirtualFile findOrCreate( VirtualDirectoryImpl categoryDir, String name ) throws IOException
  {
    // The lookup goes through the canonical file. The directory is created only when no child of
    // that name is found there.
    Object o = categoryDir.getCanonicalFile().findChild( name );
    if( o == null )
    {
      o = categoryDir.createChildDirectory( categoryDir, name );
    }
    return (VirtualFile)o;
  }

  public static String getQualifiedName( VirtualFile file )
  {
    String path = file.getPath();
    final String ruleDir = "/config/rules";
    int i = path.indexOf( ruleDir );
    if( i == -1 )
    {
      return "";
    }
    // Skips "/config/", which is eight characters, so the name begins at "rules". For example,
    // "/p/config/rules/a/Foo.grs" gives "rules.a.Foo". The name ends at the first dot after that
    // point, or at the end of the path if there is none. A path without "/config/rules" gives "".
    i += "/config/".length();
    int j = path.indexOf( "." , i );
    if( j == -1 )
    {
      j = path.length();
    }
    return path.substring( i, j ).replace( "/", "." );
  }

  public static String getUses(VirtualFile ruleFile)
  {
    Document document = FileDocumentManager.getInstance().getDocument( ruleFile);
    String text = document.getText();
    int i = text.indexOf( "\n" ) ;
    int j = text.indexOf( "@" );
    // Returns the text from the first newline, which is included, up to the first '@'. The file
    // must have a document, and that newline must come before the '@'.
    return text.substring( i, j );
  }
  public static String getCondition(  VirtualFile ruleFile )
  {
    Document document = FileDocumentManager.getInstance().getDocument( ruleFile );
    String text = document.getText();

    int len = RuleNode.START_STR.length();
    // Uses the first START_STR/END_STR pair, which writeRuleNodeBody emits for the condition. The
    // result keeps the newline that precedes END_STR.
    int i = text.indexOf( RuleNode.START_STR ) + len + 1; // +1 to skip the newline
    int j = text.indexOf( RuleNode.END_STR );
    return text.substring( i, j );
  }

  public static String getAction(  VirtualFile ruleFile )
  {
    Document document = FileDocumentManager.getInstance().getDocument( ruleFile );
    String text = document.getText();

    int len = RuleNode.START_STR.length();
    // The action is the second marked block, so the last START_STR and END_STR are used. The
    // trailing space and newline written before END_STR stay in the result.
    int i = text.lastIndexOf( RuleNode.START_STR ) + len + 1; // +1 to skip the newline
    int j = text.lastIndexOf( RuleNode.END_STR );
    return text.substring( i, j );
  }

  public static void updateRulesTypeName( List<RuleNode> children, String name )
  {
    if( children == null || children.isEmpty())
    {
      return;
    }
    
    // Applies the name depth first, to every descendant and not only the direct children.
    for( RuleNode child : children )
    {
      child.updateRuleTypeAndSymbolName( name);
      updateRulesTypeName( child.getChildren(), name );
    }
  }

  public static void runInCommand( Project project, String name, Runnable runnable )
  {
    // Runs the runnable as one named, undoable command with no group id. Undoing it asks the user
    // for confirmation.
    CommandProcessor.getInstance().executeCommand( project, runnable, name, null, UndoConfirmationPolicy.REQUEST_CONFIRMATION );
  }

  private static void reportNullResult(int index) {
     // The message names createClassFile whatever index is passed, and the call always ends in an
     // IllegalStateException.
     String s = String.format("@NotNull method %s.%s must not return null", "com/elnovio/studio/rules/RuleEditorUtil", "createClassFile");
     throw new IllegalStateException(s);
  }
}
