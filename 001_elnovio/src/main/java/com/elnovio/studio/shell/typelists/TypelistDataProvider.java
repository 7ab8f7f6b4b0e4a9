/*
 * Looks up the typelist resource for a module and content id.
 */
package com.elnovio.studio.shell.typelists;

public interface TypelistDataProvider
{
  TypelistResource getResource(final String module, final String contentId);
}
