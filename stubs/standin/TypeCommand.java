// Stand-in IDE: command "type FILE LINE:COL": the type the Ruby stand-in infers for the expression at the position.
package standin;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;

import java.util.List;

/**
 * Prints {@code TEXT: TYPE} for the innermost Ruby expression (a call with its block) at each position; {@code untyped}
 * when unknown.
 */
final class TypeCommand implements Command {
  @Override
  public void run(@NotNull CommandContext context, @NotNull List<String> args) {
    if (args.size() < 2) throw new IllegalArgumentException("usage: type FILE LINE:COL...");
    PsiFile file = context.psiFile(args.get(0));
    for (String position : args.subList(1, args.size())) {
      PsiElement element = file.findElementAt(context.offset(file.getVirtualFile(), position));
      while (element != null && (!(element instanceof RPsiElement) || element instanceof RListOfExpressions)) element = element.getParent();
      if (element == null || element == file) throw new IllegalArgumentException("No Ruby expression at " + position);
      if (element.getParent() instanceof RBlockCall call && call.getCall() == element) element = call;
      RType type = RTypeUtil.getType(element);
      context.out().println(element.getText() + ": " + (RTypeUtilCore.isNotEmpty(type) ? type.getPresentableName() : "untyped"));
    }
  }
}
