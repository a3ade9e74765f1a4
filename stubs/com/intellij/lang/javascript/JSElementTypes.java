// Stand-in helper (not in the JavaScript plugin's API): the node types of the stand-in's JavaScript parser and their PSI.
package com.intellij.lang.javascript;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.impl.JSPsiImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import org.jetbrains.annotations.NotNull;

import java.util.function.Function;

public final class JSElementTypes {
  public static final class JSElementType extends IElementType {
    private final Function<ASTNode, PsiElement> myFactory;

    JSElementType(@NotNull String name, @NotNull Function<ASTNode, PsiElement> factory) {
      super(name, JavascriptLanguage.INSTANCE);
      myFactory = factory;
    }

    public @NotNull PsiElement createPsi(@NotNull ASTNode node) {
      return myFactory.apply(node);
    }
  }

  public static final IFileElementType FILE = new IFileElementType("JS_FILE", JavascriptLanguage.INSTANCE);
  public static final JSElementType IMPORT = new JSElementType("JS_IMPORT", JSPsiImpl.Element::new);
  public static final JSElementType BLOCK = new JSElementType("JS_BLOCK", JSPsiImpl.Element::new);
  public static final JSElementType PARAMETERS = new JSElementType("JS_PARAMETERS", JSPsiImpl.Element::new);
  public static final JSElementType ARGUMENTS = new JSElementType("JS_ARGUMENTS", JSPsiImpl.Element::new);
  public static final JSElementType CLASS = new JSElementType("JS_CLASS", JSPsiImpl.ClassImpl::new);
  public static final JSElementType FIELD = new JSElementType("JS_FIELD", JSPsiImpl.FieldImpl::new);
  public static final JSElementType ATTRIBUTE_LIST = new JSElementType("JS_ATTRIBUTE_LIST", JSPsiImpl.AttributeListImpl::new);
  public static final JSElementType FUNCTION = new JSElementType("JS_FUNCTION", JSPsiImpl.FunctionImpl::new);
  public static final JSElementType PROPERTY = new JSElementType("JS_PROPERTY", JSPsiImpl.PropertyImpl::new);
  public static final JSElementType LITERAL = new JSElementType("JS_LITERAL_EXPRESSION", JSPsiImpl.LiteralImpl::new);
  public static final JSElementType ARRAY = new JSElementType("JS_ARRAY_LITERAL", JSPsiImpl.ArrayImpl::new);
  public static final JSElementType OBJECT = new JSElementType("JS_OBJECT_LITERAL", JSPsiImpl.ObjectImpl::new);
  public static final JSElementType CALL = new JSElementType("JS_CALL", JSPsiImpl.CallImpl::new);
  public static final JSElementType REFERENCE = new JSElementType("JS_REFERENCE", JSPsiImpl.ReferenceImpl::new);
  /** Any other expression: operators, parentheses, indexing. */
  public static final JSElementType EXPRESSION = new JSElementType("JS_EXPRESSION", JSPsiImpl.ExpressionImpl::new);

  private JSElementTypes() {
  }
}
