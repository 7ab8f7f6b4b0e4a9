/*
 * Lists the kinds of verifier, each pairing a message-bundle key for its labels with a constructor
 * looked up through FileVerifier; newInstance builds a verifier from that constructor, and stream
 * yields the types in declaration order.
 */
package com.elnovio.studio.tools.verifier;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.pcf.validator.PCFFileVerifier;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.stream.Stream;

public enum VerifierType
{
  PCF_FILE( "VerifierType.PCFFiles",
            FileVerifier.getConstructor( PCFFileVerifier.class ) ),
  GOSU_SRC( "VerifierType.GosuSource",
            FileVerifier.getConstructor( GosuFileVerifier.class ) ),
  GOSU_GEN( "VerifierType.GeneratedGosu",
            FileVerifier.getConstructor( GosuGeneratedFileVerifier.class ) );

  private final String _msgTag;
  private final Constructor<?> _constructor;

  VerifierType( String msgTag, Constructor<?> constructor )
  {
    _msgTag = msgTag;
    _constructor = constructor;
  }

  public FileVerifier newInstance()
  {
    return FileVerifier.createInstance( _constructor );
  }

  public String getLabel()
  {
    return StudioBundle.message( _msgTag );
  }

  public String getUILabel( Object... data )
  {
    // The UI label key is the base key plus ".UILabel", e.g. "VerifierType.PCFFiles.UILabel",
    // formatted with the given data.
    String key = _msgTag + ".UILabel";
    return StudioBundle.message( key, data );
  }

  static public Stream<VerifierType> stream()
  {
    return Arrays.stream( VerifierType.values() );
  }
}
