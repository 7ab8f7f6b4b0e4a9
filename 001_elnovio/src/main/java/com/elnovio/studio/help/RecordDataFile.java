/*
 * Stores help records as fixed-size rows after a 4-byte header, each row pointing at strings in a
 * SavedStringDataFile. Writing appends rows through addRowData, growing the file 100 rows at a
 * time, and saveTimeTaken writes a final row with the indexing time and the clock at writing.
 * Reading walks rows, matches their string ranges against positions from a text search, and builds
 * records through three caches keyed by offset or row position.
 */
package com.elnovio.studio.help;

import gw.lang.tidb.IFeatureInfoId;
import gw.util.IProgressCallback;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.collections.map.LRUMap;

class RecordDataFile extends AbstractDataFile {
  private static final int DB_CHECKSUM = 0xDADA;
  // two feature ids (offset, length, original case offset, type byte) plus the description (offset, length)
  private static final int ROW_SIZE_BYTES = 2 * (3 * 4 + 1) + 2 * 4;
  private static final int GROWTH_SIZE_ROWS = 100;

  private final SavedStringDataFile _helpTextData;
  final private Map<Integer, SavedString> _savedStringCache;
  final private Map<Integer, SavedFeatureInfoID> _savedFeatureInfoIDCache;
  final private Map<Integer, HelpTextRecord> _savedHelpTextRecordCache;

  private int _rowCapacity;
  private int _nextRow;
  private Long _timeTaken;
  private Long _lastIndexed;

  public RecordDataFile(String dataFileName, boolean readOnly, SavedStringDataFile helpTextData) throws IOException {
    super(DB_CHECKSUM, dataFileName, readOnly);
    _helpTextData = helpTextData;
    _savedStringCache = new LRUMap(200);
    _savedFeatureInfoIDCache = new LRUMap(GROWTH_SIZE_ROWS);
    _savedHelpTextRecordCache = new LRUMap(GROWTH_SIZE_ROWS);
    // A body that is not a whole number of rows is rejected; e.g. a length of 4 + 3 * 34 = 106
    // gives capacity 3.
    _rowCapacity = (_fileLength - 4) / ROW_SIZE_BYTES; // subtract the 4-byte header
    if ((_fileLength - 4) % ROW_SIZE_BYTES != 0) {
      throw new IllegalStateException("File might be corrupted");
    }
    _nextRow = 0;
    _timeTaken = null;
    _lastIndexed = null;
  }

  /**
   * Write order is feature, owning feature, description; the readers below must consume fields in
   * this same order.
   */
  public void addRowData(HelpTextRecord record) {
    preSave();
    putSavedFeatureInfoID(record.getFeature());
    putSavedFeatureInfoID(record.getOwningFeature());
    putSavedString(record.getDescription());
  }

  private void putSavedString(SavedString savedString) {
    _fileContents.putInt(savedString.getStartOffset());
    _fileContents.putInt(savedString.getLength());
  }

  private void putSavedFeatureInfoID(SavedFeatureInfoID feature) {
    putSavedString(feature);
    _fileContents.putInt(feature.getStartOriginalCaseOffset());
    _fileContents.put((byte) feature.getFeatureType().getValue());
  }

  /**
   * Cached by text offset; on a hit the unread length field is skipped so the buffer ends where a
   * full read would.
   */
  private SavedString makeSavedStringFromCurrentPosition() {
    int startOffset = _fileContents.getInt();
    SavedString cachedSavedString = _savedStringCache.get(startOffset);
    if (cachedSavedString == null) {
      cachedSavedString = new SavedString(_helpTextData, startOffset, _fileContents.getInt());
      _savedStringCache.put(startOffset, cachedSavedString);
    } else {
      _fileContents.position(_fileContents.position() + 4);
    }
    return cachedSavedString;
  }

  /**
   * Keyed by row-file position; a hit skips the 13 bytes of offset, length, original offset and
   * type byte.
   */
  private SavedFeatureInfoID makeSavedFeatureInfoIDFromCurrentPosition() {
    int position = _fileContents.position();
    SavedFeatureInfoID cachedSavedFeatureInfoID = _savedFeatureInfoIDCache.get(position);
    if (cachedSavedFeatureInfoID == null) {
      final SavedString savedString = makeSavedStringFromCurrentPosition();
      cachedSavedFeatureInfoID = new SavedFeatureInfoID(_helpTextData, savedString.getStartOffset(), _fileContents.getInt(), savedString.getLength(), IFeatureInfoId.FeatureType.get(_fileContents.get()));
      _savedFeatureInfoIDCache.put(position, cachedSavedFeatureInfoID);
    } else {
      _fileContents.position(_fileContents.position() + 4 + 4 + 4 + 1);
    }
    return cachedSavedFeatureInfoID;
  }

  private HelpTextRecord makeHelpTextRecordFromCurrentPosition() {
    int position = _fileContents.position();
    HelpTextRecord cachedHelpTextRecord = _savedHelpTextRecordCache.get(position);
    if (cachedHelpTextRecord == null) {
      // Java evaluates arguments left to right, so feature, owning feature and description are
      // read in row order.
      cachedHelpTextRecord = new HelpTextRecord(makeSavedFeatureInfoIDFromCurrentPosition(), makeSavedFeatureInfoIDFromCurrentPosition(), makeSavedStringFromCurrentPosition());
      _savedHelpTextRecordCache.put(position, cachedHelpTextRecord);
    } else {
      _fileContents.position(_fileContents.position() + ROW_SIZE_BYTES);
    }
    return cachedHelpTextRecord;
  }

  /**
   * The mapping is released before resizing and recreated after, and the new buffer is positioned
   * at the start of the row about to be written.
   */
  private void extendFile() {
    try {
      freeMemoryMappedFile();
      _rowCapacity += GROWTH_SIZE_ROWS;
      int newSize = 4 + _rowCapacity * ROW_SIZE_BYTES;
      setFileSize(newSize);
      _fileContents = createBufferContents();
      _fileContents.position(getRowPositionStart(_nextRow));
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  protected int getShrunkFileSize() {
    return getRowPositionStart(_nextRow);
  }

  private int getRowPositionStart(int id) {
    return 4 + id * ROW_SIZE_BYTES;
  }

  //-------------------------------- time taken -------------------------------------------

  void saveTimeTaken(long timeTaken) {
    // Takes a whole row like a record, writing the elapsed time and the current clock and
    // zero-padding the other 18 bytes, so the file stays a whole number of rows.
    preSave();
    _fileContents.putLong(timeTaken);
    _fileContents.putLong(System.currentTimeMillis());
    int numBytesToPad = ROW_SIZE_BYTES - 8 - 8;
    for (int i = 0; i < numBytesToPad; i++) {
      _fileContents.put((byte) 0);
    }
  }

  /**
   * Read lazily from the last row, which needs a read-only file whose final row is the timing row;
   * both values are cached for getLastIndexed.
   */
  long getTimeTaken() {
    if (_timeTaken == null) {
      assert _fileMode == FileChannel.MapMode.READ_ONLY;
      int numRows = (_fileLength - 4) / ROW_SIZE_BYTES; // subtract the 4-byte header
      assert (_fileLength - 4) % ROW_SIZE_BYTES == 0;
      _fileContents.position(getRowPositionStart(numRows - 1));
      _timeTaken = _fileContents.getLong();
      _lastIndexed = _fileContents.getLong();
    }
    return _timeTaken;
  }

  long getLastIndexed() {
    getTimeTaken();
    return _lastIndexed;
  }

  //-------------------------------- search -------------------------------------------

  private void preSave() {
    // Grows the file when the next row would pass capacity, and counts the row before its bytes
    // are written, so getShrunkFileSize includes it.
    assert _fileMode == FileChannel.MapMode.READ_WRITE;
    if (_nextRow > _rowCapacity - 1) {
      extendFile();
    }
    _nextRow++;
  }

  public SortedSet<HelpTextRecord> search(IProgressCallback cbProgress, List<Integer> listOfPositions, String text, Comparator<HelpTextRecord> comparator) {
    _fileContents.position(4);
    SortedSet<HelpTextRecord> records = new TreeSet<>(comparator);
    if (cbProgress != null) {
      cbProgress.setLength(_rowCapacity - 1);
    }

    // Stops before the last row, which holds timing data rather than a record.
    for (int i = 0; i < _rowCapacity - 1; i++) {
      if (i % 1000 == 0 && cbProgress != null) {
        if (cbProgress.isAbort()) {
          return new TreeSet<HelpTextRecord>();
        }
        cbProgress.updateProgress(i, null);
      }
      _fileContents.position(getRowPositionStart(i));
      for (Integer position : listOfPositions) {
        if (doesCurrentRowMatch(position, text.length())) {
          records.add(makeHelpTextRecordFromCurrentPosition());
          break;
        }
      }
    }
    return records;
  }

  /**
   * Tests the three strings in turn: after a feature's offset and length it skips 4 bytes of
   * original-case offset and 1 type byte to reach the next; the position is restored so the caller
   * can read the row whole.
   */
  private boolean doesCurrentRowMatch(int position, int length) {
    int startPos = _fileContents.position();
    try {
      if (doesCurrentSavedStringMatch(position, length)) {
        return true;
      }
      _fileContents.position(_fileContents.position() + 4 + 1);
      if (doesCurrentSavedStringMatch(position, length)) {
        return true;
      }
      _fileContents.position(_fileContents.position() + 4 + 1);
      return doesCurrentSavedStringMatch(position, length);
    } finally {
      _fileContents.position(startPos);
    }
  }

  private boolean doesCurrentSavedStringMatch(int position, int length) {
    int savedStartOffset = _fileContents.getInt();
    int savedLength = _fileContents.getInt();
    // A row matches when the hit lies wholly inside the string, e.g. a string at 100 of length 20
    // covers a 5-character hit at 110, since 110 + 5 <= 120.
    return savedStartOffset <= position && savedStartOffset + savedLength >= position + length;
  }
}
