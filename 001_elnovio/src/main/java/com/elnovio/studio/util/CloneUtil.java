package com.elnovio.studio.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;

/**
 * Copies objects through Java serialization: deep clones, and Base64 text forms for the
 * clipboard and for stored properties.
 */
public class CloneUtil
{
  public static String serializeAsBase64String( Object o )
  {
    return Base64.getEncoder().encodeToString( serialize( o ) );
  }

  /**
   * No text (a remote call's null reply) gives null.
   */
  public static Object deserializeFromBase64String( String str )
  {
    return deserializeFromBase64String( str, null );
  }

  /**
   * As above, reading only the classes that the filter admits; a null filter admits all.
   */
  public static Object deserializeFromBase64String( String str, ObjectInputFilter filter )
  {
    return str == null ? null : deserialize( Base64.getDecoder().decode( str ), filter );
  }

  /**
   * A deep copy of a serializable object graph.
   */
  @SuppressWarnings("unchecked")
  public static <T> T clone( T o )
  {
    return (T)deserialize( serialize( o ), null );
  }

  private static byte[] serialize( Object o )
  {
    try
    {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ObjectOutputStream out = new ObjectOutputStream( bytes );
      out.writeObject( o );
      out.close();
      return bytes.toByteArray();
    }
    catch( IOException e )
    {
      throw new RuntimeException( e );
    }
  }

  private static Object deserialize( byte[] bytes, ObjectInputFilter filter )
  {
    try
    {
      ObjectInputStream in = new ObjectInputStream( new ByteArrayInputStream( bytes ) );
      if( filter != null )
      {
        in.setObjectInputFilter( filter );
      }
      try
      {
        return in.readObject();
      }
      finally
      {
        in.close();
      }
    }
    catch( IOException e )
    {
      throw new RuntimeException( e );
    }
    catch( ClassNotFoundException e )
    {
      throw new RuntimeException( e );
    }
  }
}
