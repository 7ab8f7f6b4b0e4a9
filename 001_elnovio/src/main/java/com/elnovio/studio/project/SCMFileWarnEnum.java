package com.elnovio.studio.project;

/**
 * Options for warning about files under source control.
 */
public enum SCMFileWarnEnum
{
  SHOW_DIALOG, // show a warning dialog
  SILENT,      // don't show any dialog
  DO_NOTHING   // don't do anything
}
