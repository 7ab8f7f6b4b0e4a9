package com.elnovio.studio.fs.blackhole;

import java.io.File;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;

/**
 * An output location that holds nothing: every path resolved against it is this same empty path.
 * Given to a generator whose output is not wanted, only its errors.
 */
public class NullPath implements Path {
  @Override
  public FileSystem getFileSystem() {
    return NullFileSystem.INSTANCE;
  }

  @Override
  public boolean isAbsolute() {
    return false;
  }

  @Override
  public Path getRoot() {
    return null;
  }

  @Override
  public Path getFileName() {
    return null;
  }

  @Override
  public Path getParent() {
    return this;
  }

  @Override
  public int getNameCount() {
    return 0;
  }

  @Override
  public Path getName(int index) {
    throw new IllegalArgumentException("Empty path");
  }

  @Override
  public Path subpath(int beginIndex, int endIndex) {
    throw new IllegalArgumentException("Empty path");
  }

  @Override
  public boolean startsWith(Path other) {
    return other instanceof NullPath;
  }

  @Override
  public boolean endsWith(Path other) {
    return other instanceof NullPath;
  }

  @Override
  public Path normalize() {
    return this;
  }

  @Override
  public Path resolve(Path other) {
    return this;
  }

  @Override
  public Path relativize(Path other) {
    return this;
  }

  @Override
  public URI toUri() {
    return URI.create("");
  }

  @Override
  public Path toAbsolutePath() {
    return this;
  }

  @Override
  public Path toRealPath(LinkOption... options) {
    return this;
  }

  @Override
  public File toFile() {
    return new File("");
  }

  @Override
  public WatchKey register(WatchService watcher, WatchEvent.Kind<?>[] events, WatchEvent.Modifier... modifiers) {
    throw new UnsupportedOperationException();
  }

  @Override
  public int compareTo(Path other) {
    return other instanceof NullPath ? 0 : -1;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof NullPath;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  @Override
  public String toString() {
    return "";
  }
}
