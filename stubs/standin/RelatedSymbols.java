// Stand-in IDE: the goto between Ruby declarations and their signatures (the Ruby plugin's related-symbol navigation).
package standin;

import com.intellij.codeInsight.navigation.SymbolTypeProvider;
import com.intellij.model.Symbol;
import com.intellij.model.psi.PsiSymbolService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.FileTypeIndex;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.plugins.ruby.model.navigation.NavigatableSymbol;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;
import org.jetbrains.plugins.ruby.model.presentation.PresentableSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyQualifiedNameSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyGlobalVariableSymbol;
import org.jetbrains.plugins.ruby.ruby.navigation.RubyAssociatedDeclarationProvider;
import org.jetbrains.plugins.ruby.ruby.navigation.RubyTypeSignatureProvider;

final class RelatedSymbols {
  private RelatedSymbols() {
  }

  /**
   * Ruby files: the innermost declaration (or global variable) at the offset -> its signatures and, as {@code type of TEXT},
   * its symbol types; other files: the symbol declared there -> its Ruby declarations. False when none.
   */
  static boolean gotoRelated(@NotNull CommandContext context, @NotNull PsiFile file, int offset) {
    Project project = context.project();
    SearchScope scope = GlobalSearchScope.allScope(project);
    PsiElement leaf = file.findElementAt(offset);
    int count = 0;
    if (file instanceof RFile) {
      Symbol declaration = leaf != null && leaf.getParent() instanceof RGlobalVariable variable
                           ? new RubyGlobalVariableSymbol(variable.getName()) : RubyTypeSignatureProvider.getParentDeclaration(leaf, true);
      if (declaration == null) return false;
      String text = leaf.getText();
      count += signatures(context, file, text, declaration);
      for (Object provider : Extensions.instances("com.intellij.symbolTypeProvider")) {
        for (Symbol type : ((SymbolTypeProvider)provider).getSymbolTypes(project, declaration)) count += print(context, "type of " + text, type);
      }
    }
    else {
      for (Symbol symbol : TargetSymbols.at(file, offset)) {
        for (RubyAssociatedDeclarationProvider provider : RubyAssociatedDeclarationProvider.EP_NAME.getExtensionList()) {
          if (!provider.isAvailable(project, file)) continue;
          for (Symbol ruby : provider.getAssociatedDeclarations(project, scope, symbol)) {
            count += print(context, TargetSymbols.describe(project, symbol), ruby);
          }
        }
      }
    }
    return count > 0;
  }

  /**
   * A class, module or constant a Ruby reference resolved to: {@code   PATH:LINE:COL TEXT} of its declarations in the Ruby
   * sources, else (declared only elsewhere) the signatures the type signature providers give for the referencing element.
   */
  static void gotoDeclarations(@NotNull CommandContext context, @NotNull String text, @NotNull RubyQualifiedNameSymbol symbol,
                               @NotNull PsiElement element) {
    List<PsiElement> declarations = SymbolUtil.declarations(context.project()).getOrDefault(symbol.getFqn(), List.of());
    declarations.forEach(declaration -> context.out().println("  " + place(context, declaration)));
    if (declarations.isEmpty()) signatures(context, element.getContainingFile(), text, PsiSymbolService.getInstance().asSymbol(element));
  }

  private static int signatures(@NotNull CommandContext context, @NotNull PsiFile file, @NotNull String text, @NotNull Symbol declaration) {
    Project project = context.project();
    int count = 0;
    for (RubyTypeSignatureProvider provider : RubyTypeSignatureProvider.EP_NAME.getExtensionList()) {
      if (!provider.isAvailable(project, file)) continue;
      for (Symbol signature : provider.getTypeSignatures(project, GlobalSearchScope.allScope(project), declaration)) {
        count += print(context, text, signature);
      }
    }
    return count;
  }

  private static int print(@NotNull CommandContext context, @NotNull String text, @NotNull Symbol symbol) {
    PsiElement element = PsiSymbolService.getInstance().extractElementFromSymbol(symbol);
    List<String> places = new ArrayList<>();
    if (element != null) places.add(place(context, element));
    if (symbol instanceof RubyGlobalVariableSymbol global) {
      for (VirtualFile vf : FileTypeIndex.getFiles(RubyFileType.RUBY, GlobalSearchScope.projectScope(context.project()))) {
        for (RGlobalVariable variable : PsiTreeUtil.findChildrenOfType(PsiManager.getInstance(context.project()).findFile(vf), RGlobalVariable.class)) {
          if (variable.getName().equals(global.getName()) && RubyPsiUtilCore.isDeclaration(variable)) places.add(place(context, variable));
        }
      }
    }
    if (symbol instanceof NavigatableSymbol navigatable && !(symbol instanceof PresentableSymbol)) {
      for (NavigationTarget target : navigatable.getNavigationTargets(context.project())) places.add(TargetSymbols.target(context, target));
    }
    places.forEach(place -> context.out().println(text + " -> " + place));
    if (!places.isEmpty()) return places.size();
    context.out().println(text + " -> " + TargetSymbols.describe(context.project(), symbol));
    if (symbol instanceof NavigatableSymbol navigatable) {
      for (NavigationTarget target : navigatable.getNavigationTargets(context.project())) {
        context.out().println("  " + TargetSymbols.target(context, target));
      }
    }
    return 1;
  }

  private static @NotNull String place(@NotNull CommandContext context, @NotNull PsiElement element) {
    return TargetSymbols.place(context, element.getContainingFile(), TextRange.from(element.getTextOffset(), 0));
  }
}
