// Stand-in for the IntelliJ Platform's SearchWordQueryBuilderImpl: the word search behind SearchService.searchWord.
package com.intellij.model.search.impl;

import com.intellij.lang.Language;
import com.intellij.model.search.LeafOccurrence;
import com.intellij.model.search.LeafOccurrenceMapper;
import com.intellij.model.search.SearchContext;
import com.intellij.model.search.SearchWordQueryBuilder;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.FileTypeIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.refactoring.util.TextOccurrencesUtilBase;
import com.intellij.util.AbstractQuery;
import com.intellij.util.Processor;
import com.intellij.util.Query;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the word in the text of the files of the scope (of the given language or its dialects, if any). A match must not continue
 * a word on either side: an identifier char at the start (end) of the word must not have one before (after) it.
 */
public final class SearchWordQueryBuilderImpl implements SearchWordQueryBuilder {
  private final Project myProject;
  private final String myWord;
  private @Nullable SearchScope myScope;
  private @Nullable Language myLanguage;
  private final Set<SearchContext> myContexts = EnumSet.noneOf(SearchContext.class);

  public SearchWordQueryBuilderImpl(@NotNull Project project, @NotNull String word) {
    myProject = project;
    myWord = word;
  }

  @Override
  public @NotNull SearchWordQueryBuilder inScope(@NotNull SearchScope searchScope) {
    myScope = searchScope;
    return this;
  }

  @Override
  public @NotNull SearchWordQueryBuilder inFilesWithLanguage(@NotNull Language language) {
    myLanguage = language;
    return this;
  }

  @Override
  public @NotNull SearchWordQueryBuilder inContexts(@NotNull SearchContext @NotNull ... contexts) {
    myContexts.addAll(List.of(contexts));
    return this;
  }

  @Override
  public <T> @NotNull Query<T> buildQuery(@NotNull LeafOccurrenceMapper<T> mapper) {
    SearchScope scope = myScope != null ? myScope : GlobalSearchScope.allScope(myProject);
    Language language = myLanguage;
    Set<SearchContext> contexts = myContexts.isEmpty() ? EnumSet.allOf(SearchContext.class) : EnumSet.copyOf(myContexts);
    return new AbstractQuery<>() {
      @Override
      protected boolean processResults(@NotNull Processor<? super T> consumer) {
        // Reads the whole text of every file of the matching types rather than first narrowing the
        // files with the platform's word index, so the work grows with the total text in scope.
        for (PsiElement scopeElement : scopeElements(scope, language)) {
          for (LeafOccurrence occurrence : occurrences(scopeElement, contexts)) {
            for (T result : mapper.mapOccurrence(occurrence)) {
              if (!consumer.process(result)) return false;
            }
          }
        }
        return true;
      }
    };
  }

  private @NotNull List<PsiElement> scopeElements(@NotNull SearchScope scope, @Nullable Language language) {
    List<PsiElement> result = new ArrayList<>();
    if (scope instanceof LocalSearchScope local) {
      for (PsiElement element : local.getScope()) {
        if (language == null || element.getLanguage().isKindOf(language)) result.add(element);
      }
    }
    else if (scope instanceof GlobalSearchScope global) {
      Set<FileType> fileTypes = new LinkedHashSet<>();
      for (Language each : Language.getRegisteredLanguages()) {
        if ((language == null || each.isKindOf(language)) && each.getAssociatedFileType() != null) fileTypes.add(each.getAssociatedFileType());
      }
      PsiManager manager = PsiManager.getInstance(myProject);
      for (FileType fileType : fileTypes) {
        for (VirtualFile file : FileTypeIndex.getFiles(fileType, global)) {
          PsiFile psiFile = manager.findFile(file);
          if (psiFile != null) result.add(psiFile);
        }
      }
    }
    return result;
  }

  private @NotNull List<LeafOccurrence> occurrences(@NotNull PsiElement scopeElement, @NotNull Set<SearchContext> contexts) {
    List<LeafOccurrence> result = new ArrayList<>();
    PsiFile file = scopeElement.getContainingFile();
    if (file == null || myWord.isEmpty()) return result;
    String text = file.getText();
    TextRange range = scopeElement.getTextRange();
    for (int offset = text.indexOf(myWord, range.getStartOffset());
         offset >= 0 && offset + myWord.length() <= range.getEndOffset();
         offset = text.indexOf(myWord, offset + 1)) {
      if (!isWholeWord(text, offset)) continue;
      PsiElement leaf = file.findElementAt(offset);
      if (leaf == null || !contexts.contains(contextOf(leaf))) continue;
      result.add(new LeafOccurrence(scopeElement, leaf, offset - leaf.getTextRange().getStartOffset()));
    }
    return result;
  }

  /**
   * Uses Java identifier chars as the word boundary in place of the platform's index word
   * splitting: "foo" matches in "x.foo(" but not in "foobar" or "_foo"; a word such as ".x" has no
   * check at its start.
   */
  private boolean isWholeWord(@NotNull String text, int offset) {
    int end = offset + myWord.length();
    boolean startsWord = Character.isJavaIdentifierPart(myWord.charAt(0));
    boolean endsWord = Character.isJavaIdentifierPart(myWord.charAt(myWord.length() - 1));
    if (startsWord && offset > 0 && Character.isJavaIdentifierPart(text.charAt(offset - 1))) return false;
    return !(endsWord && end < text.length() && Character.isJavaIdentifierPart(text.charAt(end)));
  }

  private static @NotNull SearchContext contextOf(@NotNull PsiElement leaf) {
    for (PsiElement e = leaf; e != null && !(e instanceof PsiFile); e = e.getParent()) {
      if (e instanceof PsiComment) return SearchContext.IN_COMMENTS;
    }
    return TextOccurrencesUtilBase.isStringLiteralElement(leaf) ? SearchContext.IN_STRINGS : SearchContext.IN_CODE;
  }
}
