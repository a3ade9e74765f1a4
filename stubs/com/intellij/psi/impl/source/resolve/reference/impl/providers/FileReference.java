// Stand-in for the IntelliJ Platform's FileReference: the references FileReferenceSet makes.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** One segment of a path; resolves to a file or directory. */
public class FileReference implements PsiReference {
  private final FileReferenceSet mySet;
  private final TextRange myRange;
  private final int myIndex;
  private final String myText;

  public FileReference(@NotNull FileReferenceSet set, @NotNull TextRange range, int index, @NotNull String text) {
    mySet = set;
    myRange = range;
    myIndex = index;
    myText = text;
  }

  public @NotNull FileReferenceSet getFileReferenceSet() {
    return mySet;
  }

  public int getIndex() {
    return myIndex;
  }

  @Override
  public @NotNull PsiElement getElement() {
    return mySet.getElement();
  }

  @Override
  public @NotNull TextRange getRangeInElement() {
    return myRange;
  }

  @Override
  public boolean isSoft() {
    return mySet.isSoft();
  }

  /** The directories this segment is looked up in. */
  public @NotNull Collection<PsiFileSystemItem> getContexts() {
    if (myIndex == 0) return mySet.getDefaultContexts();
    // A later segment here looks only in the one target of the previous segment's resolve, and
    // gets nothing when that is null. The platform class takes the targets of the previous
    // segment's multiResolve.
    FileReference previous = mySet.getReference(myIndex - 1);
    PsiFileSystemItem resolved = previous == null ? null : previous.resolve();
    return resolved == null ? List.of() : List.of(resolved);
  }

  @Override
  public @Nullable PsiFileSystemItem resolve() {
    // This stub returns the first match it finds across the contexts. The platform class resolves
    // through multiResolve and gives null unless exactly one target is found.
    for (PsiFileSystemItem context : getContexts()) {
      if (!(context instanceof PsiDirectory directory)) continue;
      if (myText.equals(".")) return directory;
      if (myText.equals("..")) return directory.getParentDirectory();
      for (PsiFileSystemItem child : children(directory)) {
        if (mySet.isCaseSensitive() ? child.getName().equals(myText) : child.getName().equalsIgnoreCase(myText)) return child;
      }
    }
    return null;
  }

  /** The files and directories completion offers here. */
  @Override
  public Object @NotNull [] getVariants() {
    List<PsiFileSystemItem> result = new ArrayList<>();
    boolean last = myIndex == mySet.getReferenceCount() - 1;
    FileType[] types = mySet.getSuitableFileTypes();
    for (PsiFileSystemItem context : getContexts()) {
      if (!(context instanceof PsiDirectory directory)) continue;
      for (PsiFileSystemItem child : children(directory)) {
        if (!mySet.getReferenceCompletionFilter().value(child)) continue;
        if (last && types != null && child instanceof PsiFile file && !Arrays.asList(types).contains(file.getFileType())) continue;
        result.add(child);
      }
    }
    return result.toArray();
  }

  private static @NotNull List<PsiFileSystemItem> children(@NotNull PsiDirectory directory) {
    List<PsiFileSystemItem> children = new ArrayList<>(Arrays.asList(directory.getSubdirectories()));
    children.addAll(Arrays.asList(directory.getFiles()));
    return children;
  }
}
