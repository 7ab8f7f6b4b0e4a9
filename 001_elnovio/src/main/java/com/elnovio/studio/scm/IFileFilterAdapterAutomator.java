/*
 * Automation interface with one operation: setting a file filter expression.
 */
package com.elnovio.studio.scm;

import com.elnovio.studio.api.automation.IAutomator;

public interface IFileFilterAdapterAutomator extends IAutomator
{
  void setExpression( String expression );  
}
