// Stand-in IDE: command "goto FILE LINE:COL": the symbols referenced at the position and where each is declared.
package standin;

import com.intellij.model.Symbol;
import com.intellij.model.psi.PsiSymbolReference;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.navigation.NavigatableSymbol;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;
import org.jetbrains.plugins.ruby.model.presentation.PresentableSymbol;
import org.jetbrains.plugins.ruby.model.presentation.SymbolPresentation;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyQualifiedNameSymbol;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the innermost reference whose range holds the position (the own references of the element there and of its
 * parents, then the implicit references of the leaf) and prints {@code TEXT -> SYMBOL (DESCRIPTION)} for each symbol it
 * resolves to, then {@code   PATH:LINE NAME} for each navigation target of the symbol; for a class, module or constant
 * a Ruby constant resolved to, its Ruby declarations or else its signatures ({@link RelatedSymbols#gotoDeclarations}).
 */
final class GotoCommand implements Command {
  @Override
  public void run(@NotNull CommandContext context, @NotNull List<String> args) {
    if (args.size() != 2) throw new IllegalArgumentException("usage: goto FILE LINE:COL");
    PsiFile file = context.psiFile(args.get(0));
    int offset = context.offset(file.getVirtualFile(), args.get(1));
    PsiSymbolReference reference = TargetSymbols.reference(file, file.findElementAt(offset), offset);
    if (reference == null) {
      if (!PsiReferenceTargets.gotoReference(context, file, offset) && !RelatedSymbols.gotoRelated(context, file, offset)) {
        context.out().println("No reference at " + args.get(1));
      }
      return;
    }
    String text = PsiSymbolReference.getReferenceText(reference);
    List<? extends Symbol> symbols = new ArrayList<>(reference.resolveReference());
    if (symbols.isEmpty()) context.out().println(text + " -> unresolved");
    for (Symbol symbol : symbols) {
      context.out().println(text + " -> " + describe(symbol) + TargetSymbols.customIcon(context.project(), symbol));
      if (symbol instanceof RubyQualifiedNameSymbol named) RelatedSymbols.gotoDeclarations(context, text, named, reference.getElement());
      if (!(symbol instanceof NavigatableSymbol navigatable)) continue;
      for (NavigationTarget target : navigatable.getNavigationTargets(context.project())) {
        var location = target.location();
        if (location.getFile() == null) continue;
        Document document = context.document(location.getFile());
        context.out().println("  " + context.path(location.getFile()) + ":" + (document.getLineNumber(location.getOffset()) + 1) + " " +
                              target.computePresentation().getPresentableText());
      }
    }
  }

  private static @NotNull String describe(@NotNull Symbol symbol) {
    if (!(symbol instanceof PresentableSymbol presentable)) return symbol.toString();
    SymbolPresentation presentation = presentable.getPresentation();
    return presentation.name() + " (" + presentation.longDescription() + ")";
  }
}
