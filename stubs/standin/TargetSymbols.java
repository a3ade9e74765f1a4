// Stand-in IDE: the symbols at a position (declared or referenced there), the scope searches use, and how commands print them.
package standin;

import com.intellij.model.Symbol;
import com.intellij.model.psi.ImplicitReferenceProvider;
import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.model.psi.PsiSymbolReference;
import com.intellij.model.psi.PsiSymbolReferenceService;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;
import org.jetbrains.plugins.ruby.model.presentation.PresentableSymbol;
import org.jetbrains.plugins.ruby.model.presentation.SymbolPresentation;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiSymbolDeclarationService;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class TargetSymbols {
  private TargetSymbols() {
  }

  /** The symbols declared at the offset (innermost declaring element first), else those the innermost reference there resolves to. */
  static @NotNull List<Symbol> at(@NotNull PsiFile file, int offset) {
    Set<Symbol> result = new LinkedHashSet<>();
    PsiElement leaf = file.findElementAt(offset);
    for (PsiElement e = leaf; e != null && e != file && result.isEmpty(); e = e.getParent()) {
      for (PsiSymbolDeclaration declaration : PsiSymbolDeclarationService.getInstance().getDeclarations(e)) {
        if (declaration.getAbsoluteRange().containsOffset(offset)) result.add(declaration.getSymbol());
      }
    }
    if (result.isEmpty()) {
      PsiSymbolReference reference = reference(file, leaf, offset);
      if (reference != null) result.addAll(reference.resolveReference());
    }
    return new ArrayList<>(result);
  }

  static @Nullable PsiSymbolReference reference(@NotNull PsiFile file, @Nullable PsiElement leaf, int offset) {
    for (PsiElement e = leaf; e != null && e != file; e = e.getParent()) {
      List<PsiSymbolReference> references = new ArrayList<>(ExtensionsKt.getSymbolReferences(e, PsiSymbolReference.class));
      references.addAll(PsiSymbolReferenceService.getService().getReferences(e, PsiSymbolReference.class));
      for (PsiSymbolReference reference : references) {
        if (reference.getAbsoluteRange().containsOffset(offset)) return reference;
      }
    }
    if (leaf == null) return null;
    for (ImplicitReferenceProvider provider : ImplicitReferenceProvider.EP_NAME.getExtensionList()) {
      PsiSymbolReference reference = provider.getImplicitReference(leaf, offset - leaf.getTextRange().getStartOffset());
      if (reference != null) return reference;
    }
    return null;
  }

  /** Where usages are searched: the project's files in the resolve scope of the file, within the target's maximal scope. */
  static @NotNull SearchScope searchScope(@NotNull PsiFile file, @Nullable SearchScope maximalScope) {
    SearchScope scope = GlobalSearchScope.projectScope(file.getProject()).intersectWith(file.getResolveScope());
    return maximalScope == null ? scope : scope.intersectWith(maximalScope);
  }

  /** {@code NAME (DESCRIPTION) [ICON]}, the icon as the registered presentation customizers give it. */
  static @NotNull String describe(@NotNull Project project, @NotNull Symbol symbol) {
    if (!(symbol instanceof PresentableSymbol presentable)) return symbol.toString();
    SymbolPresentation presentation = presentable.getPresentation(project, GlobalSearchScope.allScope(project));
    return presentation.name() + " (" + presentation.longDescription() + ")" + (presentation.icon() == null ? "" : " [" + presentation.icon() + "]");
  }

  /** {@code " [ICON]"} when a registered presentation customizer gives the symbol an icon of its own, else empty. */
  static @NotNull String customIcon(@NotNull Project project, @NotNull Symbol symbol) {
    if (!(symbol instanceof PresentableSymbol presentable)) return "";
    Object icon = presentable.getPresentation(project, GlobalSearchScope.allScope(project)).icon();
    return icon == null || icon == presentable.getPresentation().icon() ? "" : " [" + icon + "]";
  }

  /** {@code PATH:LINE NAME (CONTAINER) [ICON]} of a navigation target. */
  static @NotNull String target(@NotNull CommandContext context, @NotNull NavigationTarget target) {
    TargetPresentation presentation = target.computePresentation();
    VirtualFile file = target.location().getFile();
    String place = file == null ? "" : context.path(file) + ":" + (context.document(file).getLineNumber(target.location().getOffset()) + 1) + " ";
    String container = presentation.getContainerText();
    return place + presentation.getPresentableText() + (container == null || container.isEmpty() ? "" : " (" + container + ")") +
           (presentation.getIcon() == null ? "" : " [" + presentation.getIcon() + "]");
  }

  /** {@code PATH:LINE:COL} of the range start and the trimmed text of its line. */
  static @NotNull String place(@NotNull CommandContext context, @NotNull PsiFile file, @NotNull TextRange range) {
    Document document = context.document(file.getVirtualFile());
    int line = document.getLineNumber(range.getStartOffset());
    String text = document.getText(new TextRange(document.getLineStartOffset(line), document.getLineEndOffset(line))).trim();
    return context.path(file.getVirtualFile()) + ":" + context.position(document, range.getStartOffset()) + " " + text;
  }
}
