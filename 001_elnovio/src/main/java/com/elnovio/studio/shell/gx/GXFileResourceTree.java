/*
 * A resource tree leaf for one .gx file. It derives the dotted model name from the file's path,
 * opens a GXModellerView for editing, and hands source-control work to GXFileScmActions. It
 * refreshes GX schemas both locally and through a debounced background notification to the remote
 * class admin service. It also verifies the model, building an error tree whose root shows the
 * error count. Clipboard, rename and duplicate are not supported.
 */
package com.elnovio.studio.shell.gx;

import com.elnovio.commons.config.CommonsConfigResourceKeys;
import com.elnovio.commons.metadata.internal.validator.ValidatorError;
import com.elnovio.commons.system.gx.GX;
import com.elnovio.commons.system.gx.GXModellerXMLModel;
import com.elnovio.commons.system.gx.GXTypeLoader;
import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.resource.ResourceController;
import com.elnovio.pl.system.resource.ScmAdapterUtil;
import com.elnovio.pl.system.service.GosuClassAdminService;
import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IVerifiable;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.scm.IResourceScmActions;
import com.elnovio.studio.shell.RemoteServiceRefresher;
import com.elnovio.studio.util.StudioUtilities;

import gw.api.scm.IScmAdapter;
import gw.lang.reflect.ClassUtil;
import gw.lang.reflect.IErrorType;
import gw.lang.reflect.TypeSystem;

import java.awt.datatransfer.Clipboard;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

@SuppressWarnings({"UnusedDeclaration"})
public class GXFileResourceTree extends EditableResourceTree implements IVerifiable
{
  private File _file;
  private final String _name;
  private final GXFileScmActions _scmActions = new GXFileScmActions(this);
  // Shared by all instances; each remote-refresh request bumps it under the TypeSystem lock, and a
  // background thread sends only if its own number is still the latest.
  private static int _lastQueuedRemoteRefresh;

  public GXFileResourceTree(File file)
  {
    _file = file;
    final File rootDir = CommonsConfigResourceKeys.GOSU_CLASSES_DIR.getDir().getRootDirForFile(_file);
    // The file must lie under a Gosu classes root and end in ".gx". For example, root "/src" and
    // file "/src/com/acme/Order.gx" give "com/acme/Order.gx", since the +1 skips the separator.
    // Stripping the suffix gives "com/acme/Order", and replacing separators gives
    // "com.acme.Order".
    String name = _file.getAbsolutePath().substring(rootDir.getAbsolutePath().length() + 1);
    name = name.substring(0, name.length() - ".gx".length());
    name = name.replace(File.separatorChar, '.');
    _name = name;
  }

  @SuppressWarnings({"EmptyMethod"})
  public String getName()
  {
    return _name;
  }

  public boolean isOverridden()
  {
    return ConfigFileAccess.INSTANCE.get().fileIsOverridden(_file, getModule());
  }

  public String getOverriddenModule()
  {
    return ConfigFileAccess.INSTANCE.get().getHighestModuleForFile(_file, getModule());
  }

  public boolean showInCustomerMode()
  {
    return true;
  }

  @SuppressWarnings({"EmptyMethod"})
  public String getContentId()
  {
    // Content ids are the dotted name plus the GX type-popup suffix; GXFileCreator and
    // GXErrorInfoNode build the same id from the name.
    return getContentId(_name);
  }

  public List<? extends IResourceTree> getChildren()
  {
    return Collections.emptyList();
  }

  public void refresh(boolean bIncludeChildren)
  {
  }

  public boolean isFolder()
  {
    return false;
  }

  public boolean isReadonly()
  {
    // Read-only whenever source control will not allow writing to the file.
    return !ScmAdapterUtil.canWriteToFile(getFile());
  }

  public boolean canCreateView()
  {
    return true;
  }

  public IView createView(Object uid)
  {
    return new GXModellerView(this, true);
  }

  public Object getGlobalPreferences()
  {
    return null;
  }

  public boolean isVisible()
  {
    return true;
  }

  public void setDisplayName(String name)
  {
    throw new UnsupportedOperationException();
  }

  public boolean canSetDisplayName()
  {
    return false;
  }

  public MenuExtension[] getContextMenu()
  {
    return new MenuExtension[0];
  }

  public IPropertiesOwner getProperties()
  {
    return null;
  }

  public ResourceController getResourceController()
  {
    return GXResourceController.instance();
  }

  public String getDisplayName()
  {
    // Display name is the last segment, for example "Order" for "com.acme.Order".
    return ClassUtil.getNameNoPackage(_name);
  }

  public Icon getIcon(int iTypeFlags)
  {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/GXFile.png");
  }

  public boolean canClipCut(Clipboard c)
  {
    return false;
  }

  public boolean canClipCopy(Clipboard c)
  {
    return false;
  }

  public boolean canClipPaste(Clipboard c)
  {
    return false;
  }

  public boolean canDuplicate()
  {
    return false;
  }

  public void clipCut(Clipboard c)
  {
    throw new UnsupportedOperationException();
  }

  public void clipCopy(Clipboard c)
  {
    throw new UnsupportedOperationException();
  }

  public void clipPaste(Clipboard c)
  {
    throw new UnsupportedOperationException();
  }

  public void duplicate()
  {
    throw new UnsupportedOperationException();
  }

  public void delete()
  {
    // Goes through GXFileScmActions, which asks for confirmation before removing anything.
    _scmActions.delete();
  }

  public String getPathName()
  {
    return getDisplayName();
  }

  public File getFile()
  {
    return _file;
  }

  public void setFile(File file)
  {
    // Used when copy-on-edit moves the file into another module's directory; the dotted name is
    // not recomputed.
    _file = file;
  }
  
  public static IScmAdapter getScmAdapter()
  {
    return PLDependencies.getScmConfig().getSCMAdapter();
  }

  public static String getContentId(String name)
  {
    return name + GX.GX_FILE_SUFFIX_FOR_TYPE_POPUP;
  }

  public IResourceScmActions getScmActions()
  {
    return _scmActions;
  }

  public List<File> getFiles()
  {
    return Collections.singletonList(getFile());
  }

  // Refreshes only this model's schema locally, but still queues a full remote refresh.
  public void refreshSchema()
  {
    ((GXTypeLoader) TypeSystem.getTypeLoader(GXTypeLoader.class)).refreshSchema(getName());
    refreshRemoteSchemas();
  }

  private static void refreshRemoteSchemas()
  {
    TypeSystem.lock();
    try
    {
      // Read-modify-write of the shared counter, done while holding the TypeSystem lock.
      final int lastQueuedRemoteRefresh = ++_lastQueuedRemoteRefresh;
      Thread thread = new Thread() {
        public void run()
        {
          // getClass() here is the anonymous thread class, so all refresh threads run their checks
          // and notifications one at a time.
          synchronized (getClass())
          {
            TypeSystem.lock();
            try
            {
              // For example, if three calls number their threads 1, 2 and 3 before any of them
              // checks, threads 1 and 2 see 3 and return, so only one remote update is sent.
              if (lastQueuedRemoteRefresh != _lastQueuedRemoteRefresh)
              {
                // a later refresh was queued
                return;
              }
            }
            finally
            {
              TypeSystem.unlock();
            }
            // The notification is sent after the TypeSystem lock is released but while still
            // holding the class monitor.
            RemoteServiceRefresher.instance(GosuClassAdminService.class).updated("xsd#", false, null);
          }
        }
      };
      thread.start();
    }
    finally
    {
      TypeSystem.unlock();
    }
  }

  public static void refreshSchemas()
  {
    ((GXTypeLoader) TypeSystem.getTypeLoader(GXTypeLoader.class)).refreshSchemas();
    refreshRemoteSchemas();
  }


  @Override
  public SourceInfoTree findText(String strResourceNamePattern, String strText,
      int iSearchType, boolean bCaseSensitive, boolean bRecursive, boolean bSelection,
      int[] matches, boolean replaceMode)
  {
    // Text search is not offered for GX files; null means no results.
    return null;
  }



  public SourceInfoTree verify(boolean bRecursive, boolean bSelection, int[] warnings, int[] errors)
  {
    // Looks up the model by its dotted name as a namespace, so this tree's name must match what
    // the type loader registered.
    GXModellerXMLModel model = (GXModellerXMLModel) ((GXTypeLoader) TypeSystem.getTypeLoader(GXTypeLoader.class)).findSchemaForNamespace(getName()).getContext();
    List<ValidatorError> errorList = new ArrayList<>();
    GXErrorRootInfoNode rootNode = new GXErrorRootInfoNode(getName());
    SourceInfoTree result = new SourceInfoTree(rootNode);

    // An unresolved root type is reported as a single file-level error, and no property nodes are
    // checked.
    if(model.getRootType() instanceof IErrorType)
    {
      String errorMessage = StudioDisplayKeys.instance().resolve("GXErrorInfoNode.ROOT_TYPE_NOT_FOUND", new String[]{model.getRootType().getName()});
      errorList.add(new ValidatorError(errorMessage));
      result.append(new SourceInfoTree(new GXErrorInfoNode(errorMessage, getContentId(), null)));
    }
    else
    {
      for(GXModellerTreeNode node : new GXModellerVisualModel(model).getMappedPropertiesSortedForOutput())
      {
        // Every error node must carry a message; one without a message stops verification with an
        // exception.
        if(node.isError())
        {
          String errorMessage = node.getErrorMessage();
          if (errorMessage != null)
          {
            errorList.add(new ValidatorError(errorMessage));
            result.append(new SourceInfoTree(new GXErrorInfoNode(errorMessage, getContentId(), node)));
          }
          else
          {
            throw new RuntimeException("Expected non-null error message");
          }
        }
      }
    }
    // Errors are returned through errors[0]; the warnings array is not written.
    errors[0] = errorList.size();
    rootNode.setErrorCount(errors[0]);
    return result;
  }

  public boolean alwaysVerifyInIncrementalMode()
  {
    return true;
  }
}
