// Stand-in for the application server that the studio attaches to (not the real platform).
package com.elnovio.pl.system.server;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.pl.system.service.GosuClassAdminService;
import com.elnovio.pl.system.service.LocalServiceFactory;
import com.elnovio.pl.system.service.RulesAdminService;
import com.elnovio.pl.system.service.ScriptHost;
import com.elnovio.util.webservices.RemoteLoginException;
import gw.lang.reflect.gs.GosuClassTypeLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URI;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The application server of the configuration, run in the studio's process. A URL whose host is
 * this machine reaches it; any other host is unreachable. It logs users in against the accounts
 * of the configuration's server/users.properties (user=password, beside the modules file) and
 * serves, to the sessions it gave out, its own script host (which is also its debug service), the
 * class administration (refreshing classes, seeing the studio's handshake file) and the rules
 * administration. A call names the service interface, the method, and its parameter types and
 * arguments, serialized as the studio's remote service proxy sends them.
 */
public class ApplicationServer {
  private static final Map<String, ApplicationServer> SERVERS = new ConcurrentHashMap<String, ApplicationServer>();

  private final String _url;
  private final Map<String, String> _sessions = new ConcurrentHashMap<String, String>();
  private final LocalServiceFactory _services = new LocalServiceFactory();

  private ApplicationServer(String url) {
    _url = url;
    LocalServiceFactory.registerScriptHost(_services, new ScriptHost());
    _services.register(GosuClassAdminService.class, new GosuClassAdminService() {
      public boolean checkForHandshakeFile() {
        return ConfigFileAccess.INSTANCE.get().getFile(PLConfigResourceKeys.STUDIO_HANDSHAKE_FILE).exists();
      }

      public void refresh(String strTypeName) {
        GosuClassTypeLoader.getDefaultClassLoader().refresh(true);
      }
    });
    _services.register(RulesAdminService.class, new RulesAdminService() {
      public boolean isMutableServer() {
        return ServerModeImpl.getInstance().isDev();
      }

      public void refresh(String strTypeName) {
        GosuClassTypeLoader.getDefaultClassLoader().refresh(true);
      }
    });
  }

  /** The server at the URL; one whose host is not this machine cannot be reached. */
  public static ApplicationServer at(String serverUrl) throws ConnectException {
    String url = serverUrl == null ? "" : serverUrl.trim();
    while (url.endsWith("/")) url = url.substring(0, url.length() - 1);
    String host;
    try {
      host = new URI(url).getHost();
    } catch (Exception e) {
      host = null;
    }
    if (host == null || !isThisMachine(host)) {
      throw new ConnectException("Connection refused: no application server answers at " + serverUrl);
    }
    return SERVERS.computeIfAbsent(url, ApplicationServer::new);
  }

  private static boolean isThisMachine(String host) {
    try {
      for (InetAddress address : InetAddress.getAllByName(host)) {
        if (address.isLoopbackAddress() || address.isAnyLocalAddress() || NetworkInterface.getByInetAddress(address) != null) return true;
      }
    } catch (IOException e) {
      // an unknown host is not this machine
    }
    return false;
  }

  public String getUrl() { return _url; }

  /** A new session of the user, if the password is the one the server's accounts give. */
  public String login(String userName, String password) throws RemoteLoginException {
    Properties accounts = readAccounts();
    if (userName == null || !accounts.containsKey(userName) || !accounts.getProperty(userName).equals(password)) {
      throw new RemoteLoginException("Invalid user name or password for " + _url);
    }
    String session = UUID.randomUUID().toString();
    _sessions.put(session, userName);
    return session;
  }

  private static Properties readAccounts() throws RemoteLoginException {
    Properties accounts = new Properties();
    ConfigFileAccess access = ConfigFileAccess.INSTANCE.get();
    File file = access == null ? null : new File(access.getModulesFile().getParentFile(), "server/users.properties");
    if (file == null || !file.isFile()) throw new RemoteLoginException("The application server has no user accounts" + (file == null ? "" : " (" + file + ")"));
    try (InputStream in = new FileInputStream(file)) {
      accounts.load(in);
    } catch (IOException e) {
      throw new RemoteLoginException("The application server cannot read its user accounts", e);
    }
    return accounts;
  }

  public void logout(String session) {
    if (session != null) _sessions.remove(session);
  }

  /** The user of a session, or null when the server gave out no such session. */
  public String getUser(String session) { return session == null ? null : _sessions.get(session); }

  /** Runs the call on the named service for a logged-in session; the result comes back serialized. */
  public String call(String session, String service, String method, String paramTypes, String args) {
    if (getUser(session) == null) throw new IllegalStateException("Not logged in to " + _url);
    return call(_services, service, method, paramTypes, args);
  }

  /** Runs the call on the named service of the services; the result comes back serialized. */
  public static String call(LocalServiceFactory services, String service, String method, String paramTypes, String args) {
    try {
      Class<?> serviceClass = Class.forName(service);
      Object impl = services.getService(serviceClass);
      if (impl == null) throw new IllegalArgumentException("The application server has no service " + service);
      String[] typeNames = (String[]) deserialize(paramTypes);
      Class<?>[] types = new Class<?>[typeNames.length];
      for (int i = 0; i < types.length; i++) types[i] = type(typeNames[i]);
      Method m = serviceClass.getMethod(method, types);
      Object[] values = (Object[]) deserialize(args);
      return serialize(m.invoke(impl, values));
    } catch (InvocationTargetException e) {
      Throwable cause = e.getCause();
      throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }

  private static Class<?> type(String name) throws ClassNotFoundException {
    switch (name) {
      case "boolean": return boolean.class;
      case "int": return int.class;
      case "long": return long.class;
      case "double": return double.class;
      default: return Class.forName(name);
    }
  }

  static String serialize(Object o) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(o);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    return Base64.getEncoder().encodeToString(bytes.toByteArray());
  }

  static Object deserialize(String s) {
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(s)))) {
      return in.readObject();
    } catch (IOException | ClassNotFoundException e) {
      throw new RuntimeException(e);
    }
  }
}
