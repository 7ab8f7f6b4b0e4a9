/*
 * Singleton controller for data model resources. It names the extensions directory as the resource
 * root, fires resource events for external changes to data model files, and rebuilds the metadata
 * when they change. A rebuild runs on the parser thread under the type system lock, then hands
 * view refreshes to the Swing event thread, so rule set views, display name views and workflow
 * trees see the new model. File trees, views and the change handler here all start a rebuild
 * through updateMetadataLoader.
 */
package com.elnovio.studio.shell.datamodel;

import com.elnovio.commons.config.CommonsConfigResourceKeys;
import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.modules.file.MultiDirectory;
import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.pl.system.resource.FileChangeType;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.shell.RootResourceTree;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.shell.displaynames.DisplayNameView;
import com.elnovio.studio.shell.misc.MiscResourceController;
import com.elnovio.studio.shell.rule.RuleSetView;
import com.elnovio.studio.shell.workflow.view.resourcetrees.RootWorkflowResourceTree;

import gw.lang.reflect.TypeSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

public class DataModelResourceController extends MiscResourceController
{
  //## operation: getInstance()
  public static DataModelResourceController getInstance()
  {
    return instance;
  }

  public VirtualDirectory getResourceRootDir()
  {
    return CommonsConfigResourceKeys.EXTENSIONS_DIR.getDir();
  }

  public MultiDirectory getFileSource()
  {
    List<File> files = new ArrayList<File>();
    // The file source is every directory the extensions directory resolves to, followed by the
    // field validators file path.
    files.addAll(Arrays.asList(CommonsConfigResourceKeys.EXTENSIONS_DIR.getDir().resolve()));
    files.add(new File(PLConfigResourceKeys.FIELDVALIDATORS_XML.getPath()));
    return new MultiDirectory(files.toArray(new File[files.size()]));
  }

  //## operation: notifyOfExternallyChangedFiles(java.util.Map,java.util.Map)
  public void notifyOfExternallyChangedFiles(Map<FileChangeType, Set<String>> changes, Map<String, Set<String>> qualifiedFileNameToQualifiedTypeName)
  {
    // Maps each module name to its extensions root folder.
    Map<String, File> rootByModule = getResourceRootDir().getRootByModule();
    boolean shouldKickDataModelStuff = false;
    for (Map.Entry<FileChangeType, Set<String>> entry : changes.entrySet())
    {
      for (String strChangedFile : entry.getValue())
      {
        File changedFile = new File(strChangedFile);
        for (Map.Entry<String, File> moduleEntry : rootByModule.entrySet())
        {
          File path = moduleEntry.getValue();
          String strPath = path.getAbsolutePath();
          // A plain string prefix test on the absolute root path, so an event fires once for each
          // module root the changed path starts with.
          if (strChangedFile.startsWith(strPath))  //this is a file inside this module folder
          {
            if (isDataModelFile(strChangedFile))
            {
              // However many files changed, only one metadata reload runs after the loops.
              shouldKickDataModelStuff = true;
              switch (entry.getKey())
              {
                case ADDED:
                  // Events carry only the file name, not its path.
                  fireResourceCreatedEvent(changedFile.getName(), true, null);
                  break;

                case CHANGED:
                  fireResourceUpdatedEvent(changedFile.getName(), true, null);
                  break;

                case DELETED:
                  fireResourceDeletedEvent(changedFile.getName(), true, null);
                  break;
              }
            }
          }
        }
      }

    }
    if (shouldKickDataModelStuff)
    {
      updateMetadataLoader();
    }
  }

  private boolean isDataModelFile(String file)
  {
    // Also accepts .tti, .tix and .ttx, which the folder trees do not display, so changes to those
    // files still trigger a reload.
    return file.endsWith(".eti") || file.endsWith(".eix") || file.endsWith(".etx")
            || file.endsWith(".tti") || file.endsWith(".tix") || file.endsWith(".ttx") ;

  }

  //## operation: updateMetadataLoader()
  public void updateMetadataLoader()
  {
    // Returns at once. The reload is queued on the parser thread, and views refresh only after the
    // metadata is rebuilt.
    GosuEditor.postTaskInParserThread(new Runnable()
    {
      public void run()
      {
        updateMetadata();
        updateViews();
      }
    });
  }

  //## operation: updateMetadata()
  private void updateMetadata()
  {
    // The unlock sits in finally, so a failed refresh does not leave the type system locked.
    TypeSystem.lock();
    try
    {
      MetadataLoader.clearAndRefreshTypeSystem();
    }
    finally
    {
      TypeSystem.unlock();
    }
  }

  public void updateViews()
  {
    // Updating the views must be done in the UI thread.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        // Notify all open RuleSetViews and DisplayNameViews that the underlying
        // data model has changed.
        for (IView view : StudioFrame.instance().getStudio().getShell().getOpenViews())
        {
          if (view instanceof RuleSetView || view instanceof DisplayNameView)
          {
            view.refresh();
          }
        }
        // Workflow trees refresh on the event thread right after the open views.
        refreshWorkflows();
      }
    });
  }

  private void refreshWorkflows() {
    // Only the root's children and grandchildren are checked for workflow root trees; deeper
    // levels are not searched.
    RootResourceTree rootTree = IShell.GET.instance().getRootResourceTree();
    List<IResourceTree> roots = rootTree.getChildren();
    for (IResourceTree resourceTree : roots) {
      if (resourceTree instanceof RootWorkflowResourceTree) {
        resourceTree.refresh(true);
      }
      for (IResourceTree resourceTree2 : resourceTree.getChildren()) {
        if (resourceTree2 instanceof RootWorkflowResourceTree) {
          resourceTree2.refresh(true);
        }
      }
    }
  }

  /**
   * Created when the class loads and shared by every caller of getInstance.
   */
  private static final DataModelResourceController instance = new DataModelResourceController();
}
