/*
 * Base class for a data file accessed through a memory map, whose first four bytes hold a database
 * checksum. In read-only mode the constructor maps an existing file and checks that checksum. In
 * writable mode it deletes any existing file, sizes it to the header, maps it and writes the
 * checksum. Subclasses share `_fileContents` and `_fileLength`. A mapping only covers the file
 * length at the time `createBufferContents` runs, so growing the file through `setFileSize` needs
 * a fresh mapping. `close` flushes and frees the mapping, then trims writable files to
 * `getShrunkFileSize` before closing.
 */
package com.elnovio.studio.help;

import gw.lang.tidb.database.IDataFile;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

abstract class AbstractDataFile {

  protected static final int HEADER_SIZE = 4;
  private static final int INITIAL_SIZE = HEADER_SIZE;

  private final int _dbChecksum;
  protected final FileChannel.MapMode _fileMode;
  private RandomAccessFile _randomAccessFile;
  protected ByteBuffer _fileContents;
  protected int _fileLength;

  public AbstractDataFile(int dbChecksum, String dataFileName, boolean readOnly) throws IOException
  {
    _dbChecksum = dbChecksum;
    // A writable file always starts empty, and the result of the delete is ignored.
    if (!readOnly)
    {
      File file = new File(dataFileName);
      if (file.exists())
      {
        //noinspection ResultOfMethodCallIgnored
        file.delete();
      }
    }
    _randomAccessFile = new RandomAccessFile(dataFileName, readOnly ? "r" : "rw");
    _fileMode = readOnly ? FileChannel.MapMode.READ_ONLY : FileChannel.MapMode.READ_WRITE;
    _fileLength = (int) _randomAccessFile.length();
    if (readOnly)
    {
      assert _fileLength > 0;
      _fileContents = createBufferContents();
      try
      {
        readTableHeader();
      }
      catch (IllegalStateException e)
      {
        // On a checksum mismatch the mapping and the file handle are released before rethrowing.
        freeMemoryMappedFile();
        _randomAccessFile.close();
        throw e;
      }
    }
    else
    {
      // The file is grown first because the mapping covers only the current length, and `putInt`
      // needs four bytes.
      setFileSize(INITIAL_SIZE);
      _fileContents = createBufferContents();
      writeTableHeader();
    }
  }

  protected final ByteBuffer createBufferContents() throws IOException {
    return _randomAccessFile.getChannel().map(_fileMode, 0, _randomAccessFile.length());
  }

  // The header holds the database checksum
  private void writeTableHeader() {
    _fileContents.position(0);
    _fileContents.putInt(_dbChecksum);
  }

  final void readTableHeader() {
    _fileContents.position(0);
    int checksum = _fileContents.getInt();
    // For example, an expected checksum of 7 with 9 stored in the file throws
    // `IllegalStateException`.
    if (checksum != _dbChecksum) {
      throw new IllegalStateException("Invalid gwdb: db checksum does not match.  Expected " + _dbChecksum + " got " + checksum);
    }
  }

  public final void close() {
    if (_fileContents != null && _fileContents instanceof MappedByteBuffer) {
      ((MappedByteBuffer) _fileContents).force();
    }
    // The mapping is freed before the file is resized or closed.
    freeMemoryMappedFile();
    try {
      if (_fileMode == FileChannel.MapMode.READ_WRITE) {
        // Writable files are cut down to the byte count the subclass reports.
        int newLength = getShrunkFileSize();
        setFileSize(newLength);
      }
      if (_randomAccessFile != null) {
        _randomAccessFile.close();
        _randomAccessFile = null;
      }
    }
    catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  protected abstract int getShrunkFileSize();

  protected final void freeMemoryMappedFile() {
    IDataFile.Util.freeMemoryMappedFile(_fileContents);
  }

  protected final void setFileSize(int newFileLength) {
    try {
      _randomAccessFile.setLength(newFileLength);
      // `_fileLength` changes only after `setLength` succeeds.
      _fileLength = newFileLength;
    }
    catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
}
