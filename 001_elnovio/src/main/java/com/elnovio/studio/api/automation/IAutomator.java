package com.elnovio.studio.api.automation;

/**
 * The marker interface for automators.
 */
public interface IAutomator
{
}
