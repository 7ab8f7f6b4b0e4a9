/*
 * Keeps an in-memory set of relative paths read from lockExceptions.txt in a given directory, and
 * keeps that set current. The constructor loads the file on the calling thread, then submits a
 * watch loop to a single-thread executor. The loop reloads the file when it is created or modified
 * and clears the set when it is deleted. Each load builds a complete new set before assigning the
 * volatile field, so readers on other threads see either the old set or the new one. A path counts
 * as exempt when it, or any parent with or without a trailing slash, is listed.
 */
package com.elnovio.studio.configregistry.impl;

import com.elnovio.studio.configregistry.LockExceptionRegistry;
import com.intellij.openapi.diagnostic.Logger;

import gw.gosu.ij.util.ExceptionHandling;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LockExceptionRegistryImpl implements LockExceptionRegistry {
  private static final Logger LOG = Logger.getInstance(LockExceptionRegistryImpl.class);
  private static final String LOCK_EXCEPTIONS_FILE = "lockExceptions.txt";
  public static final String CONFIGURATION = "configuration";

  /**
   * Replaced, never mutated after assignment, by both the loading and the watching threads.
   */
  private volatile Set<String> setOfExceptionFiles = new HashSet<>();
  private final ExecutorService watchService = Executors.newSingleThreadExecutor();

  public LockExceptionRegistryImpl(Path exceptionDirPath) {
    setUp(exceptionDirPath);
  }

  private void setUp(Path lockExceptionsDirPath) {
    loadLockExceptionFile(lockExceptionsDirPath);
    // The file is loaded before watching starts, so the set is filled before the constructor
    // returns.
    watchService.submit(() -> watchLockExceptionsFile(lockExceptionsDirPath));
  }

  @Override
  public boolean isInLockExceptionFile(String path) {
    // Replace backslashes with forward slashes for consistency
    path = path.replace("\\", "/");

    // Check if the file itself is in the exception list
    if (setOfExceptionFiles.contains(path)) {
      return true;
    }

    int lastSlash;
    // Check each parent directory
    while ((lastSlash = path.lastIndexOf("/")) != -1) {
      // Example: "config/a/b.xml" checks "config/a/", "config/a", "config/" and "config".
      String pathWithSlash = path.substring(0, lastSlash + 1); // Keep the trailing slash
      path = path.substring(0, lastSlash); // Remove the last part of the path

      if (setOfExceptionFiles.contains(path) || setOfExceptionFiles.contains(pathWithSlash)) {
        return true;
      }
    }

    return false; // Path not found in exceptions
  }

  private void loadLockExceptionFile(Path lockExceptionsDirPath) {
    File lockExceptionFile = new File(lockExceptionsDirPath.toString(), LOCK_EXCEPTIONS_FILE);
    // Built into a fresh set, so a reload replaces the entries rather than merging them.
    Set<String> loadedFiles = new HashSet<>();

    try (FileReader fileReader = new FileReader(lockExceptionFile);
         BufferedReader bufferedReader = new BufferedReader(fileReader)) {
      String line;
      while ((line = bufferedReader.readLine()) != null) {
        String str = line.trim().replace("\\", "/"); // Normalize path separators

        // Ignore absolute paths (drive letter or "/") and "#" comments
        if (str.matches("^([a-zA-Z]:|/|#).*")) {
          continue;
        }

        // Normalize paths starting with "./"
        loadedFiles.add(str.startsWith("./") ? str.substring(2) : str);
      }
    } catch (Exception e) {
      // A missing file raises FileNotFoundException here. If the handler returns, the field below
      // gets whatever lines were read, which is empty when the file is missing.
      ExceptionHandling.rethrowUnignorableExceptions(e);
    }
    setOfExceptionFiles = loadedFiles;
  }

  /**
   * Runs until an IOException or an interrupt. If the directory does not exist, register throws, a
   * warning is logged and nothing is watched.
   */
  private void watchLockExceptionsFile(Path lockExceptionsDirPath) {
    try (WatchService myWatcher = lockExceptionsDirPath.getFileSystem().newWatchService()) {
      lockExceptionsDirPath.register(myWatcher, StandardWatchEventKinds.ENTRY_CREATE,
              StandardWatchEventKinds.ENTRY_MODIFY, StandardWatchEventKinds.ENTRY_DELETE);
      WatchKey wk;
      while (true) {
        // Blocks until the directory has events. Each event's context is the changed name relative
        // to the directory, so endsWith compares against the file name.
        wk = myWatcher.take();
        for (WatchEvent<?> event : wk.pollEvents()) {
          WatchEvent.Kind<?> kind = event.kind();
          Path changed = (Path) event.context();

          if (kind == StandardWatchEventKinds.ENTRY_DELETE && changed.endsWith(LOCK_EXCEPTIONS_FILE)) {
            setOfExceptionFiles = new HashSet<>();
          } else if (changed.endsWith(LOCK_EXCEPTIONS_FILE)) {
            loadLockExceptionFile(lockExceptionsDirPath);
          }
        }

        // Reset the key
        boolean valid = wk.reset();
        if (!valid) {
          LOG.error("Key has been unregistered");
        }
      }
    } catch (IOException | InterruptedException e) {
      // Interrupting the executor thread ends the loop here, and the set keeps its last contents.
      LOG.warn("Stopped watching " + LOCK_EXCEPTIONS_FILE + " in " + lockExceptionsDirPath, e);
    }
  }
}
