// Stand-in for the Ruby plugin's TargetLocation: only what this plugin calls.
package org.jetbrains.plugins.ruby.model.navigation;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiUtilCore;

import java.util.Comparator;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Where a navigation target is: its file and offset; orders targets by file path, then offset. */
public final class TargetLocation implements Comparable<TargetLocation> {
  private static final Comparator<TargetLocation> ORDER =
    Comparator.comparing((TargetLocation l) -> l.myFile == null ? "" : l.myFile.getPath()).thenComparingInt(l -> l.myOffset);

  private final @Nullable VirtualFile myFile;
  private final int myOffset;

  public TargetLocation(@Nullable VirtualFile file, int offset) {
    myFile = file;
    myOffset = offset;
  }

  public static @NotNull TargetLocation fromElement(@NotNull PsiElement element) {
    return new TargetLocation(PsiUtilCore.getVirtualFile(element), element.getTextOffset());
  }

  public @Nullable VirtualFile getFile() {
    return myFile;
  }

  public int getOffset() {
    return myOffset;
  }

  @Override
  public int compareTo(@NotNull TargetLocation o) {
    return ORDER.compare(this, o);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TargetLocation l && Objects.equals(myFile, l.myFile) && myOffset == l.myOffset;
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(myFile) * 31 + myOffset;
  }
}
