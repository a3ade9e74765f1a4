// Stand-in for the IntelliJ Platform's FileDocumentManager: only what this plugin calls.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.LightVirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** One document per file, loaded on first request and reloaded when the file changed on disk while it was saved. */
public final class FileDocumentManager {
  private static final FileDocumentManager INSTANCE = new FileDocumentManager();
  /**
   * Entries are held strongly here, while the platform may drop an unmodified document that
   * nothing references.
   */
  private final Map<VirtualFile, Entry> myDocuments = new ConcurrentHashMap<>();

  private static final class Entry {
    final DocumentImpl document;
    long fileStamp;
    long savedStamp;

    Entry(DocumentImpl document, long fileStamp) {
      this.document = document;
      this.fileStamp = fileStamp;
      this.savedStamp = document.getModificationStamp();
    }
  }

  public static @NotNull FileDocumentManager getInstance() {
    return INSTANCE;
  }

  public synchronized @Nullable Document getDocument(@NotNull VirtualFile file) {
    if (file.isDirectory() || file.getFileType().isBinary()) return null;
    Entry entry = myDocuments.get(file);
    if (entry == null) {
      String text = load(file);
      if (text == null) return null;
      entry = new Entry(new DocumentImpl(text), file.getModificationStamp());
      myDocuments.put(file, entry);
    }
    else if (!(file instanceof LightVirtualFile) && entry.savedStamp == entry.document.getModificationStamp() &&
             entry.fileStamp != file.getModificationStamp() && file.isValid()) {
      // A reload happens only when a caller asks for the document again; the platform reloads on
      // file change events.
      String text = load(file);
      if (text != null && !text.equals(entry.document.getText())) entry.document.setText(text);
      entry.fileStamp = file.getModificationStamp();
      entry.savedStamp = entry.document.getModificationStamp();
    }
    return entry.document;
  }

  public @Nullable Document getCachedDocument(@NotNull VirtualFile file) {
    Entry entry = myDocuments.get(file);
    return entry == null ? null : entry.document;
  }

  public @Nullable VirtualFile getFile(@NotNull Document document) {
    for (Map.Entry<VirtualFile, Entry> e : myDocuments.entrySet()) {
      if (e.getValue().document == document) return e.getKey();
    }
    return null;
  }

  public boolean isDocumentUnsaved(@NotNull Document document) {
    VirtualFile file = getFile(document);
    Entry entry = file == null ? null : myDocuments.get(file);
    return entry != null && entry.savedStamp != document.getModificationStamp();
  }

  public @NotNull List<Document> getUnsavedDocuments() {
    List<Document> result = new ArrayList<>();
    for (Entry entry : myDocuments.values()) {
      if (entry.savedStamp != entry.document.getModificationStamp()) result.add(entry.document);
    }
    return result;
  }

  public synchronized void saveDocument(@NotNull Document document) {
    VirtualFile file = getFile(document);
    Entry entry = file == null ? null : myDocuments.get(file);
    if (entry == null || entry.savedStamp == document.getModificationStamp()) return;
    try {
      file.setBinaryContent(document.getText().getBytes(StandardCharsets.UTF_8));
    }
    catch (IOException e) {
      throw new IllegalStateException("Cannot save " + file + ": " + e, e);
    }
    entry.fileStamp = file.getModificationStamp();
    entry.savedStamp = document.getModificationStamp();
  }

  public void saveAllDocuments() {
    for (Document document : getUnsavedDocuments()) saveDocument(document);
  }

  public void reloadFromDisk(@NotNull Document document) {
    VirtualFile file = getFile(document);
    String text = file == null ? null : load(file);
    if (text != null) document.setText(text);
  }

  private static @Nullable String load(@NotNull VirtualFile file) {
    if (file instanceof LightVirtualFile light) return light.getContent().toString();
    try {
      // Bytes are always read as UTF-8 with CRLF turned into LF, and saving writes UTF-8; the
      // platform uses the file's own charset and restores its line separator on save.
      return new String(file.contentsToByteArray(), StandardCharsets.UTF_8).replace("\r\n", "\n");
    }
    catch (IOException e) {
      return null;
    }
  }
}
