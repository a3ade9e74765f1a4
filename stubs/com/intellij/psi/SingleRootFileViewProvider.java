// Stand-in for the IntelliJ Platform's SingleRootFileViewProvider: only what this plugin calls.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.Set;

public class SingleRootFileViewProvider extends UserDataHolderBase implements FileViewProvider {
  private final PsiManager myManager;
  private final VirtualFile myFile;
  private final boolean myPhysical;
  private final Language myLanguage;
  private PsiFile myPsiFile;

  public SingleRootFileViewProvider(@NotNull PsiManager manager, @NotNull VirtualFile file, boolean eventSystemEnabled,
                                    @NotNull Language language) {
    myManager = manager;
    myFile = file;
    myPhysical = eventSystemEnabled;
    myLanguage = language;
  }

  @Override
  public @NotNull PsiManager getManager() {
    return myManager;
  }

  @Override
  public @NotNull VirtualFile getVirtualFile() {
    return myFile;
  }

  @Override
  public @Nullable Document getDocument() {
    return FileDocumentManager.getInstance().getDocument(myFile);
  }

  @Override
  public @NotNull CharSequence getContents() {
    Document document = getDocument();
    // With no document this stub gives empty contents; the platform reads the text from the
    // virtual file.
    return document == null ? "" : document.getImmutableCharSequence();
  }

  @Override
  public long getModificationStamp() {
    Document document = getDocument();
    return document == null ? myFile.getModificationStamp() : document.getModificationStamp();
  }

  @Override
  public @NotNull Language getBaseLanguage() {
    return myLanguage;
  }

  @Override
  public @NotNull Set<Language> getLanguages() {
    return Set.of(myLanguage);
  }

  @Override
  public synchronized @Nullable PsiFile getPsi(@NotNull Language target) {
    if (target != myLanguage) return null;
    if (myPsiFile == null) myPsiFile = createFile(target);
    return myPsiFile;
  }

  protected @Nullable PsiFile createFile(@NotNull Language language) {
    ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(language);
    return definition == null ? null : definition.createFile(this);
  }

  @Override
  public @NotNull List<PsiFile> getAllFiles() {
    PsiFile file = getPsi(myLanguage);
    return file == null ? List.of() : List.of(file);
  }

  @Override
  public boolean isPhysical() {
    return myPhysical;
  }

  public boolean isEventSystemEnabled() {
    return myPhysical;
  }
}
