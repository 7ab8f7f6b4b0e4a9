/*
 * Keeps a gosuClassless tree under the project root that holds copies of the module's Gosu-source
 * library jars, with the class files compiled from those sources removed. The tree is only kept
 * when the gosu.doNotCompile property is set. invoke finds the jars with Gosu source and the
 * repository they live under. It then uses the recorded repository path and the per-jar SHA-1
 * files to decide whether to rebuild everything, only the changed jars, or nothing. New jars are
 * written to a temporary directory and moved into place, and old trees are moved aside and deleted
 * on a background thread.
 */
package com.elnovio.studio.compiler.gosujar;

import com.google.common.io.BaseEncoding;
import com.elnovio.studio.compiler.CompilerMonitor;
import com.elnovio.studio.compiler.StudioBuilder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Pair;

import gw.gosu.ij.compiler.GosuBuilder;
import gw.gosu.ij.util.ExceptionHandling;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.jps.incremental.BuilderCategory;
import org.jetbrains.jps.incremental.CompileContext;
import org.jetbrains.jps.incremental.ModuleBuildTarget;
import org.jetbrains.jps.incremental.ModuleLevelBuilder;
import org.jetbrains.jps.model.java.JpsJavaLibraryType;
import org.jetbrains.jps.model.library.JpsOrderRootType;
import org.jetbrains.jps.model.library.JpsTypedLibrary;
import org.jetbrains.jps.model.module.JpsModule;

public class GosuJarBuilder extends StudioBuilder {
  private static final Logger LOG = Logger.getInstance("#GosuJarBuilder");
  /**
   * Name of the system property whose value is the directory the stripped tree is placed under.
   */
  @NonNls
  public static final String PROJECT_ROOT = "gosu.jar.projectRoot";
  @NonNls
  public static final String GOSU_CLASSLESS = "gosuClassless";
  /**
   * File inside the stripped tree that records, on one line, the repository the jars were taken
   * from.
   */
  @NonNls private static final String SOURCE_REPOSITORY = "sourceRepository";
  /**
   * Each stripped jar gets a sibling .sha1 file holding the hex SHA-1 of the original jar it came
   * from.
   */
  @NonNls private static final String DIGEST_METHOD = "SHA-1";

  public GosuJarBuilder() {
    super("Gosu (noncompiled) Jar", BuilderCategory.CLASS_POST_PROCESSOR);
  }

  @Override
  public List<String> getCompilableFileExtensions() {
    return new ArrayList<>(GosuBuilder.COMPILABLE_FILE_EXTENSIONS_PLUS_JAVA);
  }

  @Override
  protected void invoke(
          CompileContext compileContext,
          JpsModule module,
          List<Path> updatedFiles,
          List<Path> deletedFiles,
          Path generatedDir,
          CompilerMonitor monitor,
          ModuleBuildTarget target,
          ModuleLevelBuilder.OutputConsumer outputConsumer,
          boolean rebuild) throws Exception {
    // Boolean.getBoolean is true only when the property equals "true", ignoring case, so an unset
    // property means Gosu is compiled and no stripped tree is wanted.
    boolean doNotCompileGosu = Boolean.getBoolean("gosu.doNotCompile");
    Path destination = Paths.get(System.getProperty(PROJECT_ROOT), GOSU_CLASSLESS);
    if (!doNotCompileGosu) {
      // When Gosu is compiled, a full rebuild removes any stripped tree left from an earlier run,
      // while incremental builds leave it alone.
      if (rebuild) {
        if (Files.isDirectory(destination)) {
          removeStrippedDirectory(destination);
        }
      }
      return;
    }
    List<Path> libraries = StreamSupport.stream(module.getLibraryCollection().getLibraries(JpsJavaLibraryType.INSTANCE).spliterator(), false)
            .flatMap(GosuJarBuilder::libraryToFilePath)
            .filter(GosuJarBuilder::containsGosuSource)
            .collect(Collectors.toList());

    // Both finders throw when nothing is found, so null only comes from findRepository when there
    // are no Gosu libraries.
    Path repo = isCustomerBuild()? findCustomerBuildRepository(module) : findRepository(libraries);
    if (repo == null) {
      return;
    }

    // A tree from a different repository, or one whose record cannot be read (null never equals
    // repo), is discarded and rebuilt in full.
    if (Files.isDirectory(destination)) {
      Path src = getSourceRepoPath(destination);
      if (!repo.equals(src)) {
        removeStrippedDirectory(destination);
      }
      else {
        // Pairs each jar under the repository with its stripped location, e.g. repo/a/lib/x.jar
        // maps to destination/a/lib/x.jar.
        List<Pair<Path, Path>> toProcess = libraries.stream()
                .filter(library -> library.startsWith(repo))
                .map(library -> Pair.create(library, destination.resolve(repo.relativize(library))))
                .collect(Collectors.toList());
        // Customer builds only check that every stripped jar exists, and if any is missing the
        // whole tree is rebuilt.
        if (isCustomerBuild()) {
          if (checkJars(toProcess, false).isEmpty()) {
            return;
          }
          removeStrippedDirectory(destination);
        } else {
          // Other builds also compare digests and narrow libraries to the missing or changed jars,
          // so only those are stripped again.
          List<Pair<Path, Path>> pairs = checkJars(toProcess, true);
          if (pairs.isEmpty()) {
            return;
          }
          libraries = pairs.stream().map(p -> p.getFirst()).collect(Collectors.toList());
        }
      }
    }

    Path tmpPath = createStrippedJars(libraries, repo);
    try (PrintWriter recordSource = new PrintWriter(tmpPath.resolve(SOURCE_REPOSITORY).toFile())) {
      recordSource.println(repo);
    }

    // With no tree in place, on a first run or after removeStrippedDirectory moved the old one
    // aside, the temporary directory becomes the destination in one atomic move.
    if (!Files.isDirectory(destination)) {
      Files.move(tmpPath, destination, StandardCopyOption.ATOMIC_MOVE);
    } else {
      // Otherwise each rebuilt jar and its .sha1 are moved over their old copies, and the first
      // IOException found is thrown.
      IOException moveFailure = libraries.stream()
              .map(repo::relativize)
              .flatMap(GosuJarBuilder::addDigestName)
              .map(rel -> Pair.create(tmpPath.resolve(rel), destination.resolve(rel)))
              .flatMap(GosuJarBuilder::moveFile)
              .findFirst().orElse(null);
      if (moveFailure != null) {
        throw moveFailure;
      }
      // The leftover temporary directory, which still holds its sourceRepository file, is deleted
      // in the background.
      removeStrippedDirectory(tmpPath);
    }
  }

  private static Stream<Path> addDigestName(Path p) {
    return Stream.of(p, getDigestName(p));
  }

  /**
   * Returns the repository path recorded in the tree, or null when the record cannot be read.
   */
  public static Path getSourceRepoPath(Path destination) {
    Path src = null;
    try (BufferedReader sourceRepo = new BufferedReader(new FileReader(destination.resolve(SOURCE_REPOSITORY).toFile()))) {
      src = Paths.get(sourceRepo.readLine());
    } catch (IOException ignore) {
    }
    return src;
  }

  /**
   * Failure is returned as a one-element stream rather than thrown, so it can flow through the
   * stream pipeline in invoke.
   */
  private static Stream<IOException> moveFile(Pair<Path, Path> p) {
    try {
      Files.createDirectories(p.getSecond().getParent());
      Files.move(p.getFirst(), p.getSecond(), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
      return Stream.empty();
    } catch (IOException e) {
      return Stream.of(e);
    }
  }

  /**
   * Moving the tree into a fresh temp directory frees the destination path at once, so a new tree
   * can be placed there while a separate thread deletes the old one. Deletion errors are ignored.
   */
  private void removeStrippedDirectory(Path destination) throws IOException {
    Path tmpDir = Files.createTempDirectory(destination.getParent(), "old");
    Files.move(destination, Paths.get(tmpDir.toString(), GOSU_CLASSLESS)); // Put the old classless tree into the temp dir
    // delete the old classless tree with the temp dir
    new Thread(() -> {
      try {
        Files.walkFileTree(tmpDir, new SimpleFileVisitor<Path>() {
          @Override
          public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
            Files.delete(file);
            return FileVisitResult.CONTINUE;
          }

          @Override
          public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
            Files.delete(dir);
            return FileVisitResult.CONTINUE;
          }
        });
      } catch (IOException ignore) {
      }
    }).start();
  }

  /**
   * Example: for /work/repo/mod/lib/x.jar the walk checks x.jar, lib, mod, then /work/repo,
   * returning the first one with a com.elnovio.btr.build child directory. Later libraries are
   * tried only if this finds none.
   */
  private static Path findRepository(List<Path> libraries) throws IOException {
    if (libraries.isEmpty()) {
      return null;
    }
    for (Path i : libraries) {
      // The first library that has an ancestor containing com.elnovio.btr.build decides the
      // repo.
      for (Path best = i; best != null; best = best.getParent()) {
        if (Files.isDirectory(best.resolve("com.elnovio.btr.build"))) {
          return best;
        }
      }
    }
    throw new IOException("Unable to find repository");
  }

  /**
   * Walks up from the absolute path of the first source root, returning the first repository child
   * directory found. A module with no source roots throws at once.
   */
  private static Path findCustomerBuildRepository(JpsModule module) throws IOException {
    Path path = module.getSourceRoots().isEmpty() ? null : Paths.get(module.getSourceRoots().get(0).getFile().getAbsolutePath());
    while (path != null) {
      Path repository = path.resolve("repository");
      if (Files.isDirectory(repository)) {
        return repository;
      }
      path = path.getParent();
    }
    throw new IOException("Unable to find repository");
  }

  /**
   * Swaps a trailing .jar for .sha1 in the same directory, e.g. lib/x.jar becomes lib/x.sha1.
   */
  private static Path getDigestName(final Path file) {
    return file.resolveSibling(file.getFileName().toString().replaceFirst("\\.jar$", ".sha1"));
  }

  /**
   * Keeps the pairs that need work: the stripped copy is missing, or, when checkDigest is set, its
   * recorded digest differs from the current jar.
   */
  private static List<Pair<Path, Path>> checkJars(List<Pair<Path, Path>> jars, boolean checkDigest) {
    return jars
            .stream()
            .filter(p -> !Files.exists(p.getSecond()) || (checkDigest && !digestMatch(p)))
            .collect(Collectors.toList());
  }

  /**
   * A missing file on either side, or an ignorable error, counts as a mismatch, so that jar is
   * stripped again.
   */
  private static boolean digestMatch(Pair<Path, Path> pair) {
    Path digestFile = getDigestName(pair.getSecond());
    if (!Files.exists(digestFile) || !Files.exists(pair.getFirst())) {
      return false;
    }

    try (final InputStream input = new FileInputStream(pair.getFirst().toFile());
         BufferedReader existing = new BufferedReader(new FileReader(digestFile.toFile()))) {
      String expected = digest(input);
      String actual = existing.readLine();
      return expected.equals(actual);
    }
    catch (Exception e) {
      ExceptionHandling.rethrowUnignorableExceptions(e);
      e.printStackTrace();
      return false;
    }
  }

  private static Path createStrippedJars(List<Path> jarsToStrip, Path repo) throws IOException {
    // The uniquely named temp directory sits in the repository's parent, and its layout mirrors
    // the repository.
    Path tmp = Files.createTempDirectory(repo.getParent(), "stripped");
    for (Path path : jarsToStrip) {
      if (!path.startsWith(repo)) {
        LOG.info("Ignoring jar that is not part of repo: " + path);
      }
      else {
        final Path destJar = tmp.resolve(repo.relativize(path));
        try (JarFile in = new JarFile(path.toFile())) {
          Files.createDirectories(destJar.getParent());
          copyStrippedJarFile(in, destJar);
        }
        // The digest covers the original jar, not the stripped copy. A digest error only prints,
        // leaving the .sha1 missing or without a digest line, which digestMatch treats as a
        // mismatch.
        Path digestFile = getDigestName(destJar);
        try (InputStream input = new FileInputStream(path.toFile());
             PrintWriter digestWriter = new PrintWriter(digestFile.toFile())) {
          String digestValue = digest(input);
          digestWriter.println(digestValue);
        }
        catch (NoSuchAlgorithmException e) {
          System.err.println("Configuration error? Cannot find digest algorithm " + DIGEST_METHOD);
        }
        catch (IOException ioe) {
          ioe.printStackTrace();
        }
      }
    }
    return tmp;
  }

  /**
   * Reads the stream to its end in 4096-byte chunks and returns the 20-byte SHA-1 as 40 upper-case
   * hex characters.
   */
  private static String digest(InputStream input) throws NoSuchAlgorithmException, IOException {
    MessageDigest digest = MessageDigest.getInstance(DIGEST_METHOD);
    digest.reset();
    byte[] buf = new byte[4096];
    int count;
    while ((count = input.read(buf)) != -1) {
      digest.update(buf, 0, count);
    }
    byte[] bytes = digest.digest();
    return BaseEncoding.base16().encode(bytes);
  }

  /**
   * Group 1 is the entry path without its Gosu extension, e.g. com/x/Foo.gs gives com/x/Foo.
   */
  private static final Pattern GOSU_ROOT_PATTERN = Pattern.compile("(.+)\\.(gs|gst|gr|grs|gsx)");
  /**
   * The reluctant group stops at the first $, so com/x/Foo.class and com/x/Foo$Inner$1.class both
   * give com/x/Foo.
   */
  private static final Pattern CLASS_ROOT_PATTERN = Pattern.compile("(.+?)(\\$.+)?\\.class");
  private static void copyStrippedJarFile(JarFile in, java.nio.file.Path path) throws IOException {
    // All entries are listed first because the set of Gosu roots must be complete before any class
    // entry is judged.
    ArrayList<JarEntry> entries = Collections.list(in.entries());
    Set<String> gosuRoots = entries
            .stream()
            .flatMap(GosuJarBuilder::toGosuFileRoot)
            .collect(Collectors.toSet());
    try (final JarOutputStream out = new JarOutputStream(new FileOutputStream(path.toFile()))) {
      out.setMethod(JarEntry.DEFLATED);
      out.setLevel(JarEntry.DEFLATED);
      for (JarEntry entry : entries) {
        // skip classes compiled from a Gosu source that is in the same jar
        Matcher m = CLASS_ROOT_PATTERN.matcher(entry.getName());
        // A class is dropped only when a Gosu source with the same root is in this jar, while Java
        // classes, resources and directory entries are copied.
        if (m.matches() && gosuRoots.contains(m.group(1))) {
          continue;
        }
        try {
          try (InputStream is = in.getInputStream(entry)) {
            out.putNextEntry(new JarEntry(entry.getName()));
            doCopy(is, out);
          }
        }
        finally {
          // closeEntry runs in finally, so an entry is closed even when copying its data fails.
          out.flush();
          out.closeEntry();
        }
      }
    }
    finally {
      in.close();
    }
  }

  private static void doCopy(InputStream is, OutputStream out) throws IOException {
    byte[] buf = new byte[4096];
    int count;
    while ((count = is.read(buf)) != -1) {
      out.write(buf, 0, count);
    }
  }

  private static Stream<String> toGosuFileRoot(JarEntry entry) {
    if (entry.isDirectory()) {
      return Stream.empty();
    }
    Matcher m = GOSU_ROOT_PATTERN.matcher(entry.getName());
    return m.matches()? Stream.of(m.group(1)) : Stream.empty();
  }

  /**
   * Each / in the template becomes a class matching a slash or a backslash, so either separator
   * works. Group 1 is the jar path before !/, and roots not in this form add no path.
   */
  private static final Pattern JAR_FILE_PATTERN = Pattern.compile("jar://(.*\\.jar)!/".replace("/", "[/\\\\\\\\]"));
  private static Stream<Path> libraryToFilePath(JpsTypedLibrary<?> library) {
    Stream.Builder<Path> builder = Stream.builder();
    for(String url : library.getRootUrls(JpsOrderRootType.COMPILED)) {
      Matcher matcher = JAR_FILE_PATTERN.matcher(url);
      if(matcher.matches()) {
        builder.accept(Paths.get(matcher.group(1)));
      }
    }
    return builder.build();
  }

  /**
   * A file that cannot be opened as a jar counts as having no Gosu source.
   */
  private static boolean containsGosuSource(Path fn) {
    try (JarFile jar = new JarFile(fn.toFile())) {
      return jar
              .stream()
              .flatMap(GosuJarBuilder::toGosuFileRoot)
              .anyMatch(s -> s != null && !s.isEmpty());
    }
    catch (IOException e) {
      return false;
    }
  }
}
