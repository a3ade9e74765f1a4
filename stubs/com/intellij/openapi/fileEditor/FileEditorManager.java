// Stand-in for the IntelliJ Platform's FileEditorManager: only what this plugin calls.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One editor per opened file; the last opened (or navigated to) one is selected. */
@Service(Service.Level.PROJECT)
public final class FileEditorManager {
  private final Project myProject;
  private final Map<VirtualFile, EditorImpl> myEditors = new LinkedHashMap<>();
  private VirtualFile mySelected;

  public FileEditorManager(@NotNull Project project) {
    myProject = project;
  }

  public static @NotNull FileEditorManager getInstance(@NotNull Project project) {
    return project.getService(FileEditorManager.class);
  }

  /**
   * focusEditor is ignored here, since nothing takes focus.
   */
  public synchronized @Nullable Editor openTextEditor(@NotNull OpenFileDescriptor descriptor, boolean focusEditor) {
    EditorImpl editor = open(descriptor.getFile());
    if (editor != null && descriptor.getOffset() >= 0) editor.getCaretModel().moveToOffset(descriptor.getOffset());
    return editor;
  }

  public synchronized FileEditor @NotNull [] openFile(@NotNull VirtualFile file, boolean focusEditor) {
    EditorImpl editor = open(file);
    return editor == null ? new FileEditor[0] : new FileEditor[]{editor.getFileEditor()};
  }

  /**
   * searchForOpen is ignored here.
   */
  public FileEditor @NotNull [] openFile(@NotNull VirtualFile file, boolean focusEditor, boolean searchForOpen) {
    return openFile(file, focusEditor);
  }

  private @Nullable EditorImpl open(@NotNull VirtualFile file) {
    EditorImpl editor = myEditors.get(file);
    if (editor == null) {
      Document document = FileDocumentManager.getInstance().getDocument(file);
      if (document == null) return null;
      editor = new EditorImpl(myProject, file, document);
      myEditors.put(file, editor);
    }
    mySelected = file;
    return editor;
  }

  public synchronized @Nullable Editor getSelectedTextEditor() {
    return mySelected == null ? null : myEditors.get(mySelected);
  }

  public synchronized VirtualFile @NotNull [] getSelectedFiles() {
    return mySelected == null ? VirtualFile.EMPTY_ARRAY : new VirtualFile[]{mySelected};
  }

  public synchronized VirtualFile @NotNull [] getOpenFiles() {
    return myEditors.keySet().toArray(VirtualFile.EMPTY_ARRAY);
  }

  public synchronized @NotNull List<Editor> getAllEditors() {
    return new ArrayList<>(myEditors.values());
  }

  public synchronized boolean isFileOpen(@NotNull VirtualFile file) {
    return myEditors.containsKey(file);
  }

  public synchronized void closeFile(@NotNull VirtualFile file) {
    myEditors.remove(file);
    if (file.equals(mySelected)) mySelected = myEditors.isEmpty() ? null : myEditors.keySet().iterator().next();
  }

  public @NotNull Project getProject() {
    return myProject;
  }
}
