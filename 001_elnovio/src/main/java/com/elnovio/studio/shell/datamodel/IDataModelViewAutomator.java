/*
 * Adds no methods to ITextFileViewAutomator; it only gives data model view automation its own
 * type.
 */
package com.elnovio.studio.shell.datamodel;

import com.elnovio.studio.shell.misc.ITextFileViewAutomator;

public interface IDataModelViewAutomator extends ITextFileViewAutomator
{
}
