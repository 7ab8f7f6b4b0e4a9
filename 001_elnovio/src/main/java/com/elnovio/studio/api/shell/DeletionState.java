/*
 * Enumerates the deletion options a view reports; AbstractView defaults to CANNOT_DELETE.
 */
package com.elnovio.studio.api.shell;

public enum DeletionState {
  CANNOT_DELETE,
  CAN_REVERT_TO_BASE,
  CAN_DELETE
}
