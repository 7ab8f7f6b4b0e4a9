/*
 * Extends the resource creator automator with a create call taking two text values.
 */
package com.elnovio.studio.shell.displaynames;

import com.elnovio.studio.api.shell.IResourceCreatorAutomator;

public interface IDisplayNameCreatorAutomator extends IResourceCreatorAutomator
{
  void create( String field1Text, String field2Text );
}
