// Stand-in for the IntelliJ Platform's PsiManager: only what this plugin calls.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.PlainTextLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.PsiModificationTrackerImpl;
import com.intellij.psi.impl.file.PsiDirectoryImpl;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import standin.ExtensionEntry;
import standin.Extensions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One view provider per file: the language comes from the file type, then the {@code com.intellij.lang.substitutor}
 * extensions; the provider from a {@code com.intellij.lang.fileViewProviderFactory} for the language, else a single root one.
 */
@Service(Service.Level.PROJECT)
public final class PsiManager extends UserDataHolderBase {
  private final Project myProject;
  private final Map<VirtualFile, FileViewProvider> myProviders = new ConcurrentHashMap<>();
  private final Map<VirtualFile, PsiDirectory> myDirectories = new ConcurrentHashMap<>();
  private final PsiModificationTrackerImpl myTracker = new PsiModificationTrackerImpl();

  public PsiManager(@NotNull Project project) {
    myProject = project;
  }

  public static @NotNull PsiManager getInstance(@NotNull Project project) {
    return project.getService(PsiManager.class);
  }

  public @NotNull Project getProject() {
    return myProject;
  }

  public @Nullable PsiFile findFile(@NotNull VirtualFile file) {
    FileViewProvider provider = findViewProvider(file);
    return provider == null ? null : provider.getPsi(provider.getBaseLanguage());
  }

  public @Nullable FileViewProvider findViewProvider(@NotNull VirtualFile file) {
    if (file.isDirectory() || !file.isValid()) return null;
    FileViewProvider provider = myProviders.get(file);
    Language language = languageOf(file);
    if (provider != null && provider.getBaseLanguage() != language) {
      myProviders.remove(file, provider);
      provider = null;
    }
    if (provider == null) {
      if (language == null) return null;
      provider = createViewProvider(file, language, true);
      FileViewProvider old = myProviders.putIfAbsent(file, provider);
      if (old != null) provider = old;
    }
    return provider;
  }

  public @NotNull FileViewProvider createViewProvider(@NotNull VirtualFile file, @NotNull Language language, boolean physical) {
    for (ExtensionEntry entry : Extensions.entries("com.intellij.lang.fileViewProviderFactory")) {
      if (language.getID().equals(entry.attribute("language"))) {
        return ((FileViewProviderFactory)entry.instance()).createFileViewProvider(file, language, this, physical);
      }
    }
    return new SingleRootFileViewProvider(this, file, physical, language);
  }

  private @Nullable Language languageOf(@NotNull VirtualFile file) {
    FileType type = file.getFileType();
    // A binary file type gives no language, so findViewProvider and findFile return null; the
    // platform gives such a file a binary PSI file instead.
    if (type.isBinary()) return null;
    Language language = type instanceof LanguageFileType l ? l.getLanguage() : PlainTextLanguage.INSTANCE;
    Language substituted = LanguageSubstitutors.getInstance().substituteLanguage(language, file, myProject);
    return LanguageParserDefinitions.INSTANCE.forLanguage(substituted) != null ? substituted : PlainTextLanguage.INSTANCE;
  }

  /** Forgets the PSI of a file (its type or language may have changed). */
  public void dropFile(@NotNull VirtualFile file) {
    myProviders.remove(file);
    myTracker.incCounter();
  }

  public @Nullable PsiDirectory findDirectory(@NotNull VirtualFile file) {
    if (!file.isDirectory()) return null;
    return myDirectories.computeIfAbsent(file, f -> new PsiDirectoryImpl(this, f));
  }

  public boolean areElementsEquivalent(@Nullable PsiElement element1, @Nullable PsiElement element2) {
    if (element1 == element2) return true;
    // Unlike the platform, this never calls equals, so two distinct elements count as equivalent
    // only through isEquivalentTo.
    return element1 != null && element2 != null && (element1.isEquivalentTo(element2) || element2.isEquivalentTo(element1));
  }

  public @NotNull PsiModificationTrackerImpl getModificationTracker() {
    return myTracker;
  }

  public void dropPsiCaches() {
    myTracker.incCounter();
  }

  public void dropResolveCaches() {
    myTracker.incCounter();
  }

  public boolean isInProject(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    VirtualFile vf = file == null ? null : file.getVirtualFile();
    return vf != null && com.intellij.openapi.roots.ProjectFileIndex.getInstance(myProject).isInContent(vf);
  }
}
