// Stand-in for the IntelliJ Platform's PsiDocumentManager: only what this plugin calls.
package com.intellij.psi;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.source.PsiFileImpl;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** PSI follows its document: a file is reparsed when its tree is next asked for, so committing is reparsing now. */
@Service(Service.Level.PROJECT)
public final class PsiDocumentManager {
  private final Project myProject;

  public PsiDocumentManager(@NotNull Project project) {
    myProject = project;
  }

  public static @NotNull PsiDocumentManager getInstance(@NotNull Project project) {
    return project.getService(PsiDocumentManager.class);
  }

  public @Nullable Document getDocument(@NotNull PsiFile file) {
    return file.getViewProvider().getDocument();
  }

  public @Nullable Document getCachedDocument(@NotNull PsiFile file) {
    return FileDocumentManager.getInstance().getCachedDocument(file.getViewProvider().getVirtualFile());
  }

  public @Nullable PsiFile getPsiFile(@NotNull Document document) {
    VirtualFile file = FileDocumentManager.getInstance().getFile(document);
    return file == null ? null : PsiManager.getInstance(myProject).findFile(file);
  }

  public void commitDocument(@NotNull Document document) {
    PsiFile file = getPsiFile(document);
    if (file instanceof PsiFileImpl impl) impl.getTreeElement();
  }

  public void commitAllDocuments() {
    for (Document document : FileDocumentManager.getInstance().getUnsavedDocuments()) commitDocument(document);
  }

  public boolean isCommitted(@NotNull Document document) {
    // Always true in this stub, even right after an edit; the platform reports false until the
    // document is committed.
    return true;
  }

  public boolean isUncommited(@NotNull Document document) {
    return false;
  }

  public boolean hasUncommitedDocuments() {
    return false;
  }

  public void doPostponedOperationsAndUnblockDocument(@NotNull Document document) {
    commitDocument(document);
  }

  public void performWhenAllCommitted(@NotNull Runnable action) {
    // The action runs at once here; the platform may postpone it until pending commits finish.
    commitAllDocuments();
    action.run();
  }
}
