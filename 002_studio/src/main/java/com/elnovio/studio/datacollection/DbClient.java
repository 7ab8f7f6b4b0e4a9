/*
 * Offers save for a BaseMessage and shutdown; both have empty bodies.
 */
package com.elnovio.studio.datacollection;

public class DbClient
{
  public void shutdown()
  {
  }


  public void save( BaseMessage message )
  {
  }

}
