// Stand-in for the Ruby plugin's RubyInterpretUtil: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.interpret;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;

public final class RubyInterpretUtil {
  private RubyInterpretUtil() {
  }

  /** The value of a string or symbol literal without substitutions, else null. */
  public static @Nullable String evaluateStringOrSymbolElement(@Nullable PsiElement element) {
    if (element instanceof RSymbol symbol) return symbol.getValue();
    if (element instanceof RStringLiteral string && !string.hasExpressionSubstitutions()) return unescape(string.getContent());
    return null;
  }

  /** The element passed as {@code option: value} among the arguments. */
  public static @Nullable RPsiElement getOptionValueElement(@NotNull List<? extends PsiElement> arguments, @NotNull String option) {
    for (PsiElement argument : arguments) {
      if (argument instanceof RAssoc assoc && assoc.getKeyText().equals(option)) return assoc.getValue();
    }
    return null;
  }

  /** The string or symbol value of the call's {@code option:} argument. */
  public static @Nullable String evaluateOptionValue(@NotNull RPossibleCall call, @NotNull String option) {
    return evaluateStringOrSymbolElement(getOptionValueElement(call.getArguments(), option));
  }

  private static @NotNull String unescape(@NotNull String text) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\\' && i + 1 < text.length()) {
        char n = text.charAt(++i);
        sb.append(switch (n) {
          case 'n' -> '\n';
          case 't' -> '\t';
          default -> n;
        });
      }
      else {
        sb.append(c);
      }
    }
    return sb.toString();
  }
}
