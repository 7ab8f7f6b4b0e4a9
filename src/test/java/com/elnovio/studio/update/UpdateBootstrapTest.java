/*
 * Runs the update bootstrap's main against a temporary folder laid out as a studio install: an old
 * jar under plugins, a zip archive and an update.properties descriptor that names the archive.
 * Each test passes the descriptor's path to main and then checks what is left on disk. On success
 * the plugin folder holds only the archive's content, and the descriptor and every .update.backup
 * entry are gone. On a missing archive or a failed unpack the old jar and the descriptor stay, and
 * .update.log records the failure.
 */
package com.elnovio.studio.update;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.*;

public class UpdateBootstrapTest {

  /**
   * A new root is made for each test and deleted after it, so every test starts from an empty
   * studio folder.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void replacesPluginFoldersWithArchiveContent() throws Exception {
    File studio = tmp.getRoot();
    // old.jar lies where the new jar will go, so its absence afterwards shows that the folder was
    // replaced rather than merged.
    File old = write(new File(studio, "plugins/ij-studio/lib/old.jar"), "old");
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(studio, "studio.zip")))) {
      // Entry names are relative to the plugins folder: ij-studio/lib/studio.jar is expected to
      // end up at plugins/ij-studio/lib/studio.jar.
      zip.putNextEntry(new ZipEntry("ij-studio/lib/studio.jar"));
      zip.write("new".getBytes(StandardCharsets.UTF_8));
      zip.closeEntry();
    }
    File descriptor = write(new File(studio, "update.properties"), "archive=studio.zip\n");

    // The assertions below run only if main returns normally.
    UpdateBootstrap.main(new String[]{descriptor.getPath()});

    assertEquals("new", read(new File(studio, "plugins/ij-studio/lib/studio.jar")));
    assertFalse(old.exists());
    assertFalse(descriptor.exists());
    // After a successful run no backup may be left at the root.
    String[] backups = studio.list((dir, name) -> name.startsWith(".update.backup"));
    assertEquals(0, backups.length);
  }

  @Test
  public void missingArchiveIsLoggedAndPluginsStay() throws Exception {
    File studio = tmp.getRoot();
    File old = write(new File(studio, "plugins/ij-studio/lib/old.jar"), "old");
    File descriptor = write(new File(studio, "update.properties"), "archive=missing.zip\n");

    UpdateBootstrap.main(new String[]{descriptor.getPath()});

    // The log at the studio root must hold this failure line.
    assertTrue(read(new File(studio, ".update.log")).contains("[FAIL] Unable to find Studio archive file"));
    assertEquals("old", read(old));
    assertTrue(descriptor.exists());
  }

  @Test
  public void failedUnpackRollsThePluginsBack() throws Exception {
    File studio = tmp.getRoot();
    File old = write(new File(studio, "plugins/ij-studio/lib/old.jar"), "old");
    // "ij-studio/lib" comes as a file, so the jar under it cannot be unpacked
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(studio, "studio.zip")))) {
      // This file entry must come before the jar entry. In the reverse order, lib would already be
      // a folder when the file entry came.
      zip.putNextEntry(new ZipEntry("ij-studio/lib"));
      zip.write("file".getBytes(StandardCharsets.UTF_8));
      zip.closeEntry();
      zip.putNextEntry(new ZipEntry("ij-studio/lib/studio.jar"));
      zip.write("new".getBytes(StandardCharsets.UTF_8));
      zip.closeEntry();
    }
    File descriptor = write(new File(studio, "update.properties"), "archive=studio.zip\n");

    UpdateBootstrap.main(new String[]{descriptor.getPath()});

    assertEquals("old", read(old));
    assertFalse(new File(studio, "plugins/ij-studio/lib/studio.jar").exists());
    assertTrue(read(new File(studio, ".update.log")).contains("Rollback changes"));
    assertTrue(descriptor.exists());
    // The rollback must also clear away its backup.
    assertEquals(0, studio.list((dir, name) -> name.startsWith(".update.backup")).length);
  }

  /**
   * Creates any missing parent folders first and returns the file so that callers can keep it.
   */
  private static File write(File file, String content) throws Exception {
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    return file;
  }

  private static String read(File file) throws Exception {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }
}
