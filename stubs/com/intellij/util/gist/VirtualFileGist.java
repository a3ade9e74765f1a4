// Stand-in for the IntelliJ Platform's VirtualFileGist: only what this plugin calls.
package com.intellij.util.gist;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.io.DataExternalizer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Data computed from a file, stored as bytes by the externalizer, computed again when the file changed. */
public final class VirtualFileGist<Data> {
  private final DataExternalizer<Data> myExternalizer;
  private final GistCalculator<Data> myCalculator;
  /**
   * Kept in memory only, so stored data is lost with the process, unlike IntelliJ, which persists
   * gists between restarts.
   */
  private final Map<VirtualFile, Map.Entry<Long, byte[]>> myStored = new ConcurrentHashMap<>();

  VirtualFileGist(@NotNull DataExternalizer<Data> externalizer, @NotNull GistCalculator<Data> calculator) {
    myExternalizer = externalizer;
    myCalculator = calculator;
  }

  public Data getFileData(@Nullable Project project, @NotNull VirtualFile file) {
    Document document = FileDocumentManager.getInstance().getCachedDocument(file);
    long stamp = file.getModificationStamp() * 31 + (document == null ? 0 : document.getModificationStamp());
    try {
      Map.Entry<Long, byte[]> stored = myStored.get(file);
      if (stored == null || stored.getKey() != stamp) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myExternalizer.save(new DataOutputStream(bytes), myCalculator.calcData(project, file));
        stored = Map.entry(stamp, bytes.toByteArray());
        myStored.put(file, stored);
      }
      return myExternalizer.read(new DataInputStream(new ByteArrayInputStream(stored.getValue())));
    }
    catch (IOException e) {
      throw new IllegalStateException("Gist of " + file + ": " + e, e);
    }
  }

  @FunctionalInterface
  public interface GistCalculator<Data> {
    Data calcData(@Nullable Project project, @NotNull VirtualFile file);
  }
}
