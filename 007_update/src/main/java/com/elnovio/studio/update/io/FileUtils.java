package com.elnovio.studio.update.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

public class FileUtils {

  /**
   * Deletes the directory with everything below it; a missing directory is left alone.
   */
  public static void deleteDirectory(final File dir) throws IOException {
    if (!dir.exists()) {
      return;
    }
    try (Stream<Path> paths = Files.walk(dir.toPath())) {
      for (Path path : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
        Files.delete(path);
      }
    }
  }

  /**
   * Copies the directory tree, keeping file dates; files already at the target stay.
   */
  public static void copyDirectory(final File srcDir, final File destDir) throws IOException {
    copyDirectory(srcDir, destDir, true, false);
  }

  /**
   * Copies the directory tree of srcDir into destDir, creating the directories it needs.
   *
   * @param preserveFileDate give each copy the modification date of its source
   * @param overwrite replace files that already exist at the target
   */
  public static void copyDirectory(final File srcDir, final File destDir, final boolean preserveFileDate,
                                   final boolean overwrite) throws IOException {
    final Path src = srcDir.toPath();
    final Path dest = destDir.toPath();
    try (Stream<Path> paths = Files.walk(src)) {
      for (Path path : (Iterable<Path>) paths::iterator) {
        final Path target = dest.resolve(src.relativize(path).toString());
        if (Files.isDirectory(path)) {
          Files.createDirectories(target);
        } else if (overwrite || !Files.exists(target)) {
          if (preserveFileDate) {
            Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
          } else {
            Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
          }
        }
      }
    }
  }
}
