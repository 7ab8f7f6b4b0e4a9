// Stand-in for the application platform's dependency registry (not the real platform).
package com.elnovio.pl.system.dependency;

import com.elnovio.commons.metadata.i18n.config.GWLocale;
import com.elnovio.pl.system.entity.displayName.DisplayNamesParser;
import com.elnovio.pl.system.entity.displayName.EntityNode;
import com.elnovio.pl.system.integration.plugins.PluginConfig;
import com.elnovio.pl.system.resource.IScmConfig;
import com.elnovio.pl.system.service.context.ServiceToken;
import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.pl.web.config.loader.PCFFileParser;
import com.elnovio.pl.web.config.loader.PCFNodeMap;
import gw.xml.parser2.PLXMLNode;
import org.xml.sax.SAXParseException;
import com.elnovio.commons.config.CommonsConfigResourceKeys;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.lang.reflect.Method;
import java.util.List;

/**
 * The platform's services. The ones set on it are held; the others are idle placeholders.
 */
public class PLDependencies {
  private static IScmConfig _scmConfig;
  private static Object _serviceFactory;
  private static final PluginConfig PLUGIN_CONFIG = new PluginConfig();
  private static final PCFService PCF_SERVICE = new PCFService();
  private static final Locales LOCALES = new Locales();
  private static final DisplayNamesLoader DISPLAY_NAMES_LOADER = new DisplayNamesLoader();
  private static final ServiceTokenManager SERVICE_TOKEN_MANAGER = new ServiceTokenManager();
  private static final CommonDependencies COMMON_DEPENDENCIES = new CommonDependencies();
  private static final Service IDLE = new Service();

  static {
    // The plug-in interfaces of the platform's messaging, by the names that plug-in registry entries give.
    PLUGIN_CONFIG.register("MessageTransport", gw.plugin.messaging.MessageTransport.class);
    PLUGIN_CONFIG.register("MessageRequest", gw.plugin.messaging.MessageRequest.class);
    PLUGIN_CONFIG.register("MessageReply", gw.plugin.messaging.MessageReply.class);
  }

  public static class Service {
    public void start() {
    }

    public void stop() {
    }
  }

  /**
   * Holds the page files of every module's page-file folder, parsed on start.
   */
  public static class PCFService extends Service {
    private final PCFNodeMap _map = new PCFNodeMap();

    public PCFNodeMap getPCFNodeMap() {
      return _map;
    }

    public void start() {
      if (gw.lang.reflect.TypeSystem.getTypeLoader(com.elnovio.pl.web.config.metadata.PCF2TypeLoader.class) == null) {
        gw.lang.reflect.TypeSystem.pushGlobalTypeLoader(new com.elnovio.pl.web.config.metadata.PCF2TypeLoader());
        gw.lang.reflect.TypeSystem.pushGlobalTypeLoader(new com.elnovio.pl.web.config.metadata.pcfsmoketest.PCFSmokeTestTypeLoader());
        gw.lang.reflect.TypeSystem.pushGlobalTypeLoader(new com.elnovio.pc.domain.productmodel.type.ProductModelTypeLoader());
      }
      for (File dir : PLConfigResourceKeys.PCF_DIR.getDir().resolve()) {
        loadAll(dir);
      }
    }

    private void loadAll(File dir) {
      File[] files = dir.listFiles();
      if (files != null) {
        for (File file : files) {
          if (file.isDirectory()) {
            loadAll(file);
          } else if (file.getName().endsWith(".pcf")) {
            loadNewNode(file);
          }
        }
      }
    }

    /**
     * Drops what is held for the node's page file and reads the file again, so that the pages
     * that refer to its elements see what was written; a file that is gone stays dropped.
     */
    public void invalidateNode(PLXMLNode node, boolean bRecursive) {
      File file = node.getLocation().getFile();
      if (file.isFile()) {
        loadNewNode(file);
      } else {
        _map.fileRemoved(file);
      }
    }

    /** The file's nodes are replaced once it is parsed; a file that fails to parse is dropped. */
    public void loadNewNode(File file) {
      try {
        PCFFileParser.parseFile(file, PCFFileParser.getXmlNodeFactory(), _map, false);
      } catch (SAXParseException e) {
        _map.fileRemoved(file);
        throw new RuntimeException(e);
      } catch (RuntimeException e) {
        _map.fileRemoved(file);
        throw e;
      }
    }

    public void reload() {
      _map.clear();
      start();
    }

    /** The id of the top-level element of a page-file type: "pcf.Id", and "pcf.Id_mode" for a modal one, give Id. */
    public String getRootIDForType(String typeName) {
      String id = typeName.substring(typeName.indexOf('.') + 1);
      int mode = id.lastIndexOf('_');
      return _map.getNodesByID(id).isEmpty() && mode > 0 ? id.substring(0, mode) : id;
    }
  }

  /**
   * The display keys of config/locale/&lt;code&gt;/display.properties; a higher module's key wins.
   */
  public static class Locales extends Service {
    private final Map<String, Properties> _byLocale = new HashMap<String, Properties>();

    public GWLocale getDefaultApplicationLocale() {
      return GWLocale.getDefault();
    }

    private synchronized Properties load(GWLocale locale) {
      Properties props = _byLocale.get(locale.getCode());
      if (props == null) {
        props = new Properties();
        for (File dir : CommonsConfigResourceKeys.LOCALE_DIR.getDirs().resolve()) {
          File file = new File(new File(dir, locale.getCode()), GWLocale.DISPLAY_KEY_FILE_NAME);
          if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
              props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
              throw new RuntimeException(e);
            }
          }
        }
        _byLocale.put(locale.getCode(), props);
      }
      return props;
    }

    public String getRawPropertyInLocale(GWLocale locale, String key, boolean bUseParent) {
      for (GWLocale l = locale; l != null; l = bUseParent ? l.getParent() : null) {
        String value = load(l).getProperty(key);
        if (value != null) {
          return value;
        }
      }
      return null;
    }

    public String getPropertyInLocale(GWLocale locale, String key) {
      return getRawPropertyInLocale(locale, key, true);
    }

    public String getProperty(String key) {
      return getPropertyInLocale(getDefaultApplicationLocale(), key);
    }

    public boolean hasProperty(String key) {
      return getProperty(key) != null;
    }

    public synchronized void reload() {
      _byLocale.clear();
    }

    public void filesChanged() {
      reload();
    }
  }

  /**
   * The entity display name files of config/displaynames (&lt;Entity&gt;.xml; the .en files there are
   * the plug-in's); a higher module's file of the same name wins.
   */
  public static class DisplayNamesLoader {
    private List<EntityNode> _entities;

    public synchronized List<EntityNode> getEntityNodes() {
      if (_entities == null) {
        Map<String, File> byName = new TreeMap<String, File>();
        for (File dir : PLConfigResourceKeys.DISPLAYNAMES.getDir().resolve()) {
          File[] files = dir.listFiles();
          for (File file : files == null ? new File[0] : files) {
            if (file.getName().endsWith(".xml")) {
              byName.put(file.getName(), file);
            }
          }
        }
        _entities = new ArrayList<EntityNode>();
        for (File file : byName.values()) {
          _entities.add(DisplayNamesParser.parseEntity(file));
        }
      }
      return _entities;
    }

    public synchronized void refresh() {
      _entities = null;
    }
  }

  public static class ServiceTokenManager extends Service {
    public ServiceToken createUnathenticatedToken() {
      return new ServiceToken();
    }
  }

  public static class CommonDependencies {
    private ServiceToken _token;

    public void setServiceToken(ServiceToken token) {
      _token = token;
    }

  }

  /**
   * Looks a service up on the factory that was set, through its getService(Class) method.
   */
  public static class ServiceLookup {
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> serviceClass) {
      if (_serviceFactory == null) {
        return null;
      }
      try {
        Method method = _serviceFactory.getClass().getMethod("getService", Class.class);
        return (T) method.invoke(_serviceFactory, serviceClass);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
  }

  public static IScmConfig getScmConfig() {
    return _scmConfig;
  }

  public static void setScmConfig(IScmConfig scmConfig) {
    _scmConfig = scmConfig;
  }

  public static ServiceLookup getServiceFactory() {
    return new ServiceLookup();
  }

  public static void setServiceFactory(Object serviceFactory) {
    _serviceFactory = serviceFactory;
  }

  public static PluginConfig getPluginConfig() {
    return PLUGIN_CONFIG;
  }

  public static PCFService getPCFService() {
    return PCF_SERVICE;
  }

  public static Locales getLocales() {
    return LOCALES;
  }

  public static DisplayNamesLoader getDisplayNamesLoader() {
    return DISPLAY_NAMES_LOADER;
  }

  public static ServiceTokenManager getServiceTokenManager() {
    return SERVICE_TOKEN_MANAGER;
  }

  public static CommonDependencies getCommonDependencies() {
    return COMMON_DEPENDENCIES;
  }

  public static Service getBusinessCalendar() {
    return IDLE;
  }

  public static Service getGWSecurityManager() {
    return IDLE;
  }

  public static Service getMessagingConfiguration() {
    return IDLE;
  }

  public static Service getMetadataValidator() {
    return IDLE;
  }
}
