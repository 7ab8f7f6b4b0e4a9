// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml;

import java.io.File;

public class FileNameAndLineNumber {
  private final File _file;
  private final int _lineNumber;
  private FileNameAndLineNumber _realLocation;

  public FileNameAndLineNumber(File file, int lineNumber) {
    _file = file;
    _lineNumber = lineNumber;
  }

  public File getFile() { return _file; }
  public int getLineNumber() { return _lineNumber; }
  public FileNameAndLineNumber getRealLocation() { return _realLocation; }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof FileNameAndLineNumber)) return false;
    FileNameAndLineNumber other = (FileNameAndLineNumber) o;
    return _lineNumber == other._lineNumber && (_file == null ? other._file == null : _file.equals(other._file));
  }

  @Override
  public int hashCode() { return (_file == null ? 0 : _file.hashCode()) * 31 + _lineNumber; }

  @Override
  public String toString() { return (_file == null ? "" : _file.getPath()) + ":" + _lineNumber; }
  public String getFileName() { return _file == null ? null : _file.getName(); }
}
