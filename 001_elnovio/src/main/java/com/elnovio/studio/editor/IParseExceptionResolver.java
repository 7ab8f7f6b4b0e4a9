/*
 * Defines a pluggable resolver, bound to an editor, that checks and then resolves parse
 * exceptions.
 */
package com.elnovio.studio.editor;

import gw.lang.parser.exceptions.ParseException;

public interface IParseExceptionResolver {
  void setGosuEditor(GosuEditor ge);

  GosuEditor getGosuEditor();

  boolean canResolve(ParseException ex);

  void resolve(ParseException ex);
}
