// Stand-in for the application platform's Subversion adapter (not the real platform).
package com.elnovio.pl.scm;

import com.elnovio.commons.scm.IScmConsoleMonitor;
import com.elnovio.modules.ConfigFileAccess;
import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the Subversion command-line client (svn) on the working copy that holds the configuration.
 * Edit takes the file's lock, as a check-out would; submit commits and gives the lock back; revert
 * reverts and unlocks. Each command and its output go to the source control console.
 */
public class SVNAdapter implements IScmAdapter {
  private String _svnPath;
  private String _clientRoot;
  private IScmConsoleMonitor _monitor;

  public void setSvnPath(String path) {
    _svnPath = path;
  }

  /**
   * Sets the client root, and gives it back as an absolute path.
   */
  public String setClientRootAndReturnProperPath(String clientRoot) {
    _clientRoot = clientRoot == null ? null : new File(clientRoot).getAbsolutePath();
    return _clientRoot;
  }

  public String getName() {
    return "Subversion";
  }

  /** An unversioned file is added; a versioned one is locked for this working copy. */
  public boolean edit(File file) throws ScmAdapterException {
    ScmState state = getScmState(file);
    if (state == ScmState.NOT_IN_REPOSITORY) {
      return !isInWorkingCopy(file) || run("add", "--parents", file.getPath()) != null;
    }
    if (state == ScmState.CHECKED_IN) {
      run("lock", file.getPath());
    }
    return true;
  }

  /** Creates the file, empty, where it does not exist yet, and adds it. */
  public boolean create(File file) throws ScmAdapterException {
    try {
      file.getAbsoluteFile().getParentFile().mkdirs();
      if (!file.exists() && !file.createNewFile()) {
        throw new ScmAdapterException("Could not create " + file);
      }
    } catch (IOException e) {
      throw new ScmAdapterException("Could not create " + file, e);
    }
    if (isInWorkingCopy(file) && getScmState(file) == ScmState.NOT_IN_REPOSITORY) {
      run("add", "--parents", file.getPath());
    }
    return true;
  }

  public boolean delete(File file) throws ScmAdapterException {
    ScmState state = getScmState(file);
    if (state == ScmState.NOT_IN_REPOSITORY) {
      return !file.exists() || file.delete();
    }
    run("delete", "--force", file.getPath());
    return true;
  }

  public boolean revert(File file) throws ScmAdapterException {
    return revert(new File[]{file});
  }

  public boolean revert(File[] files) throws ScmAdapterException {
    for (File file : files) {
      if (getScmState(file) == ScmState.NOT_IN_REPOSITORY) {
        continue;
      }
      boolean bLocked = isLocked(file);
      run("revert", file.getPath());
      if (bLocked) {
        run("unlock", file.getPath());
      }
    }
    return true;
  }

  public boolean sync(File file) throws ScmAdapterException {
    run("update", file.getPath());
    return true;
  }

  public boolean move(File from, File to) throws ScmAdapterException {
    if (getScmState(from) == ScmState.NOT_IN_REPOSITORY) {
      to.getAbsoluteFile().getParentFile().mkdirs();
      return from.renameTo(to);
    }
    run("move", "--parents", from.getPath(), to.getPath());
    return true;
  }

  /** Commits the files, with the added folders that hold them. */
  public void submit(String description, File[] files) throws ScmAdapterException {
    List<String> args = new ArrayList<String>(Arrays.asList("commit", "-m", description));
    for (File file : files) {
      for (File dir = file.getAbsoluteFile().getParentFile(); dir != null && getScmState(dir) == ScmState.ADD; dir = dir.getParentFile()) {
        if (!args.contains(dir.getPath())) {
          args.add(dir.getPath());
        }
      }
      args.add(file.getPath());
    }
    run(args.toArray(new String[args.size()]));
  }

  /** Writes the repository's latest revision of the file into target. */
  public void getLatest(File file, File target) throws ScmAdapterException {
    byte[] content = exec(true, "cat", "-r", "HEAD", file.getPath());
    try {
      Files.write(target.toPath(), content);
    } catch (IOException e) {
      throw new ScmAdapterException("Could not write " + target, e);
    }
  }

  /** The files of the working copy with changes or locks to submit. */
  public List<String> getChangelist() throws ScmAdapterException {
    List<String> files = new ArrayList<String>();
    for (String line : status(getRoot(), false)) {
      if (line.length() > 8 && ("ADMRC".indexOf(line.charAt(0)) >= 0 || line.charAt(5) == 'K')) {
        files.add(line.substring(8).trim());
      }
    }
    return files;
  }

  public ScmState getScmState(File file) throws ScmAdapterException {
    if (!isInWorkingCopy(file)) {
      return ScmState.NOT_IN_REPOSITORY;
    }
    List<String> lines = status(file, true);
    if (lines.isEmpty() || lines.get(0).length() < 7) {
      return ScmState.NOT_IN_REPOSITORY;
    }
    String line = lines.get(0);
    switch (line.charAt(0)) {
      case 'A': return ScmState.ADD;
      case 'D': case '!': return ScmState.DELETE;
      case 'R': return ScmState.DELETED_AND_ADD;
      case 'M': case 'C': return ScmState.EDIT;
      case '?': case 'I': return ScmState.NOT_IN_REPOSITORY;
      default: return line.charAt(5) == 'K' ? ScmState.EDIT : ScmState.CHECKED_IN;
    }
  }

  public boolean isScmFile(File file) {
    for (File f = file; f != null; f = f.getParentFile()) {
      if (f.getName().equals(".svn")) {
        return true;
      }
    }
    return false;
  }

  public boolean isDeleted(File file) throws ScmAdapterException {
    return getScmState(file) == ScmState.DELETE;
  }

  public boolean isCreated(File file) throws ScmAdapterException {
    return getScmState(file) == ScmState.ADD;
  }

  public boolean fileExistsInScmRepository(File file) throws ScmAdapterException {
    ScmState state = getScmState(file);
    return state != ScmState.NOT_IN_REPOSITORY && state != ScmState.ADD;
  }

  public boolean areDirsInRepo() { return true; }
  public boolean canGetLatest() { return true; }
  public boolean canRevert() { return true; }
  public boolean canSubmit() { return true; }
  public boolean canSync() { return true; }
  public boolean isActuallySCM() { return true; }

  public void setConsoleMonitor(Object monitor) {
    _monitor = monitor instanceof IScmConsoleMonitor ? (IScmConsoleMonitor) monitor : null;
  }

  /** The client must run, and the client root, when one is set, must be a working copy. */
  public void testConfiguration() throws ScmAdapterException {
    exec(false, "--version", "--quiet");
    if (_clientRoot != null) {
      exec(false, "info", _clientRoot);
    }
  }

  private boolean isLocked(File file) throws ScmAdapterException {
    List<String> lines = status(file, true);
    return !lines.isEmpty() && lines.get(0).length() > 5 && lines.get(0).charAt(5) == 'K';
  }

  private File getRoot() {
    if (_clientRoot != null) {
      return new File(_clientRoot);
    }
    return ConfigFileAccess.INSTANCE.get().getModulesFile().getAbsoluteFile().getParentFile();
  }

  private static boolean isInWorkingCopy(File file) {
    for (File dir = file.getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
      if (new File(dir, ".svn").isDirectory()) {
        return true;
      }
    }
    return false;
  }

  /** The status lines of the file (just its own with bVerbose and --depth empty) or of a tree. */
  private List<String> status(File file, boolean bOwn) throws ScmAdapterException {
    String out = new String(bOwn ? exec(false, "status", "-v", "--depth", "empty", file.getPath())
                                 : exec(false, "status", file.getPath()), Charset.defaultCharset());
    List<String> lines = new ArrayList<String>();
    for (String line : out.split("\r?\n")) {
      if (line.length() > 0 && !line.startsWith("svn:") && !line.startsWith("Performing")) {
        lines.add(line);
      }
    }
    return lines;
  }

  /** Runs a command whose line and output go to the console. */
  private String run(String... args) throws ScmAdapterException {
    return new String(exec(true, args), Charset.defaultCharset());
  }

  private byte[] exec(boolean bLog, String... args) throws ScmAdapterException {
    List<String> command = new ArrayList<String>();
    command.add(_svnPath == null ? "svn" : _svnPath);
    command.add("--non-interactive");
    command.addAll(Arrays.asList(args));
    ProcessBuilder builder = new ProcessBuilder(command);
    builder.environment().put("LC_MESSAGES", "C");
    if (!bLog || !"cat".equals(args[0])) {
      builder.redirectErrorStream(true);
    }
    String commandLine = command.get(0) + " " + String.join(" ", args);
    try {
      Process process = builder.start();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try (InputStream in = process.getInputStream()) {
        in.transferTo(out);
      }
      String err = "";
      if (!builder.redirectErrorStream()) {
        try (InputStream in = process.getErrorStream()) {
          err = new String(in.readAllBytes(), Charset.defaultCharset());
        }
      }
      int exit = process.waitFor();
      if (bLog && _monitor != null) {
        _monitor.appendText(commandLine + "\n" + ("cat".equals(args[0]) ? "" : out.toString()) + err);
      }
      if (exit != 0) {
        throw new ScmAdapterException(commandLine + " failed: " + (builder.redirectErrorStream() ? out.toString() : err).trim());
      }
      return out.toByteArray();
    } catch (IOException e) {
      throw new ScmAdapterException("Cannot run " + commandLine + ": " + e.getMessage(), e);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new ScmAdapterException("Interrupted: " + commandLine, e);
    }
  }
}
