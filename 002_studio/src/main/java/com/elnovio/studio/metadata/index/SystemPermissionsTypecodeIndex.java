/*
 * Indexes the typecodes declared in top-level typelist files named SystemPermissionType, as a
 * key-only index whose keys are the codes themselves. map reuses TypecodeIndex's builder to
 * collect the codes and stores each as a key with no value, so a lookup can only tell whether a
 * code appears in some such file. Unlike TypecodeIndex, codes keep their original case here and
 * are not paired with the typelist name.
 */
package com.elnovio.studio.metadata.index;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.indexing.ScalarIndexExtension;
import com.intellij.util.io.IOUtil;
import com.intellij.util.io.KeyDescriptor;
import com.intellij.util.text.CharArrayUtil;
import com.intellij.util.xml.NanoXmlUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class SystemPermissionsTypecodeIndex extends ScalarIndexExtension<String>
    implements DataIndexer<String, Void, FileContent> {

  public static final ID<String, Void> INDEX_ID = ID.create("Elnovio.SystemPermissionTypecode.Index");

  /**
   * Keys are stored as UTF text and compared with case, so "Admin" and "admin" would be two
   * distinct keys.
   */
  private final KeyDescriptor<String> myKeyDescriptor = new KeyDescriptor<String>() {
    @Override
    public int getHashCode(String k) {
      return k.hashCode();
    }

    @Override
    public boolean isEqual(String k1, String k2) {
      return k1.equals(k2);
    }

    @Override
    public void save(@NotNull DataOutput out, @NotNull String value) throws IOException {
      IOUtil.writeUTF(out, value);
    }

    @Override
    public String read(@NotNull DataInput in) throws IOException {
      return IOUtil.readUTF(in);
    }
  };

  @NotNull
  @Override
  public ID<String, Void> getName() {

    return INDEX_ID;
  }

  @NotNull
  @Override
  public FileBasedIndex.InputFilter getInputFilter() {
    // The file-name check ignores case and the extension, and applies on top of whatever
    // isTypeListFile accepts.
    return file -> MetadataFileFilters.isTypeListFile(file)
            && file.getNameWithoutExtension().equalsIgnoreCase("SystemPermissionType");
  }

  @Override
  public int getVersion() {

    // Must be raised whenever map's output or the key format changes so the platform rebuilds the
    // stored keys.
    return 1;
  }

  @NotNull
  @Override
  public Map<String, Void> map(@NotNull FileContent inputData) {

    final Map<String, Void> result = new HashMap<>();

    final VirtualFile file = inputData.getFile();
    if (MetadataFileFilters.isTopLevelTypeListFile(inputData.getProject(), file)) {
      final TypecodeIndex.TypecodeBuilder builder = new TypecodeIndex.TypecodeBuilder();
      final Reader reader;

      if (inputData.getFileType().isBinary()) {
        // Binary-typed content is decoded from raw bytes with the default charset; text types
        // reuse the already-decoded characters.
        reader = new InputStreamReader(new ByteArrayInputStream(inputData.getContent()));
      }
      else {
        reader = CharArrayUtil.readerFromCharSequence(inputData.getContentAsText());
      }
      NanoXmlUtil.parse(reader, builder);
      try {
        reader.close();
      }
      catch (IOException ignore) {
      }

      String typelistName = builder.getTypelistName();
      // Codes are indexed only when a typelist element supplied a name; a file whose name was
      // never found contributes no keys even if it lists codes.
      if (typelistName != null) {
        final List<String> typecodes = builder.getTypecodes();
        for (String typecode : typecodes) {
          // In a Void index the key alone is the data, so every value is null and a repeated code
          // collapses into one key.
          result.put(typecode, null);
        }
      }
    }

    return result;
  }

  @NotNull
  @Override
  public DataIndexer<String, Void, FileContent> getIndexer() {

    return this;
  }

  @NotNull
  @Override
  public KeyDescriptor<String> getKeyDescriptor() {

    return myKeyDescriptor;
  }

  @Override
  public boolean dependsOnFileContent() {

    return true;
  }

}
