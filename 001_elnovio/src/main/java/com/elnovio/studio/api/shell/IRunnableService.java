/*
 * Combines IService with Runnable and adds no methods of its own.
 */
package com.elnovio.studio.api.shell;

public interface IRunnableService extends IService, Runnable
{
}
