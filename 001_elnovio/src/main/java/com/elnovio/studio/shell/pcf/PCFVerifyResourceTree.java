package com.elnovio.studio.shell.pcf;

import com.elnovio.studio.SourceInfoTree;

import java.io.File;
import java.util.List;

/**
 * This interface is shared by singular PCF files as well as the RootPCFTree,
 * so that the IShell can perform verification methods on either object.
 */
public interface PCFVerifyResourceTree {

  /**
   * Return a list of SourceInfoTrees containing trees of error messages.
   * The errors and warnings int[] parameters should be incremented
   * via
   * <code>
   *   errors[0]++;
   * </code>
   */
  List<SourceInfoTree> getVerifyInfoTrees(int[] errors, int[] warnings);

  /**
   * Collects the files to verify into the given list.
   */
  void collectFiles(List<File> files);
}
