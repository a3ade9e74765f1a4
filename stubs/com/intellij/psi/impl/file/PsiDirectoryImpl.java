// Stand-in for the IntelliJ Platform's PsiDirectoryImpl: only what this plugin calls.
package com.intellij.psi.impl.file;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PsiDirectoryImpl extends PsiElementBase implements PsiDirectory {
  private final PsiManager myManager;
  private final VirtualFile myFile;

  public PsiDirectoryImpl(@NotNull PsiManager manager, @NotNull VirtualFile file) {
    myManager = manager;
    myFile = file;
  }

  @Override
  public @NotNull VirtualFile getVirtualFile() {
    return myFile;
  }

  @Override
  public ASTNode getNode() {
    return null;
  }

  @Override
  public @NotNull Project getProject() {
    return myManager.getProject();
  }

  @Override
  public PsiManager getManager() {
    return myManager;
  }

  @Override
  public @NotNull Language getLanguage() {
    return Language.ANY;
  }

  @Override
  public @NotNull String getName() {
    return myFile.getName();
  }

  @Override
  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    try {
      myFile.rename(this, name);
      return this;
    }
    catch (IOException e) {
      throw new IncorrectOperationException(e.getMessage(), e);
    }
  }

  @Override
  public boolean isDirectory() {
    return true;
  }

  @Override
  public boolean isValid() {
    return myFile.isValid();
  }

  @Override
  public boolean isPhysical() {
    return true;
  }

  @Override
  public PsiFile getContainingFile() {
    return null;
  }

  @Override
  public @Nullable PsiDirectory getParentDirectory() {
    VirtualFile parent = myFile.getParent();
    return parent == null ? null : myManager.findDirectory(parent);
  }

  @Override
  public @Nullable PsiDirectory getParent() {
    return getParentDirectory();
  }

  @Override
  public PsiElement @NotNull [] getChildren() {
    List<PsiElement> result = new ArrayList<>();
    for (VirtualFile child : myFile.getChildren()) {
      PsiElement psi = child.isDirectory() ? myManager.findDirectory(child) : myManager.findFile(child);
      if (psi != null) result.add(psi);
    }
    return result.toArray(PsiElement.EMPTY_ARRAY);
  }

  @Override
  public PsiDirectory @NotNull [] getSubdirectories() {
    List<PsiDirectory> result = new ArrayList<>();
    for (PsiElement child : getChildren()) {
      if (child instanceof PsiDirectory d) result.add(d);
    }
    return result.toArray(PsiDirectory.EMPTY_ARRAY);
  }

  @Override
  public PsiFile @NotNull [] getFiles() {
    List<PsiFile> result = new ArrayList<>();
    for (PsiElement child : getChildren()) {
      if (child instanceof PsiFile f) result.add(f);
    }
    return result.toArray(PsiFile.EMPTY_ARRAY);
  }

  @Override
  public @Nullable PsiDirectory findSubdirectory(@NotNull String name) {
    VirtualFile child = myFile.findChild(name);
    return child == null ? null : myManager.findDirectory(child);
  }

  @Override
  public @Nullable PsiFile findFile(@NotNull String name) {
    VirtualFile child = myFile.findChild(name);
    return child == null || child.isDirectory() ? null : myManager.findFile(child);
  }

  @Override
  public @NotNull PsiDirectory createSubdirectory(@NotNull String name) throws IncorrectOperationException {
    try {
      return myManager.findDirectory(myFile.createChildDirectory(this, name));
    }
    catch (IOException e) {
      throw new IncorrectOperationException(e.getMessage(), e);
    }
  }

  @Override
  public @NotNull PsiFile createFile(@NotNull String name) throws IncorrectOperationException {
    try {
      PsiFile file = myManager.findFile(myFile.createChildData(this, name));
      if (file == null) throw new IncorrectOperationException("No PSI for " + name);
      return file;
    }
    catch (IOException e) {
      throw new IncorrectOperationException(e.getMessage(), e);
    }
  }

  /** Adds a copy of a file: a new file of the same name with its text. */
  @Override
  public @NotNull PsiFile add(@NotNull PsiElement element) throws IncorrectOperationException {
    if (!(element instanceof PsiFile source)) throw new IncorrectOperationException("Only files can be added to a directory");
    PsiFile file = createFile(source.getName());
    Document document = file.getViewProvider().getDocument();
    if (document == null) throw new IncorrectOperationException("No document for " + file.getName());
    document.setText(source.getText());
    return file;
  }

  @Override
  public void delete() throws IncorrectOperationException {
    try {
      myFile.delete(this);
    }
    catch (IOException e) {
      throw new IncorrectOperationException(e.getMessage(), e);
    }
  }

  @Override
  public String getText() {
    return "";
  }

  @Override
  public String toString() {
    return "PsiDirectory:" + myFile.getPath();
  }
}
