// Stand-in for the language runtime's source-control adapter (not the real runtime).
package gw.api.scm;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Source-control operations on files. The defaults are those of the plain file system: every file
 * is writable and up to date, checking out does nothing and adding a file creates it.
 */
public interface IScmAdapter {
  enum ScmState {
    CHECKED_IN, EDIT, ADD, DELETE, DELETED_AND_ADD, DELETED_IN_REPOSITORY, NOT_IN_REPOSITORY, PENDING
  }

  default String getName() { return "File System"; }

  default boolean edit(File file) throws ScmAdapterException { return true; }

  /** Creates the file, empty, where it does not exist yet. */
  default boolean create(File file) throws ScmAdapterException {
    try {
      file.getAbsoluteFile().getParentFile().mkdirs();
      return file.exists() || file.createNewFile();
    } catch (java.io.IOException e) {
      throw new ScmAdapterException("Could not create " + file, e);
    }
  }

  default boolean delete(File file) throws ScmAdapterException { return !file.exists() || file.delete(); }

  default boolean revert(File file) throws ScmAdapterException { return true; }

  default boolean revert(File[] files) throws ScmAdapterException { return true; }

  default boolean sync(File file) throws ScmAdapterException { return true; }

  default boolean move(File from, File to) throws ScmAdapterException {
    to.getParentFile().mkdirs();
    return from.renameTo(to);
  }

  default void submit(String description, File[] files) throws ScmAdapterException {}

  default void getLatest(File file, File target) throws ScmAdapterException {
    try {
      java.nio.file.Files.copy(file.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    } catch (java.io.IOException e) {
      throw new ScmAdapterException("Could not copy " + file, e);
    }
  }

  default List<String> getChangelist() throws ScmAdapterException { return Collections.emptyList(); }

  default ScmState getScmState(File file) throws ScmAdapterException { return ScmState.CHECKED_IN; }

  default boolean isScmFile(File file) { return false; }

  default boolean isDeleted(File file) throws ScmAdapterException { return false; }

  default boolean isCreated(File file) throws ScmAdapterException { return false; }

  default boolean fileExistsInScmRepository(File file) throws ScmAdapterException { return file.exists(); }

  default boolean areDirsInRepo() { return false; }

  default boolean canGetLatest() { return false; }

  default boolean canRevert() { return false; }

  default boolean isRefreshOnFocus() { return false; }

  default void setConsoleMonitor(Object monitor) {}
  default boolean canSubmit() { return false; }
  default boolean canSync() { return false; }
  default boolean isActuallySCM() { return false; }
  default void testConfiguration() throws ScmAdapterException {}
}
