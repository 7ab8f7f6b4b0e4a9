/*
 * Checks an update site for a newer Studio build, downloads its zip archive into the working
 * directory, copies the bundled updater jar next to it and writes a marker properties file that
 * records the archive, version and app code, then hands these to the restart callback. Callers use
 * checkForUpdate first and pass the version it returns to update. On a later start,
 * ensureUpdateWentRight looks for the marker. If the archive and jar are still there, it reports
 * the first failure line from the update log and asks for a restart again. Every HTTPS read
 * presents a client certificate loaded from a PKCS12 resource next to this class.
 */
package com.elnovio.studio.update;

import com.google.common.io.ByteStreams;
import com.elnovio.studio.actions.BuildInfoAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtilRt;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Objects;
import java.util.Properties;
import java.util.function.Supplier;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StudioUpdater {

  public static final Logger logger = Logger.getInstance("STUDIO.UPDATE");

  public static final String ARCHIVE_KEY = "archive";
  public static final String VERSION_KEY = "version";
  public static final String UPDATER_JAR = "studio-updater.jar";
  public static final String MARKER_FILE = ".update.process";
  public static final String LOG_FILE = ".update.log";

  private static final String APP_CODE_KEY = "app";

  /**
   * If this ends with ".x" it is a key into the remote properties file, for example "3.x";
   * otherwise it is used directly as the target version and nothing is fetched.
   */
  private final String majorVersion;
  private final String propertyFile;
  private final File workingDir;
  /**
   * Read on every request and joined directly with a file name, so the supplied string needs its
   * own trailing separator.
   */
  private final Supplier<String> updateSite;
  private final Supplier<String> currentVersionProvider;
  private final RestartCallback restartCallback;
  private final ErrorLog errorLog;
  /**
   * Working-directory copy of the updater jar; prepareForUpdate refreshes it and update checks
   * that it exists before asking for a restart.
   */
  private final File updaterJar;
  private final String appCode;

  /**
   * Both update and ensureUpdateWentRight call this with the target version, the marker file and
   * the updater jar.
   */
  public interface RestartCallback {
    void askForRestart(String version, File marker, File updaterJar);
  }

  public interface ErrorLog {
    void reportError(String errorMessage);
  }

  public StudioUpdater(String appCode,
                       String majorVersion,
                       String propertyFile,
                       File workingDir,
                       Supplier<String> updateSite,
                       Supplier<String> currentVersionProvider,
                       RestartCallback callback,
                       ErrorLog errorLog) {
    this.appCode = appCode;
    this.majorVersion = majorVersion;
    this.propertyFile = propertyFile;
    this.workingDir = workingDir;
    this.updateSite = updateSite;
    this.currentVersionProvider = currentVersionProvider;
    this.restartCallback = callback;
    this.errorLog = errorLog;
    updaterJar = new File(workingDir, UPDATER_JAR);
  }

  /**
   * * Checks if Studio update is available.
   * *
   * * @return Version string if update is available, {@code null} otherwise.
   * *
   */

  public String checkForUpdate() {
    // Any IOException is logged as a warning and reported as "no update" by returning null.
    String latestAvailable = null;
    try {
      latestAvailable = checkForUpdateImpl();
    } catch (IOException ex) {
      logger.warn("Failed to check for Studio update. " + ex.getMessage());
    }

    return latestAvailable;
  }

  /**
   * Returns null when no version is found or the adjusted remote version equals the current one;
   * the test is plain string equality, so any other string is returned as available.
   */
  public String checkForUpdateImpl() throws IOException {
    String currentVersion = currentVersionProvider.get();
    String latestAvailable = fetchLatestAvailable();
    if (latestAvailable == null) {
      return null;
    }

    // Only the remote value passes through BuildInfoAction before the comparison.
    latestAvailable = BuildInfoAction.adjustVersionString(latestAvailable);

    logger.debug("Current Studio version: " + Objects.toString(currentVersion, "unspecified"));
    logger.debug("Latest available Studio version: " + latestAvailable);

    if (latestAvailable.equals(currentVersion)) {
      logger.debug("Studio is up to date");
      return null;
    }
    return latestAvailable;
  }

  /**
   * * Downloads the archive with new Studio version and prepares for
   * * restart and update.
   * *
   * * @param version Target version string
   * *
   */

  public void update(String version) {
    try {
      // The download comes first because the marker written next records the archive's file name.
      File archive = downloadArchive(version);

      File marker = prepareForUpdate(archive, version);
      // A restart is requested only when a marker was written (null means the bundled updater jar
      // was missing) and the marker, jar and archive all exist.
      if (marker != null && marker.exists() && updaterJar.exists() && archive.exists()) {
        restartCallback.askForRestart(version, marker, updaterJar);
      }

    } catch (IOException ex) {
      // A failed download or marker write is logged and no restart is requested.
      logger.error(ex);
    }
  }

  private File prepareForUpdate(File archive, String newVersion) throws IOException {
    // If the updater jar is not in the plugin lib folder, no marker is written and the downloaded
    // archive is left unused.
    File originalUpdaterJar = new File(workingDir, "plugins/ij-studio/lib/" + UPDATER_JAR);
    if (!originalUpdaterJar.exists()) {
      return null;
    }
    // Deleting first makes the copy replace any updater jar left from an earlier run.
    FileUtilRt.delete(updaterJar);
    FileUtilRt.copy(originalUpdaterJar, updaterJar);

    Properties markerProps = new Properties();
    File marker = new File(workingDir, MARKER_FILE);

    markerProps.setProperty(ARCHIVE_KEY, archive.getName());
    markerProps.setProperty(VERSION_KEY, newVersion);
    markerProps.setProperty(APP_CODE_KEY, appCode);

    // The marker is written last, so it exists only after the jar copy has succeeded.
    savePropsFile(markerProps, marker, "studio is in the middle of update");

    return marker;
  }


  /**
   * * Checks if there is any unfinished update operation.
   * * If the update failed previously, tries to runs the update process again.
   * *
   * * @return {@code true} if there is no pending or failed updates
   * *
   */

  public boolean ensureUpdateWentRight() {
    // Returns false whenever the marker exists, even when its properties are incomplete, the files
    // are gone or it cannot be read; only a missing marker gives true.
    File marker = new File(workingDir, MARKER_FILE);
    if (marker.exists()) {
      try {
        Properties markerProps = new Properties();
        loadPropsFile(markerProps, marker);
        String archiveToUpdate = markerProps.getProperty(ARCHIVE_KEY);
        String newVersion = markerProps.getProperty(VERSION_KEY);

        if (archiveToUpdate != null) {
          File archive = new File(workingDir, archiveToUpdate);
          // Same path as the updaterJar field, rebuilt locally.
          File updaterJar = new File(workingDir, UPDATER_JAR);
          if (archive.exists() && updaterJar.exists()) {
            String errorMessage = extractErrorMessage();
            if (errorMessage != null) {
              errorLog.reportError(errorMessage);
            }

            restartCallback.askForRestart(newVersion, marker, updaterJar);
          }
        }
      } catch (IOException ex) {
        logger.error(ex);
      }
      return false;
    }

    return true;
  }

  /**
   * Returns the text after the first line that starts with "[FAIL]", trimmed; for example "[FAIL]
   * disk full" gives "disk full". It returns null when there is no log or no such line.
   */
  private String extractErrorMessage() throws IOException {
    File logFile = new File(workingDir, LOG_FILE);
    if (!logFile.exists()) {
      return null;
    }
    String failMarker = "[FAIL]";
    try (Stream<String> lines = Files.lines(logFile.toPath())) {
      return lines
        .filter(l -> l.startsWith(failMarker))
        .findFirst()
        .map(l -> l.replaceFirst(Pattern.quote(failMarker), "").trim())
        .orElse(null);
    }
  }

  /**
   * The destination is truncated and overwritten, and both streams close even if the copy throws.
   */
  public static void copyURLToFile(URL source, File destination) throws IOException {
    try (
      InputStream input = openStream(source);
      FileOutputStream output = new FileOutputStream(destination)
    ) {
      ByteStreams.copy(input, output);
    }
  }

  /**
   * Only HTTPS connections get a socket factory carrying the bundled client key; passing null
   * trust managers keeps the default trust checks. Other URL schemes are opened as they are.
   */
  private static InputStream openStream(URL url) throws IOException {
    URLConnection urlConnection = url.openConnection();
    if (urlConnection instanceof HttpsURLConnection) {
      // prepare client cert for TLS verification
      char[] password = "studio".toCharArray();
      try {
        KeyStore keyStore = loadStudioKeyStore(password);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        SSLContext sslContext = SSLContext.getInstance("TLS");
        kmf.init(keyStore, password);
        sslContext.init(kmf.getKeyManagers(), null, null);

        HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) urlConnection;
        httpsUrlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
      } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException | CertificateException | UnrecoverableKeyException e ) {
        // The checked security exceptions are wrapped so callers handle a single IOException type.
        throw new IOException(e);
      }
    }
    return urlConnection.getInputStream();
  }

  private static KeyStore loadStudioKeyStore(char[] password) throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException {
    KeyStore identityStore = KeyStore.getInstance("pkcs12");
    // The resource name has no leading slash, so it resolves relative to this class's package.
    try (InputStream clientCert = StudioUpdater.class.getResourceAsStream("studio-client.p12")) {
      identityStore.load(clientCert, password);
    }
    return identityStore;
  }

  /**
   * For version "3.2.1" this fetches updateSite + "studio-3.2.1.zip" and saves it under that same
   * name in workingDir.
   */
  File downloadArchive(String version) throws IOException {
    String zipFilename = "studio-" + version + ".zip";
    String urlStr = updateSite.get() + zipFilename;
    File archive = new File(workingDir, zipFilename);

    copyURLToFile(new URL(urlStr), archive);
    return archive;
  }

  private void savePropsFile(Properties props, File file, String comment) throws IOException {
    try (Writer out = new FileWriter(file)) {
      // The comment is written as the header line of the properties file.
      props.store(out, comment);
    }
  }

  private void loadPropsFile(Properties props, File file) throws IOException {
    try (Reader reader = new FileReader(file)) {
      props.load(reader);
    }
  }

  /**
   * "3.2" is returned as it is without any network call. For "3.x", propertyFile is read from the
   * site and the value under key "3.x" is returned. A missing key gives null.
   */
  private String fetchLatestAvailable() throws IOException {
    if (!majorVersion.endsWith(".x")) {
      return majorVersion;
    }

    URL url = new URL(updateSite.get() + propertyFile);
    try (
      InputStream input = openStream(url)
    ) {
      Properties props = new Properties();
      props.load(input);
      return props.getProperty(majorVersion);
    } catch (FileNotFoundException exception) {
      logger.warn("File not found: " + exception.getMessage());
      return null;
    }
  }
}
