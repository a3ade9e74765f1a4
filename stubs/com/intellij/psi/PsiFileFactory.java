// Stand-in for the IntelliJ Platform's PsiFileFactory: only what this plugin calls.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.PlainTextLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.testFramework.LightVirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Files made from text: in memory, not physical, with their own document. */
@Service(Service.Level.PROJECT)
public final class PsiFileFactory {
  private final Project myProject;

  public PsiFileFactory(@NotNull Project project) {
    myProject = project;
  }

  public static @NotNull PsiFileFactory getInstance(@NotNull Project project) {
    return project.getService(PsiFileFactory.class);
  }

  public @Nullable PsiFile createFileFromText(@NotNull String name, @NotNull Language language, @NotNull CharSequence text) {
    return createFileFromText(name, language, text, false, true);
  }

  public @Nullable PsiFile createFileFromText(@NotNull String name, @NotNull Language language, @NotNull CharSequence text,
                                              boolean eventSystemEnabled, boolean markAsCopy) {
    LightVirtualFile file = new LightVirtualFile(name, language, text);
    // This stub ignores eventSystemEnabled and markAsCopy, so the file is never physical nor
    // marked as a copy; the platform honors both flags.
    return PsiManager.getInstance(myProject).createViewProvider(file, language, false).getPsi(language);
  }

  public @NotNull PsiFile createFileFromText(@NotNull String name, @NotNull FileType fileType, @NotNull CharSequence text) {
    Language language = fileType instanceof LanguageFileType l ? l.getLanguage() : PlainTextLanguage.INSTANCE;
    PsiFile file = createFileFromText(name, language, text);
    if (file == null) throw new IllegalStateException("No PSI for " + name);
    return file;
  }

  public @Nullable PsiFile createFileFromText(@NotNull String name, @NotNull PsiFile original, @NotNull CharSequence text) {
    PsiFile file = createFileFromText(name, original.getLanguage(), text);
    if (file instanceof PsiFileImpl impl) impl.setOriginalFile(original);
    return file;
  }
}
