package com.elnovio.studio.api.editor;

/**
 * What kind of source an editor holds.
 */
public enum SourceType
{
  EXPRESSION,
  PROGRAM
}
