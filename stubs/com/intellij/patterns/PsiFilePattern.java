// Stand-in for the IntelliJ Platform's PsiFilePattern: only what this plugin calls.
package com.intellij.patterns;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public class PsiFilePattern<T extends PsiFile, Self extends PsiFilePattern<T, Self>> extends PsiElementPattern<T, Self> {
  protected PsiFilePattern(@NotNull Class<T> aClass) {
    super(aClass);
  }

  public Self withFileType(@NotNull FileType type) {
    return test((f, c) -> f.getFileType() == type);
  }

  public static class Capture<T extends PsiFile> extends PsiFilePattern<T, Capture<T>> {
    public Capture(@NotNull Class<T> aClass) {
      super(aClass);
    }
  }
}
