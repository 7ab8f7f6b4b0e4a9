/*
 * Defines an editor-bound handler that tries path completion against a symbol table.
 */
package com.elnovio.studio.editor;

import gw.lang.parser.ISymbolTable;

public interface IPathCompletionHandler {
  void setGosuEditor(GosuEditor ge);

  GosuEditor getGosuEditor();

  boolean handleCompletePath(ISymbolTable symTable);
}
