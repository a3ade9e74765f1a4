// Stand-in for the Ruby plugin's RubyPsiUtil: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RArgumentToBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public final class RubyPsiUtil {
  private RubyPsiUtil() {
  }

  /** The arguments of the call, the index arguments of {@code a[i]} included. */
  public static @NotNull List<RPsiElement> getCallArgumentsIncludingIndexes(@NotNull RPossibleCall call) {
    return call.getArguments();
  }

  public static @Nullable String getCallCommand(@Nullable PsiElement element) {
    return element instanceof RPossibleCall call ? call.getCommand() : null;
  }

  /** The command, or for {@code super} the name of the method it is in. */
  public static @Nullable String getCallCommandFollowingSuper(@NotNull RPossibleCall call) {
    if (!isSuperCall(call)) return getCallCommand(call);
    RMethod method = getContainingRMethod(call);
    return method == null ? null : method.getName();
  }

  public static boolean isSuperCall(@Nullable PsiElement element) {
    if (element instanceof RBlockCall blockCall) element = blockCall.getCall();
    return element instanceof RCall call && call.getPsiCommand().getNode().getElementType() == RubyTokenTypes.kSUPER;
  }

  public static boolean isCallWithCommand(@Nullable PsiElement element, @Nullable String command) {
    return command != null && command.equals(getCallCommand(element));
  }

  /** Whether the call gets a block: a {@code &block} argument or a {@code { }}/{@code do end} block. */
  public static boolean isBlockGivenToPsiElement(@Nullable PsiElement element) {
    if (element instanceof RBlockCall) return true;
    if (element instanceof RCall call && element.getParent() instanceof RBlockCall blockCall && blockCall.getCall() == call) return true;
    return element instanceof RPossibleCall call && call.getArguments().stream().anyMatch(RArgumentToBlock.class::isInstance);
  }

  public static @Nullable RMethod getContainingRMethod(@Nullable PsiElement element) {
    return PsiTreeUtil.getParentOfType(element, RMethod.class);
  }

  /** The range of the text between the string's delimiters, relative to the string. */
  public static @NotNull TextRange getContentTextRangeInElement(@NotNull RStringLiteral string) {
    String content = string.getContent();
    int start = string.getText().indexOf(content, string.getText().startsWith("%") ? 2 : 1);
    return start < 0 ? TextRange.EMPTY_RANGE : TextRange.from(start, content.length());
  }
}
