/*
 * Single-method contract that hands an implementation an `EditorState`.
 */
package com.elnovio.studio.dom;

public interface IStateProvider {
  void getState(EditorState state);
}
