/*
 * Applies a plugin update described by a properties file. The constructor reads the descriptor,
 * locates the archive beside it, and maps each top-level plugin directory the archive touches to a
 * slot in a fresh backup directory. run copies those directories to the backup, deletes them,
 * extracts the archive into plugins, swaps branding icons for the app code and deletes the
 * descriptor, then removes the backup. If deletion or extraction fails, the directories are
 * restored from the backup before the error is rethrown. main reports the outcome through a static
 * logger that also writes .update.log.
 */
package com.elnovio.studio.update;

import com.elnovio.studio.update.io.FileUtils;
import com.elnovio.studio.update.io.Utils;
import com.elnovio.studio.update.io.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

public class UpdateBootstrap {

  private final static Logger logger = new Logger();

  private final File updateDescriptor;
  private final File studioDir;
  private final File archive;
  private final File backupDir;
  private final String appCode;

  /**
   * Keys are the live plugin directories to replace; values are where each is copied for rollback.
   * Both sides use the same relative path, so "plugins/ij-studio" becomes
   * backupDir/plugins/ij-studio.
   */
  private final Map<File, File> dirMap = new HashMap<>();

  public UpdateBootstrap(final String updateDescriptorPath) throws IOException {
    updateDescriptor = new File(updateDescriptorPath).getAbsoluteFile();
    if (!updateDescriptor.exists()) {
      throw new UpdateException("Unable to find update descriptor " + updateDescriptor);
    }

    // The descriptor's directory is treated as the Studio root, so the archive, the log and the
    // plugins folder are all resolved relative to it.
    studioDir = updateDescriptor.getParentFile();
    logger.registerOutput(new File(studioDir, ".update.log"));

    final Properties info = Utils.readProperties(updateDescriptor);
    appCode = info.getProperty("app");

    archive = new File(studioDir, info.getProperty("archive"));
    if (!archive.exists()) {
      throw new UpdateException("Unable to find Studio archive file " + archive);
    }

    Set<String> topLevelDirs = findTopLevelDirs(archive);
    if (topLevelDirs.isEmpty()) {
      logger.log("Warning: archive seems to be empty?");
      topLevelDirs = new HashSet<>(Arrays.asList(
        "plugins/ij-studio",
        "plugins/ij-gosu"
      ));
    }
    // These directories are added every time, so they are deleted and backed up even when the
    // archive does not contain them.
    topLevelDirs.addAll(Arrays.asList(
      "plugins/inspections",
      "plugins/gosucheckstyle",
      "plugins/ij-studio-extras",
      "plugins/intellij-swagger"
    ));

    // Setup directories for backup/rollback
    backupDir = File.createTempFile(".update.backup", null, studioDir);
    // createTempFile only yields a unique file name; deleting it and creating a directory with
    // that name turns it into a unique backup directory.
    backupDir.delete();
    backupDir.mkdir();
    for (final String s : topLevelDirs) {
      final File plugin = new File(studioDir, s);
      final File backup = new File(backupDir, s);
      dirMap.put(plugin, backup);
    }
  }

  public void clean() throws IOException {
    // First delete all needed folders
    for (final File d : dirMap.keySet()) {
      FileUtils.deleteDirectory(d);
    }
  }

  public void rollback() throws IOException {
    logger.log("Rollback changes");
    // Restore all needed folders from backup
    for (final File restore : dirMap.keySet()) {
      final File backup = dirMap.get(restore);
      // Only directories that existed before the update have a backup, so a plugin that was absent
      // beforehand stays deleted.
      if (backup.exists()) {
        restoreFromBackup(backup, restore);
      }
    }
  }

  private void restoreFromBackup(final File backDir, final File dir) throws IOException {
    FileUtils.copyDirectory(backDir, dir, false, true);
  }

  // Main update method
  private void run() throws IOException {
    createBackup();
    try {
      runImpl();
    } finally {
      deleteBackup();
    }
  }

  private void runImpl() throws IOException {
    try {
      clean();
      // Runs after clean, so it lists every directory still under plugins, including plugins that
      // are not in dirMap.
      checkForLeftoverDirectories();
    } catch (IOException e) {
      try {
        rollback();
      } catch (IOException ex) {
        logRollbackFail(ex);
      }
      throw e;
    }

    try {
      // Unpack new Studio
      ZipUtil.extract(archive, new File(studioDir, "plugins"), (dir, name) -> true);
    } catch (IOException e) {
      try {
        // Clean up & restore
        clean();
        rollback();
      } catch (IOException ex) {
        logRollbackFail(ex);
      }
      throw e;
    }

    replaceIcons();

    // The descriptor is removed only after a complete update.
    updateDescriptor.delete();
  }

  private void replaceIcons() throws IOException {
    final File ijStudio = new File(studioDir, "plugins/ij-studio");
    if (appCode != null) {
      final File brandingJar = new File(ijStudio, "lib/studio-branding.jar");
      if (brandingJar.exists()) {
        replaceBrandingIcons(appCode, brandingJar);
      }
    }
  }

  static void replaceBrandingIcons(String app, File brandingJarPath) throws IOException {
    // Opens the jar as a zip file system, so the copies below edit its entries in place and are
    // written back when it closes. For app "x", icons/icon_x_16.png replaces icons/icon16.png.
    try (final FileSystem fs = FileSystems.newFileSystem(brandingJarPath.toPath(), (ClassLoader) null)) {
      copyIfExists(fs.getPath("icons" , "icon_" + app + "_13.png"), fs.getPath("icons", "icon13.png"));
      copyIfExists(fs.getPath("icons" , "icon_" + app + "_16.png"), fs.getPath("icons", "icon16.png"));
      copyIfExists(fs.getPath("icons" , "icon_" + app + "_32.png"), fs.getPath("icons", "icon32.png"));
    }
  }

  static void copyIfExists(final Path from, final Path to) throws IOException {
    if (Files.exists(from)) {
      Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  private void logRollbackFail(final IOException restoreException) {
    logger.log("Filed to backup");
    logger.logException(restoreException);
  }

  // Save current plugin directories to the backup directory
  private void createBackup() throws IOException {
    // Copy all needed folders to backup directory
    for (final File original : dirMap.keySet()) {
      if (original.exists()) {
        final File backup = dirMap.get(original);
        FileUtils.copyDirectory(original, backup);
      }
    }
  }

  private void deleteBackup() throws IOException {
    FileUtils.deleteDirectory(backupDir);
  }

  // Start updating from specified descriptor file
  public static void main(String[] args) throws IOException {
    try {
      if (args.length < 1) {
        throw new UpdateException("File to update descriptor isn't specified");
      }

      final UpdateBootstrap update = new UpdateBootstrap(args[0]);
      update.run();
      logger.log("[SUCCESS] Update Successfully Finished");
    } catch (Throwable th) {
      // UpdateException carries an expected, self-explaining message, so only other errors also
      // get a stack trace.
      if (!(th instanceof UpdateException)) {
        logger.logException(th);
      }
      logger.log("[FAIL] " + th.getMessage());
    }
  }

  public static class UpdateException extends RuntimeException {
    public UpdateException(final String message) {
      super(message);
    }
  }


  /**
   * Each archive entry is reduced to its first path element, for example "ij-studio/lib/a.jar"
   * becomes "plugins/ij-studio". An entry such as "../x" becomes "plugins/..", which normalizes
   * outside plugins and is dropped.
   */
  public Set<String> findTopLevelDirs(final File archive) throws IOException {
    try (final ZipFile zipFile = new ZipFile(archive)) {
      return zipFile.stream()
        .map(e -> Paths.get(e.getName()))
        .map(UpdateBootstrap::getTopLevelDir)
        .distinct()
        .map(s -> Paths.get("plugins", s))
        .filter(UpdateBootstrap::isPluginSubdirectory)
        .map(Path::toString)
        .collect(Collectors.toSet());
    }
  }

  private static boolean isPluginSubdirectory(final Path path) {
    final Path pluginsDir = Paths.get("plugins");
    final Path normalized = path.normalize();
    // Rejects absolute paths, paths that escape plugins through "..", and plugins itself, so clean
    // never deletes the whole plugins folder.
    return !path.isAbsolute() && normalized.startsWith(pluginsDir) && !normalized.equals(pluginsDir);
  }

  private static String getTopLevelDir(final Path path) {
    Path p = path;
    // Climbs to the root of a relative path: "a/b/c" yields "a", and a single name such as a file
    // at the archive root yields itself.
    while (p.getParent() != null) {
      p = p.getParent();
    }

    return p.toString();
  }

  private void checkForLeftoverDirectories() {
    // Listing failures are swallowed because this check only reports and must not abort the
    // update.
    try (final Stream<Path> entries = Files.list(Paths.get(studioDir.toString(), "plugins"))) {
      entries
              .filter(entry -> Files.isDirectory(entry))
              .forEach(path -> logger.log("[WARN] extra plugin directory " + path));
    } catch (IOException e) {
      // The check only reports; listing failures are ignored
    }
  }
}
