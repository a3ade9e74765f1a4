/*
 * Builds an intention preview for an RBS symbol by finding its first declaration and showing that
 * declaration's text as a diff against empty text. The text has the declaration's starting column
 * of spaces stripped from each line and is labelled with a project-relative file path.
 */
package com.intellij.lang.ruby.rbs.codeInsight.intentions.preview;

import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo;
import com.intellij.lang.ruby.rbs.model.psi.declaration.RbsPsiSymbolDeclarationSearcher;
import com.intellij.model.Symbol;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.ruby.rbs.common.RbsFileType;
import com.intellij.util.ObjectUtils;

import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.navigation.TargetPresentationUtil;

public final class RbsIntentionPreviewInfoUtil {
  private RbsIntentionPreviewInfoUtil() {
  }

  @NotNull
  public static IntentionPreviewInfo generateEditPreview(@NotNull Project project,
                                                         @NotNull SearchScope searchScope,
                                                         @NotNull Symbol symbol) {
    // Edit and navigate previews share one implementation, so they render identically.
    return generateSymbolPreview(project, searchScope, symbol);
  }

  @NotNull
  public static IntentionPreviewInfo generateNavigatePreview(@NotNull Project project,
                                                             @NotNull SearchScope searchScope,
                                                             @NotNull Symbol symbol) {
    return generateSymbolPreview(project, searchScope, symbol);
  }

  @NotNull
  private static IntentionPreviewInfo generateSymbolPreview(@NotNull Project project,
                                                            @NotNull SearchScope searchScope,
                                                            @NotNull Symbol symbol) {
    // A Ref holds the result because the lambda cannot assign a local variable.
    final var declarationRef = new Ref<PsiElement>();
    // Only the first declaration found is used for the preview
    RbsPsiSymbolDeclarationSearcher.processDeclarations(project, searchScope, symbol, symbolDeclaration -> {
        declarationRef.set(symbolDeclaration.getDeclaringElement());
        // Returning false stops the search after the first declaration.
        return false;
    });

    final var declaration = declarationRef.get();
    if (declaration == null) return IntentionPreviewInfo.EMPTY;

    // Stays null when the declaration has no virtual file, such as an in-memory element.
    final String filename = ObjectUtils.doIfNotNull(PsiUtilCore.getVirtualFile(declaration),
                                                    f -> TargetPresentationUtil.getRelativePath(project, f));
    // Example: a declaration at column 4 yields four spaces, so a body line with six leading
    // spaces keeps two.
    final String indent = " ".repeat(getLineIndent(project, declaration));

    // trimStart only removes the exact space prefix, so tab-indented or shallower lines are left
    // unchanged.
    final String text = declaration.getText().lines()
      .map(it -> StringUtil.trimStart(it, indent))
      .collect(Collectors.joining("\n"));

    // The empty original text makes the whole declaration appear as added, highlighted as RBS.
    return new IntentionPreviewInfo.CustomDiff(RbsFileType.INSTANCE, filename, "", text);
  }

  private static int getLineIndent(@NotNull Project project, @NotNull PsiElement element) {
    final PsiFile containingFile = element.getContainingFile();
    final Document document = ObjectUtils.doIfNotNull(containingFile, PsiDocumentManager.getInstance(project)::getDocument);

    // Without a document the indent is 0 and the text is shown as is.
    if (document == null) return 0;

    final int offset = element.getTextOffset();
    final int lineNumber = document.getLineNumber(offset);
    final int lineOffset = document.getLineStartOffset(lineNumber);

    // Column of the element's text offset within its line, clamped at zero.
    return Math.max(offset - lineOffset, 0);
  }
}
