/*
 * Keeps one resource object per module name, each lazily parsing that module's configuration file
 * into a node of type T or, when the file is missing, creating an empty T from the node class.
 * Subclasses supply the file key, the parser and the content id. Edits go through the shared
 * config-file access and the SCM adapter. Reverts, deletes and external file changes drop the
 * cached node and dirty flag and fire a resource update event with the content id, so listeners
 * such as tree updaters can refresh.
 */
package com.elnovio.studio.shell.singlefile;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.modules.file.MultiDirectory;
import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.modules.key.SingleFileKey;
import com.elnovio.pl.system.resource.FileChangeType;
import com.elnovio.pl.system.resource.ResourceController;
import com.elnovio.pl.system.resource.ScmAdapterUtil;
import com.elnovio.studio.shell.StudioFrame;

import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;
import gw.util.concurrent.LazyVar;
import gw.xml.IXMLNodeFormat;
import gw.xml.parser2.PLXMLNode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.functors.TruePredicate;

/**
 * Abstract base class for the code which loads and manages a configuration file based on the standard PL-XML mechanism.
 */
public abstract class SingleFileResourceController<T extends PLXMLNode> extends ResourceController
{
  /**
   * Filled once in the constructor from the module names known at that time; a module name not
   * present then makes internalGetResource throw IllegalArgumentException.
   */
  private final HashMap<String, SingleFileResourceImpl> _resourcesByModule;
  /**
   * Used to create an empty node with newInstance when the file does not exist, so T needs an
   * accessible no-argument constructor.
   */
  private final Class<T> _nodeClass;

  protected SingleFileResourceController(Class<T> nodeClass)
  {
    _nodeClass = nodeClass;
    _resourcesByModule = new HashMap<>();
    initResourcesMap();
  }

  /**
   * No-op.
   */
  public VirtualDirectory getResourceRootDir()
  {
    return null;
  }

  /**
   * Get a file directory corresponding to all the modules associated with this plugin.
   */
  public MultiDirectory getFileSource()
  {
    // Only modules whose file exists contribute a directory, so with no existing files the
    // MultiDirectory is built over an empty array.
    List<String> modules = ConfigFileAccess.INSTANCE.get().getAllModuleNames();
    ArrayList<File> files = new ArrayList<>(modules.size()); 
    for (String module : modules)
    {
      File file = getFileKey().getFile(module);
      if (file.exists())
      { 
        files.add(file);
      }
    }
    return new MultiDirectory(files.toArray(new File[files.size()]));
  }

  /**
   * Get access to the nodes for the config file associated with {@code module}.
   */
  public SingleFileResource<T> getResource(String module)
  {
    return internalGetResource(module);
  }

  private SingleFileResourceImpl internalGetResource(String module)
  {
    SingleFileResourceImpl resource = _resourcesByModule.get(module);
    if (resource == null)
    {
      // Fails fast rather than creating a resource on demand, so every lookup must use a module
      // known when the controller was built.
      throw new IllegalArgumentException("Unknown module: " + module);
    }
    return resource;
  }

  /**
   * Subclasses should implement this method by constructing a {@link SingleFileKey}
   * which refers to the appropriate file within the studio model.
   */
  protected abstract SingleFileKey getFileKey();

  /**
   * Subclasses should implement this method by simply calling the generated parser method whose
   * return type inherits from {@link gw.xml.parser2.PLXMLNode}, as follows:
   * 
   *   protected T parseFile(File file)
   *   {
   *     return T.parse(file);  // where T is whatever generated type is being used.
   *   }
   */
  protected abstract T parseFile(File file);

  /**
   * Returns the content id used when firing resource update events.
   */
  public abstract String getContentId();

  /**
   * @see com.elnovio.pl.system.resource.ResourceController#notifyOfExternallyChangedFiles(java.util.Map, java.util.Map)
   */
  public void notifyOfExternallyChangedFiles(Map<FileChangeType, Set<String>> changes,
                                             @SuppressWarnings("unused") Map<String, Set<String>> qualifiedFileNameToQualifiedTypeName)
  {
    // Matching is by exact string equality with the absolute path from
    // getFileKey().getFile(module), and a changed path equal to several modules' paths triggers
    // the handler once for each of them.
    List<String> modules = ConfigFileAccess.INSTANCE.get().getAllModuleNames();
    for (Map.Entry<FileChangeType, Set<String>> entry : changes.entrySet())
    {
      for (String strChangedFile : entry.getValue())
      {
        for (String module : modules)
        {
          File path = getFileKey().getFile(module);
          String strPath = path.getAbsolutePath();
          if (strChangedFile.equals(strPath))
          {
            switch(entry.getKey())
            {
              case ADDED:
                onCreateFile(module);
                break;
              case CHANGED:
                onUpdateFile(module);
                break;
              case DELETED:
                onDeleteFile(module);
                break;
              default:
                // Any other change type fails only when assertions are enabled; otherwise it is
                // ignored.
                assert false : "Unknown file change type: " + entry.getKey();
            }
          }
        }
      }
    }
  }

  /**
   * For a copy-on-edit module the key's module-independent file is used instead of the module's
   * own file, which is why requiresCopyOnEdit can then report the file as outside the module.
   */
  private File getFile(String module)
  {
    File file;
    if (ConfigFileAccess.INSTANCE.get().isModuleCopyOnEdit(module))
    {
      file = getFileKey().getFile();
    }
    else
    {
      file = getFileKey().getFile(module);
    }
    return file;
  }

  private void initResourcesMap()
  {
    for (String module : ConfigFileAccess.INSTANCE.get().getAllModuleNames())
    {
      _resourcesByModule.put(module, new SingleFileResourceImpl(module));
    }
  }

  /**
   * The create, update and delete handlers do the same work: discard the cached node and dirty
   * flag, then fire one update event carrying the content id.
   */
  private void onCreateFile(String module)
  {
    internalGetResource(module).refresh();
    fireResourceUpdatedEvent(getContentId(), true, null);
  }

  private void onUpdateFile(String module)
  {
    internalGetResource(module).refresh();
    fireResourceUpdatedEvent(getContentId(), true, null);
  }

  private void onDeleteFile(String module)
  {
    internalGetResource(module).refresh();
    fireResourceUpdatedEvent(getContentId(), true, null);
  }

  private class SingleFileResourceImpl implements SingleFileResource<T>
  {
    private final String _module;
    /**
     * Parsed on the first getData call and kept until refresh clears it.
     */
    private final LazyVar<T> _lazyNode;
    private boolean _dirty;

    private SingleFileResourceImpl(String module)
    {
      _module = module;
      _dirty = false;
      _lazyNode = new LazyVar<T>()
      {
        protected T init()
        {
          return calculateNode();
        }
      };
    }

    /**
     * A missing file yields an empty node rather than an error; instantiation failures are
     * rethrown unchecked.
     */
    private T calculateNode()
    {
      File file = getFile();
      T result;
      if (file.exists())
      {
        result = parseFile(file);
      }
      else
      {
        try
        {
          result = _nodeClass.newInstance();
        }
        catch (InstantiationException e)
        {
          throw new RuntimeException(e);
        }
        catch (IllegalAccessException e)
        {
          throw new RuntimeException(e);
        }
      }
      return result;
    }

    public boolean isReadonly()
    {
      boolean readOnly;
      // A file that needs copy-on-edit is reported read-only even if it is writable on disk.
      if (requiresCopyOnEdit())
      {
        // if the file is not in the editable module, it is by definition readonly
        readOnly = true;
      }
      else
      {
        File file = getFile();
        // A missing file also counts as read-only, as does one the SCM utility says cannot be
        // written.
        readOnly = !file.exists() || !ScmAdapterUtil.canWriteToFile(file);
      }
      return readOnly;
    }

    public File getFile()
    {
      return SingleFileResourceController.this.getFile(_module);
    }

    /**
     * True when the file lies outside this module, so editing it requires a copy.
     */
    public boolean requiresCopyOnEdit()
    {
      return !ConfigFileAccess.INSTANCE.get().isFileInModule(getFile(), _module);
    }

    public void revert() throws ScmAdapterException
    {
      File file = getFile();
      // After the SCM revert the file may no longer exist, for example when it had only been
      // created, so its existence picks between the update and delete handlers.
      getScmAdapter().revert(new File[] {file});
      if (file.exists())
      {
        onUpdateFile(_module);
      }
      else
      {
        onDeleteFile(_module);
      }
    }

    public void delete() throws ScmAdapterException
    {
      File file = getFile();
      // The SCM delete comes first, then the local file is removed; an SCM exception stops the
      // method before the local delete, the refresh and the restart flag.
      getScmAdapter().delete(file);
      file.delete();
      onDeleteFile(_module);
      StudioFrame.instance().setRequiresServerRestart(true);
    }

    public boolean edit() throws ScmAdapterException
    {
      return edit(TruePredicate.INSTANCE);
    }

    public boolean edit(Predicate warn) throws ScmAdapterException
    {
      // A null result means no file is available for editing, for instance when the predicate
      // refused the copy, and the method reports false without touching SCM.
      File newFile = ConfigFileAccess.INSTANCE.get().copyOnEditIfNecessary(getFile(), _module, warn);
      if (newFile == null)
      {
        return false;
      }
      // An existing file is opened for edit in SCM; a new copy that does not yet exist on disk is
      // registered with create instead.
      if (newFile.exists())
      {
        getScmAdapter().edit(newFile);
      }
      else
      {
        getScmAdapter().create(newFile);
      }
      return true;
    }

    public void save() throws IOException
    {
      // The dirty flag and restart flag are set only after writeTo returns, so an IOException
      // leaves the resource dirty.
      getData().writeTo(getFile(), IXMLNodeFormat.DIFF_FRIENDLY);
      _dirty = false;
      StudioFrame.instance().setRequiresServerRestart(true);
    }

    public T getData()
    {
      // Returns the same cached node until refresh, so changes made to it stay in memory until
      // save writes them.
      return (T) _lazyNode.get();
    }

    public void markDirty()
    {
      // Callers must have opened the file for edit first, as the prompt pre-filter does, or this
      // throws IllegalStateException.
      if (isReadonly())
      {
        throw new IllegalStateException("Can't mark modified: not opened for edit");
      }
      _dirty = true;
    }

    public boolean isDirty()
    {
      return _dirty;
    }

    public IScmAdapter.ScmState getScmState() throws ScmAdapterException
    {
      return getScmAdapter().getScmState(getFile());
    }

    void refresh()
    {
      // Unsaved in-memory changes are discarded; the next getData reparses the file or creates an
      // empty node.
      _lazyNode.clear();
      _dirty = false;
    }
  }
}
