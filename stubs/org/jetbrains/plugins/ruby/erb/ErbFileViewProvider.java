// Stand-in helper (not in the Ruby plugin's API): the view provider of ERB files: ERB (Ruby parts) plus the template data
// language named by the inner extension ({@code x.js.erb} -> JavaScript), after the language substitutors.
package org.jetbrains.plugins.ruby.erb;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.PlainTextLanguage;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.FileViewProviderFactory;
import com.intellij.psi.LanguageSubstitutors;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SingleRootFileViewProvider;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ErbFileViewProvider extends SingleRootFileViewProvider implements TemplateLanguageFileViewProvider {
  private Language myDataLanguage;
  private PsiFile myDataFile;
  private long myDataStamp = -1;

  public ErbFileViewProvider(@NotNull PsiManager manager, @NotNull VirtualFile file, boolean physical) {
    super(manager, file, physical, ErbLanguage.INSTANCE);
  }

  @Override
  public synchronized @NotNull Language getTemplateDataLanguage() {
    if (myDataLanguage == null) {
      String name = getVirtualFile().getNameWithoutExtension();
      int dot = name.lastIndexOf('.');
      Language language = dot >= 0 && FileTypeRegistry.getInstance().getFileTypeByExtension(name.substring(dot + 1)) instanceof LanguageFileType t
                          ? t.getLanguage() : PlainTextLanguage.INSTANCE;
      myDataLanguage = LanguageSubstitutors.getInstance().substituteLanguage(language, getVirtualFile(), getManager().getProject());
    }
    return myDataLanguage;
  }

  @Override
  public @NotNull Set<Language> getLanguages() {
    return new LinkedHashSet<>(List.of(ErbLanguage.INSTANCE, getTemplateDataLanguage()));
  }

  /** The template data file is parsed from the text with the ERB tags blanked out. */
  @Override
  public synchronized @Nullable PsiFile getPsi(@NotNull Language target) {
    if (target == ErbLanguage.INSTANCE) return super.getPsi(target);
    if (target != getTemplateDataLanguage()) return null;
    if (myDataStamp != getModificationStamp()) {
      StringBuilder text = new StringBuilder(getContents());
      for (int open = text.indexOf("<%"); open >= 0; open = text.indexOf("<%", open)) {
        int close = text.indexOf("%>", open);
        close = close < 0 ? text.length() : close + 2;
        for (int i = open; i < close; i++) if (text.charAt(i) != '\n') text.setCharAt(i, ' ');
      }
      myDataFile = PsiFileFactory.getInstance(getManager().getProject()).createFileFromText(getVirtualFile().getName(), target, text);
      myDataStamp = getModificationStamp();
    }
    return myDataFile;
  }

  public static final class Factory implements FileViewProviderFactory {
    @Override
    public @NotNull FileViewProvider createFileViewProvider(@NotNull VirtualFile file, Language language, @NotNull PsiManager manager,
                                                            boolean eventSystemEnabled) {
      return new ErbFileViewProvider(manager, file, eventSystemEnabled);
    }
  }
}
