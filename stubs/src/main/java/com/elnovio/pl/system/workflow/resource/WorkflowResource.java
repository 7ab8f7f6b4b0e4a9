// Stand-in for the application platform's workflow resource: a process or an element of it that the studio shows and selects (not the real platform).
package com.elnovio.pl.system.workflow.resource;

public interface WorkflowResource {
  /** The process's subtype and version, followed by the ids of the elements down to this one. */
  String getResourceId();
}
