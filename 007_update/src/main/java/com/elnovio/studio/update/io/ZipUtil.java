package com.elnovio.studio.update.io;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {

  /**
   * Unpacks every entry of the archive that the filter accepts into targetDir, keeping the paths
   * that the archive gives. The filter is asked with targetDir and the entry's name.
   */
  public static void extract(final File archive, final File targetDir, final FilenameFilter filter) throws IOException {
    try (ZipFile zipFile = new ZipFile(archive)) {
      final Enumeration<? extends ZipEntry> entries = zipFile.entries();
      while (entries.hasMoreElements()) {
        final ZipEntry entry = entries.nextElement();
        if (!filter.accept(targetDir, entry.getName())) {
          continue;
        }
        final File target = new File(targetDir, entry.getName());
        if (!target.getCanonicalFile().toPath().startsWith(targetDir.getCanonicalFile().toPath())) {
          throw new IOException("Entry is outside the target directory: " + entry.getName());
        }
        if (entry.isDirectory()) {
          target.mkdirs();
          continue;
        }
        target.getParentFile().mkdirs();
        try (InputStream in = zipFile.getInputStream(entry)) {
          Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }
}
