/*
 * Keeps a per-module cache of plugin registry XML files and hands them out as PluginResource
 * objects, creating an entry only when the file exists on disk. Entries are built on first lookup
 * by internalGetResource and parse their XML lazily. They are refreshed or dropped by
 * onCreateFile, onUpdateFile and onDeleteFile, which run after Studio's own create, delete and
 * revert actions and after notifyOfExternallyChangedFiles. Each handler fires a resource event
 * keyed by a content id of the form "Plugin.<interface>.<name>", which getPluginResourceNameInfo
 * parses back. Only modules known when the map was last initialised are accepted; any other module
 * raises IllegalArgumentException.
 */
package com.elnovio.studio.shell.plugins;

import com.elnovio.commons.file.FileBlock;
import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.pl.plugin.schema.PluginNode;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.integration.plugins.PluginNodeParser;
import com.elnovio.pl.system.integration.plugins.internal.InternalPlugin;
import com.elnovio.pl.system.resource.FileChangeType;
import com.elnovio.pl.system.resource.ResourceController;
import com.elnovio.pl.system.resource.ScmAdapterUtil;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.FileUtil;

import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;
import gw.lang.reflect.ITypeLoader;
import gw.util.concurrent.LazyVar;
import gw.xml.IXMLNodeFormat;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.functors.TruePredicate;

public class PluginResourceController extends ResourceController {

  private static final String PLUGIN_TYPE_PREFIX = "Plugin";
  /**
   * Group 1 is the interface name and may be empty; group 2 is the plugin name. For example,
   * "Plugin.IFoo.Bar" yields "IFoo" and "Bar", and "Plugin..Bar" yields "" and "Bar". Because \w
   * excludes dots, a name that contains a dot does not match.
   */
  private static final Pattern PLUGIN_TYPE_PATTERN = Pattern.compile(PLUGIN_TYPE_PREFIX + "\\.(\\w*)\\.(\\w+)");
  private static final String PLUGIN_FILE_EXTENSION = ".xml";
  /**
   * The singleton is built on the first getInstance call, and the constructor fills the module map
   * at that point.
   */
  private static final LazyVar<PluginResourceController> LAZY_INSTANCE
      = new LazyVar<PluginResourceController>() {
        protected PluginResourceController init() {
          return new PluginResourceController();
        }
      };

  /**
   * The outer key is the module name and the inner key is the plugin name. initPluginsMap creates
   * one empty inner map per module, and internalGetResource fills the inner maps on demand.
   */
  private final HashMap<String, HashMap<String, PluginResourceImpl>> _pluginsByNameByModule =
      new HashMap<String, HashMap<String, PluginResourceImpl>>();

  public static PluginResourceController getInstance() {
    return LAZY_INSTANCE.get();
  }

  private PluginResourceController() {
    initPluginsMap();
  }

  /**
   * Discards every cached resource and re-reads the module list. PluginResource objects handed out
   * earlier are no longer tracked, so later lookups build fresh ones from disk.
   */
  void refresh() {
    _pluginsByNameByModule.clear();
    initPluginsMap();
  }

  public VirtualDirectory getResourceRootDir() {
    return PLConfigResourceKeys.PLUGIN_REGISTRY_DIR.getDir();
  }

  @Override
  protected Class<? extends ITypeLoader> getAssociatedTypeLoader() {
    return null;
  }

  /**
   * Returns a new set each call, built from the regular files ending in ".xml" in the module's
   * registry folder, with the extension stripped. Names that repeat collapse into one entry.
   */
  public Set<String> getResourceNames(final String module) {
    final Set<String> names = new HashSet<String>();
    getResourceRootDir().eachFileForModule(new FileBlock() {
      public void run(File file) {
        if (FileUtil.isFile(file) && isPluginFileName(file.getName())) {
          names.add(getPluginName(file.getName()));
        }
      }
    }, module);
    return names;
  }

  public PluginResource getResource(String module, String name) {
    return internalGetResource(module, name);
  }

  /**
   * Returns the cached entry if there is one; otherwise creates and caches an entry only when the
   * file exists, and returns null when it does not. A cached entry is returned even after its file
   * is gone, until onDeleteFile removes it.
   */
  private PluginResourceImpl internalGetResource(String module, String name) {
    HashMap<String, PluginResourceImpl> pluginsByName = getPluginsByName(module);
    PluginResourceImpl data = pluginsByName.get(name);
    if (data == null) {
      File file = getFile(module, name);
      if (file.exists()) {
        data = new PluginResourceImpl(module, name);
        pluginsByName.put(name, data);
      }
    }
    return data;
  }

  /**
   * The steps run in this order: reject a name already on disk, register the path with SCM, make
   * sure the folder exists, then write a node holding only the name and interface. After that,
   * onCreateFile fires the event and the resource is looked up.
   */
  public PluginResource create(String module, String name, String interfaceName)
  throws IOException, ScmAdapterException {
    File file = getFile(module, name);
    if (file.exists()) {
      throw new IllegalArgumentException(StudioDisplayKeys.instance().resolve(
        "PluginResourceController.Plugin_", new String[] {name, module}
      ));
    }
    getScmAdapter().create(file);

    // in case the plugins dir does not exist yet
    getResourceRootDir().getDirForModule(module).mkdirs();

    //noinspection CodeDuplication
    PluginNode pluginNode = new PluginNode();
    pluginNode.setName(name);
    pluginNode.setInterface(interfaceName);
    pluginNode.writeTo(file, IXMLNodeFormat.DIFF_FRIENDLY);

    // No entry is cached for a brand-new name, so onCreateFile fires a created event; its
    // internalGetResource call also caches the new resource.
    onCreateFile(module, name);
    return getResource(module, name);
  }

  @SuppressWarnings({"ConstantConditions"})
  public String getContentId(String interfaceName, String pluginName) {
    // A null interface becomes an empty segment, so (null, "Bar") gives "Plugin..Bar", which
    // getPluginResourceNameInfo maps back to a null interface name.
    return PLUGIN_TYPE_PREFIX + "." + (interfaceName == null ? "" : interfaceName) + "." + pluginName;
  }

  /**
   * Returns null for any id that does not fully match the pattern, for example one with a
   * different prefix or with a dot inside a name.
   */
  public PluginResourceNameInfo getPluginResourceNameInfo(String contentId) {
    PluginResourceNameInfo info;
    Matcher matcher = PLUGIN_TYPE_PATTERN.matcher(contentId);
    if (matcher.matches()) {
      String groupOne = matcher.group(1);
      String interfaceName = groupOne.length() == 0 ? null : groupOne;
      String pluginName = matcher.group(2);
      info = new PluginResourceNameInfo(interfaceName, pluginName);
    } else {
      info = null;
    }
    return info;
  }

  public PluginConfigModel getPluginConfigModel(final String module)
  {
    // The set of names is captured once, so files added later are not seen by this model. The
    // resources themselves are looked up again on each getPluginsImplementing call.
    final Set<String> resourceNames = getResourceNames(module);
    return new PluginConfigModel() {
      public Set<String> getPluginsImplementing(Class<? extends InternalPlugin> pluginInterface) {
        HashSet<String> plugins = new HashSet<String>();
        for (String resourceName : resourceNames) {
          PluginResource resource = PluginResourceController.this.getResource(module, resourceName);
          if (resource != null) {
            PluginNode plugin = resource.getPlugin();
            // Resolves the interface name written in the plugin file. Files whose interface is not
            // registered are skipped, and isAssignableFrom also accepts sub-interfaces of the
            // requested one.
            Class<? extends InternalPlugin> byRegisteredName = PLDependencies.getPluginConfig()
                .getPluginInterfaceByRegisteredName(plugin.getInterface());
            if (byRegisteredName != null && pluginInterface.isAssignableFrom(byRegisteredName)) {
              plugins.add(resourceName);
            }
          }
        }
        return plugins;
      }
    };
  }

  /**
   * Each changed path is compared, by plain string prefix, with every module's registry root. Only
   * names ending in ".xml" are handled, and a path that lies under several roots is dispatched
   * once for each of those modules.
   */
  public void notifyOfExternallyChangedFiles(Map<FileChangeType, Set<String>> changes,
                                             Map<String, Set<String>> qualifiedFileNameToQualifiedTypeName) {
    Map<String, File> rootByModule = getResourceRootDir().getRootByModule();

    for (Map.Entry<FileChangeType, Set<String>> entry : changes.entrySet()) {
      for (String strChangedFile : entry.getValue()) {
        for (Map.Entry<String, File> moduleEntry : rootByModule.entrySet()) {
          File path = moduleEntry.getValue();
          String strPath = path.getAbsolutePath();
          if (strChangedFile.startsWith(strPath)) {
            File changedFile = new File(strChangedFile);
            if (isPluginFileName(changedFile.getName())) {
              String module = moduleEntry.getKey();
              String pluginName = getPluginName(changedFile.getName());

              switch (entry.getKey()) {
                case ADDED:
                  onCreateFile(module, pluginName);
                  break;
                case CHANGED:
                  onUpdateFile(module, pluginName);
                  break;
                case DELETED:
                  onDeleteFile(module, pluginName);
                  break;
                default:
                  assert false : "Unknown file change type: " + entry.getKey();
                  break;
              }
            }
          }
        }
      }
    }
  }

  /**
   * This is a case-sensitive suffix check only.
   */
  private static boolean isPluginFileName(String fileName) {
    return fileName.endsWith(PLUGIN_FILE_EXTENSION);
  }

  private static String getFileName(String pluginName) {
    return pluginName + PLUGIN_FILE_EXTENSION;
  }

  /**
   * Cuts at the first ".xml", so "Foo.xml" gives "Foo". A name that contains no ".xml" throws
   * IllegalArgumentException.
   */
  private static String getPluginName(String pluginFileName) {
    int extIndex = pluginFileName.indexOf(PLUGIN_FILE_EXTENSION);
    if (extIndex == -1) {
      throw new IllegalArgumentException(pluginFileName + " does not appear to be a valid plugin file name");
    }
    return pluginFileName.substring(0, extIndex);
  }

  private void initPluginsMap() {
    for (String module : ConfigFileAccess.INSTANCE.get().getAllModuleNames()) {
      _pluginsByNameByModule.put(module, new HashMap<String, PluginResourceImpl>());
    }
  }

  private HashMap<String, PluginResourceImpl> getPluginsByName(String module) {
    HashMap<String, PluginResourceImpl> pluginsByName = _pluginsByNameByModule.get(module);
    if (pluginsByName == null) {
      throw new IllegalArgumentException("Unknown module: " + module);
    }
    return pluginsByName;
  }

  /**
   * For copy-on-edit modules the file comes from the registry directory's own lookup by file name;
   * otherwise it is always <module folder>/<name>.xml. The file may not exist.
   */
  private File getFile(String module, String name) {
    VirtualDirectory pluginsDir = PLConfigResourceKeys.PLUGIN_REGISTRY_DIR.getDir();
    File file;
    if (ConfigFileAccess.INSTANCE.get().isModuleCopyOnEdit(module)) {
      file = pluginsDir.getFile(getFileName(name));
    } else {
      file = new File(pluginsDir.getDirForModule(module), getFileName(name));
    }
    return file;
  }

  /**
   * Looks at the disk rather than trusting the caller. If the file still exists, the entry is kept
   * and refreshed and an updated event is fired; if it is gone, the entry is removed and a deleted
   * event is fired.
   */
  private void onDeleteFile(String module, String name) {
    boolean pluginDeleted = !getFile(module, name).exists();
    PluginResourceImpl resource;
    if (pluginDeleted) {
      resource = getPluginsByName(module).remove(name);
    } else {
      resource = getPluginsByName(module).get(name);
    }
    if (resource != null) {
      resource.refresh();
    }
    if (pluginDeleted) {
      // The interface comes from the last parse, because the file can no longer be read. With no
      // cached entry, or with one that was never parsed, the id has an empty interface segment,
      // such as "Plugin..Bar".
      fireResourceDeletedEvent(getContentId(resource == null ? null : resource.getCachedInterface(), name), true, null);
    } else {
      // refresh cleared the parsed node, so getPlugin reparses the file here to read its current
      // interface.
      fireResourceUpdatedEvent(getContentId(internalGetResource(module, name).getPlugin().getInterface(), name), 
          true, null);
    }
  }

  /**
   * A name that is already cached is treated as an update, for example an external ADDED event for
   * a file Studio was already tracking. Otherwise internalGetResource creates the entry and a
   * created event is fired.
   */
  private void onCreateFile(String module, String name) {
    PluginResourceImpl resource = getPluginsByName(module).get(name);
    if (resource != null) {
      resource.refresh();
    }
    if (resource != null) {
      fireResourceUpdatedEvent(getContentId(internalGetResource(module, name).getPlugin().getInterface(), name),
                               true, null);
    } else {
      fireResourceCreatedEvent(getContentId(internalGetResource(module, name).getPlugin().getInterface(), name),
                               true, null);
    }
  }

  /**
   * Any cached node is cleared so the event's interface name is read from the file as it is now.
   */
  private void onUpdateFile(String module, String name) {
    PluginResourceImpl resource = getPluginsByName(module).get(name);
    if (resource != null) {
      resource.refresh();
    }
    fireResourceUpdatedEvent(getContentId(internalGetResource(module, name).getPlugin().getInterface(), name), true, null);
  }

  /**
   * Holds one plugin file of one module. The XML is parsed on the first getPlugin call and
   * reparsed after refresh. _dirty marks unsaved in-memory changes and is cleared by save and
   * refresh. _cachedInterface keeps the interface from the last parse so onDeleteFile can build an
   * id after the file is gone.
   */
  private class PluginResourceImpl implements PluginResource {
    private final String _name;
    private final String _module;
    private final LazyVar<PluginNode> _lazyNode;
    private volatile String _cachedInterface;
    private boolean _dirty;

    private PluginResourceImpl(String module, String name)
    {
      _module = module;
      _name = name;
      _lazyNode = new LazyVar<PluginNode>() {
        protected PluginNode init() {
          return parsePlugin();
        }
      };
      _dirty = false;
    }

    /**
     * The SCM delete runs before the local file is removed, and the cache update and event come
     * after. The restart flag is set last.
     */
    public void delete()
    throws ScmAdapterException {
      File file = getFile();
      getScmAdapter().delete(file);
      //noinspection ResultOfMethodCallIgnored
      file.delete();
      onDeleteFile(_module, _name);
      StudioFrame.instance().setRequiresServerRestart(true);
    }

    public boolean edit()
    throws ScmAdapterException {
      return edit(TruePredicate.INSTANCE);
    }
    
    public boolean editWithCopyOnEditWarning()
    throws ScmAdapterException {
      return edit(new Predicate() {
        public boolean evaluate(Object object) {
          // The prompt is shown only on the event dispatch thread; elsewhere the edit always
          // proceeds.
          return !SwingUtilities.isEventDispatchThread() || MessageDisplay.displayConfirmation(
            "<html>" + StudioDisplayKeys.instance().resolve(
              "PluginResourceController.Editing_", new String[]{"<b>" + _name + "</b>"}
            ) + "</html>", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
        }
      });
    }

    public File getFile() {
      return PluginResourceController.this.getFile(_module, _name);
    }

    public PluginNode getPlugin() {
      return _lazyNode.get();
    }

    public String getPluginName() {
      return _name;
    }

    /**
     * After the SCM revert, a file that still exists is treated as updated. If the revert removed
     * it, for example a file that had only been added, it is treated as deleted.
     */
    public void revert()
    throws ScmAdapterException {
      File file = getFile();
      getScmAdapter().revert(new File[]{file});
      if (file.exists()) {
        onUpdateFile(_module, _name);
      } else {
        onDeleteFile(_module, _name);
      }
    }

    public IScmAdapter.ScmState getScmState()
    throws ScmAdapterException {
      return getScmAdapter().getScmState(getFile());
    }

    public boolean isDirty() {
      return _dirty;
    }

    /**
     * The resource is read-only when its file lies outside this module, and so would need copying,
     * or when SCM reports the file as not writable.
     */
    public boolean isReadonly() {
      return requiresCopyOnEdit() || !ScmAdapterUtil.canWriteToFile(getFile());
    }

    public void markDirty() {
      _dirty = true;
    }

    /**
     * This is true when the resolved file does not belong to this resource's module.
     */
    public boolean requiresCopyOnEdit() {
      return !ConfigFileAccess.INSTANCE.get().isFileInModule(getFile(), _module);
    }

    /**
     * If nothing has been read yet, the file is parsed first. The node is then written to the path
     * getFile resolves at this moment, and the server-restart flag is set.
     */
    public void save()
    throws IOException {
      _lazyNode.get().writeTo(getFile(), IXMLNodeFormat.DIFF_FRIENDLY);
      _dirty = false;
      StudioFrame.instance().setRequiresServerRestart(true);
    }
    
    /**
     * copyOnEditIfNecessary returns the file to edit, or null, in which case the method returns
     * false. A target that does not exist yet is created through save before it is opened for edit
     * in SCM.
     */
    private boolean edit(Predicate warn)
    throws ScmAdapterException {
      File newFile = ConfigFileAccess.INSTANCE.get()
          .copyOnEditIfNecessary(getFile(), _module, warn);
      if (newFile == null) {
        return false;
      }

      if (!newFile.exists()) {
        // in case the new module containing the file did not already have a folder to hold config files
        //noinspection ResultOfMethodCallIgnored
        newFile.getParentFile().mkdirs();
        try {
          save();
        } catch (IOException e) {
          // A write failure is reported as an ScmAdapterException so callers deal with a single
          // exception type.
          throw new ScmAdapterException("Could not create file " + newFile, e);
        }
      }
      
      getScmAdapter().edit(newFile);
      
      return true;
    }

    /**
     * Records the interface at parse time so it stays available after the file is deleted.
     */
    private PluginNode parsePlugin() {
      PluginNode plugin = PluginNodeParser.parsePlugin(getFile(), null);
      _cachedInterface = plugin.getInterface();
      return plugin;
    }

    /**
     * Unsaved in-memory edits are lost here; the next getPlugin reads the disk again.
     */
    void refresh() {
      _lazyNode.clear();
      _dirty = false;
    }

    String getCachedInterface() {
      return _cachedInterface;
    }
  }
}
