// Stand-in for the IntelliJ Platform's SmartPointerManager: only what this plugin calls.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Segment;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A pointer keeps its element while it is valid; after the element's file was reparsed it finds the element of the same class at the same place. */
public final class SmartPointerManager {
  private static final SmartPointerManager INSTANCE = new SmartPointerManager();

  public static @NotNull SmartPointerManager getInstance(@NotNull Project project) {
    // One instance serves every project in this stub; the platform keeps one per project.
    return INSTANCE;
  }

  public static <E extends PsiElement> @NotNull SmartPsiElementPointer<E> createPointer(@NotNull E element) {
    return new Pointer<>(element);
  }

  public <E extends PsiElement> @NotNull SmartPsiElementPointer<E> createSmartPsiElementPointer(@NotNull E element) {
    return new Pointer<>(element);
  }

  private static final class Pointer<E extends PsiElement> implements SmartPsiElementPointer<E> {
    private E myElement;
    private final PsiFile myFile;
    private final Project myProject;
    private TextRange myRange;

    Pointer(@NotNull E element) {
      myElement = element;
      myFile = element instanceof PsiFile file ? file : element.getContainingFile();
      myProject = element.getProject();
      myRange = element instanceof PsiFile || element.getNode() == null ? null : element.getTextRange();
    }

    @Override
    @SuppressWarnings("unchecked")
    public @Nullable E getElement() {
      if (myElement.isValid()) return myElement;
      if (myFile == null || !myFile.isValid() || myRange == null) return null;
      // After a reparse this stub looks only for the same class starting at the old offset, not
      // shifted by edits; the platform tracks the range through document changes.
      for (PsiElement e = myFile.findElementAt(myRange.getStartOffset()); e != null && !(e instanceof PsiFile); e = e.getParent()) {
        if (e.getClass() == myElement.getClass() && e.getTextRange().getStartOffset() == myRange.getStartOffset()) {
          myElement = (E)e;
          myRange = e.getTextRange();
          return myElement;
        }
      }
      return null;
    }

    @Override
    public @Nullable PsiFile getContainingFile() {
      return myFile;
    }

    @Override
    public @Nullable VirtualFile getVirtualFile() {
      return myFile == null ? null : myFile.getVirtualFile();
    }

    @Override
    public @NotNull Project getProject() {
      return myProject;
    }

    @Override
    public @Nullable Segment getRange() {
      E element = getElement();
      return element == null || element.getNode() == null ? null : element.getTextRange();
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof Pointer<?> other && other.getElement() == getElement();
    }

    @Override
    public int hashCode() {
      return myFile == null ? 0 : myFile.hashCode();
    }
  }
}
