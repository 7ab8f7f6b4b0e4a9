package com.elnovio.studio.shell.pcf.manager.widgets;

/**
 * Marks a panel that wants to be squished to fit into whatever constraints its parent panel attempts to impose
 * upon it.
 */
public interface SquishMeCompletely
{

}
