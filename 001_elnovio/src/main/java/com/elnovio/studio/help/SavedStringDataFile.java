package com.elnovio.studio.help;

import gw.util.IProgressCallback;
import gw.util.StreamUtil;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Append-only file of encoded strings. Each SavedString handle holds a start offset and byte
 * length into the file, and the first 4 bytes are reserved as a header.
 */
class SavedStringDataFile
  extends AbstractDataFile
{
  private static final int GROWTH_SIZE_BYTES = 100 * 1024; // 100K increments
  private static final int DB_CHECKSUM = 0x0000BABA;

  private int _appendPosition;

  private final Map<String, SavedString> _cache;

  public SavedStringDataFile( String dataFileName, boolean readOnly )
    throws IOException
  {
    super( DB_CHECKSUM, dataFileName, readOnly );
    // Writing starts after the 4-byte header, which search also skips.
    _appendPosition += 4;
    _cache = new HashMap<String, SavedString>( 1024 );
  }

  public SavedString appendText( String text )
  {
    if( StringUtils.isEmpty( text ) )
    {
      return SavedString.NULL_SAVED_STRING;
    }
    // Only strings shorter than 100 chars are cached, so a repeated long string is appended again
    // and gets a new handle.
    SavedString cachedSavedString = _cache.get(text);
    if( cachedSavedString == null ) {
    assert _fileMode == FileChannel.MapMode.READ_WRITE;
    byte[] bytes = StreamUtil.toBytes( text );

    // The file grows by GROWTH_SIZE_BYTES at a time, as many times as the append needs.
    while( _appendPosition + bytes.length > _fileLength ) {
      extendFile();
    }
    _fileContents.position( _appendPosition );
    _fileContents.put( bytes );
    // The handle takes the offset from before the advance. Appending 10 bytes at position 4 yields
    // (4, 10), and the next append starts at 14.
    int appendPosition = _appendPosition;
    _appendPosition += bytes.length;

    SavedString savedString = new SavedString( appendPosition, bytes.length );
    // only cache small strings
    if( text.length() < 100 ) {
      _cache.put( text, savedString );
    }
    return savedString;
    } else {
      return cachedSavedString;
    }
  }

  private void extendFile()
  {
    try {
      // Free the memory-mapped file before we try to call setFile and close the channel.

      freeMemoryMappedFile();

      // Grow the file in order to fit the new strings we're about to write.

      setFileSize( _fileLength + GROWTH_SIZE_BYTES );

      // Create a new byte buffer (memory-mapped file). The byte buffer is the result
      // of memory mapping the file, which makes partial file writes much more efficient.

      _fileContents = createBufferContents();
      // Restore the write position on the new buffer so the next put continues after the data
      // already written.
      _fileContents.position( _appendPosition );
    }
    catch( IOException e )
    {
      // Wrapped because appendText declares no checked exceptions.
      throw new RuntimeException( e );
    }
  }

  public String getText(SavedString savedString)
  {
    String text;
    // Null and NULL_SAVED_STRING read as "". A handle reaching past the file length reads as null.
    if(savedString == null || savedString == SavedString.NULL_SAVED_STRING) {
      text = "";
    } else {
      if(savedString.getStartOffset() > _fileLength || savedString.getStartOffset() + savedString.getLength() > _fileLength ) {
        text = null;
      } else {
        byte[] byteArray = new byte[savedString.getLength()];
        _fileContents.position( savedString.getStartOffset() );
        _fileContents.get( byteArray );
        text = StreamUtil.toString( byteArray );
      }
    }
    return text;
  }

  protected int getShrunkFileSize()
  {
    // The file can be cut back to the end of the written data.
    return _appendPosition;
  }

  /**
   * Returns the start offset of every byte match of text. The text must be lowercase and the file
   * opened read-only. Abort is checked only once, after the first window.
   */
  public List<Integer> search( IProgressCallback cbProgress, String text )
  {
    assert text.equals( text.toLowerCase() );
    assert _fileMode == FileChannel.MapMode.READ_ONLY;

    byte[] textBytes = StreamUtil.toBytes( text );
    int textLengthInBytes = textBytes.length;

    // skip the 4-byte header at the beginning of the file
    _fileContents.position(4);

    List<Integer> listOfPositions = new ArrayList<Integer>();
    if (_fileContents.remaining() < textLengthInBytes) {
      return Collections.emptyList();
    }

    byte[] byteArray = new byte[ textLengthInBytes ];
    int arrIndex = 0;
    _fileContents.get( byteArray );
    if(equals( byteArray, arrIndex, textBytes ) ) {
      listOfPositions.add( _fileContents.position() - textLengthInBytes);
    }
    if( cbProgress != null && cbProgress.isAbort() ) {
      return Collections.emptyList();
    }

    // byteArray is a ring buffer of the last textLengthInBytes bytes. The new byte overwrites the
    // oldest, and arrIndex then points at the oldest again.
    while(_fileContents.remaining() > 0) {
      byteArray[ arrIndex ] = _fileContents.get();
      arrIndex = (arrIndex + 1) % (textLengthInBytes);
      if(equals( byteArray, arrIndex, textBytes ) ) {
        listOfPositions.add( _fileContents.position()-textLengthInBytes );
      }
    }

    return listOfPositions;
  }

  /**
   * Compares the ring buffer, read from startIndex with wraparound, to textBytes. For "abc" after
   * reading "xabc", the buffer is [c,a,b] with start 1, which reads "abc".
   */
  private boolean equals( byte[] byteArray, int startIndex, byte[] textBytes )
  {
    for( int i = 0; i < byteArray.length; i++ ) {
      if( byteArray[ startIndex ] != textBytes[ i ] ) {
        return false;
      }
      startIndex = (startIndex + 1) % textBytes.length;
    }
    return true;
  }
}
