package com.elnovio.studio.tools.verifier;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.vfs.VirtualFile;

import gw.gosu.ij.util.ExceptionHandling;

import java.lang.reflect.Constructor;

import org.jetbrains.annotations.NotNull;

public interface FileVerifier {
  /**
   * Returns the type of the verifier. Used to categorize the set of verifiers.
   *
   * @return the type of this file verifier.
   */
  VerifierType getType();

  /**
   * Scan the files from {@code baseDir} descending and collect any files which need verification.
   *
   * @param baseDir      the base directories to scan
   * @param context      a context object for accumulating processing options
   * @return total number of files making it through filtering and checking
   */
  int findFiles(@NotNull VirtualFile[] baseDir, @NotNull VerificationContext context);

  /**
   * Verify a set of files set up via {@code findFiles}. Uses indicator to
   * report progress and to allow the user/system to cancel.
   *
   * @param context      a context object for holding processing options and the like.
   * @param indicator    a progress indicator
   */
  void verify(@NotNull VerificationContext context, @NotNull ProgressIndicator indicator);

  /**
   * Returns the public no-arg constructor. The class must list FileVerifier directly on itself or
   * a superclass; reaching it through another interface does not count. A missing no-arg
   * constructor surfaces as ExceptionInInitializerError.
   */
  static <T> Constructor<T> getConstructor(Class<T> c) {
    try {
      if (ClassCheck.allInterfaces(c).noneMatch(i -> i.equals(FileVerifier.class))) {
        throw new IllegalArgumentException(c.getName() + " must implement FileVerifier");
      }
      return c.getConstructor();
    } catch (NoSuchMethodException nsme) {
      throw new ExceptionInInitializerError("Could not get constructors");
    }
  }

  /**
   * Errors are first passed to rethrowUnignorableExceptions. Anything left becomes an
   * IllegalArgumentException naming the class, without the original cause.
   */
  static FileVerifier createInstance(Constructor<?> c) {
    try {
      return (FileVerifier) c.newInstance();
    } catch (Exception e) {
      ExceptionHandling.rethrowUnignorableExceptions(e);
      throw new IllegalArgumentException("Couldn't instantiate " + c.getName());
    }
  }
}
