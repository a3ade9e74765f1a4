// Stand-in helper (not in the JavaScript plugin's API): the PSI classes of the stand-in's JavaScript parser.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSLexer;
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSField;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.Set;

public final class JSPsiImpl {
  private static final Set<String> KEYWORDS = Set.of("class", "extends", "function", "async", "get", "set", "static");

  private JSPsiImpl() {
  }

  public static class Element extends ASTWrapperPsiElement {
    public Element(@NotNull ASTNode node) {
      super(node);
    }
  }

  abstract static class Named extends Element {
    Named(@NotNull ASTNode node) {
      super(node);
    }

    /** The name: the first direct name or string leaf that is not a keyword, stopping at {@code stop} leaves and nodes. */
    protected @Nullable PsiElement nameLeaf() {
      for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
        IElementType type = PsiUtilCore.getElementType(child);
        if (type == JSElementTypes.ATTRIBUTE_LIST) continue;
        if (type instanceof JSElementTypes.JSElementType || List.of(":", "=", "(").contains(child.getText())) break;
        if ((type == JSLexer.IDENTIFIER || type == JSLexer.STRING || type == JSLexer.LITERAL) && !KEYWORDS.contains(child.getText())) {
          return child;
        }
      }
      return null;
    }

    @Override
    public @Nullable String getName() {
      PsiElement leaf = nameLeaf();
      return leaf == null ? null : unquote(leaf.getText());
    }

    public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
      // Always throws here, whereas the plugin's named JavaScript elements can be renamed through
      // setName.
      throw new IncorrectOperationException("Renaming JavaScript elements is not supported");
    }

    @Override
    public int getTextOffset() {
      PsiElement leaf = nameLeaf();
      return leaf != null ? leaf.getTextOffset() : super.getTextOffset();
    }
  }

  static @NotNull String unquote(@NotNull String text) {
    if (text.isEmpty() || "'\"`".indexOf(text.charAt(0)) < 0) return text;
    StringBuilder sb = new StringBuilder();
    int end = text.length() > 1 && text.charAt(text.length() - 1) == text.charAt(0) ? text.length() - 1 : text.length();
    for (int i = 1; i < end; i++) {
      char c = text.charAt(i);
      if (c == '\\' && i + 1 < end) c = switch (c = text.charAt(++i)) { case 'n' -> '\n'; case 't' -> '\t'; default -> c; };
      sb.append(c);
    }
    return sb.toString();
  }

  public static final class ClassImpl extends Named implements JSClass {
    public ClassImpl(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @Nullable JSField findFieldByName(@NotNull String name) {
      for (JSField field : findChildrenByClass(JSField.class)) if (name.equals(field.getName())) return field;
      return null;
    }

    @Override
    public @Nullable JSFunction findFunctionByName(@NotNull String name) {
      for (JSFunction function : getFunctions()) if (name.equals(function.getName())) return function;
      return null;
    }

    @Override
    public JSFunction @NotNull [] getFunctions() {
      return findChildrenByClass(JSFunction.class);
    }
  }

  public static final class FieldImpl extends Named implements JSField {
    public FieldImpl(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @Nullable JSExpression getInitializer() {
      return findChildByClass(JSExpression.class);
    }

    @Override
    public boolean hasModifier(@NotNull JSAttributeList.ModifierType modifier) {
      JSAttributeList list = findChildByClass(JSAttributeList.class);
      // Reads only the attribute list's text, split on whitespace, for the lowercased enum name:
      // "static async" contains "static", so STATIC is found; the plugin checks parsed modifiers
      // instead of text.
      return list != null && List.of(list.getText().split("\\s+")).contains(modifier.name().toLowerCase());
    }
  }

  public static final class AttributeListImpl extends Element implements JSAttributeList {
    public AttributeListImpl(@NotNull ASTNode node) {
      super(node);
    }
  }

  public static final class FunctionImpl extends Named implements JSFunction {
    public FunctionImpl(@NotNull ASTNode node) {
      super(node);
    }
  }

  public static final class PropertyImpl extends Named implements JSProperty {
    public PropertyImpl(@NotNull ASTNode node) {
      super(node);
    }
  }

  public static class ExpressionImpl extends Element implements JSExpression {
    public ExpressionImpl(@NotNull ASTNode node) {
      super(node);
    }

  }

  public static final class LiteralImpl extends ExpressionImpl implements JSLiteralExpression {
    public LiteralImpl(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @Nullable String getStringValue() {
      return PsiUtilCore.getElementType(getFirstChild()) == JSLexer.STRING ? unquote(getText()) : null;
    }
  }

  public static final class ArrayImpl extends ExpressionImpl implements JSArrayLiteralExpression {
    public ArrayImpl(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public JSExpression @NotNull [] getExpressions() {
      return findChildrenByClass(JSExpression.class);
    }
  }

  public static final class ObjectImpl extends ExpressionImpl implements JSObjectLiteralExpression {
    public ObjectImpl(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public JSProperty @NotNull [] getProperties() {
      return findChildrenByClass(JSProperty.class);
    }
  }

  public static final class CallImpl extends ExpressionImpl implements JSCallExpression {
    public CallImpl(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @Nullable JSExpression getMethodExpression() {
      return findChildByClass(JSExpression.class);
    }

    @Override
    public JSExpression @NotNull [] getArguments() {
      PsiElement arguments = findChildByType(JSElementTypes.ARGUMENTS);
      return PsiTreeUtil.getChildrenOfTypeAsList(arguments, JSExpression.class).toArray(new JSExpression[0]);
    }
  }

  public static final class ReferenceImpl extends ExpressionImpl implements JSReferenceExpression {
    public ReferenceImpl(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @Nullable String getReferenceName() {
      PsiElement last = getLastChild();
      return PsiUtilCore.getElementType(last) == JSLexer.IDENTIFIER ? last.getText() : null;
    }
  }
}
