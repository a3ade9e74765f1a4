// Stand-in helper (not in the Ruby plugin's API): the node types of the stand-in's Ruby parser and their PSI.
package org.jetbrains.plugins.ruby.ruby.lang.parser;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.REmptyListOfExpressionsImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyPsiImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.baseString.RDStringLiteralImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.baseString.RStringLiteralImpl;

public final class RubyElementTypes {
  public static final class RubyElementType extends IElementType {
    private final Function<ASTNode, PsiElement> myFactory;

    RubyElementType(@NotNull String name, @NotNull Function<ASTNode, PsiElement> factory) {
      super(name, RubyLanguage.INSTANCE);
      myFactory = factory;
    }

    public @NotNull PsiElement createPsi(@NotNull ASTNode node) {
      return myFactory.apply(node);
    }
  }

  public static final IFileElementType FILE = new IFileElementType("RUBY_FILE", RubyLanguage.INSTANCE);

  public static final RubyElementType COMPOUND_STATEMENT = type("COMPOUND_STATEMENT", RubyPsiImpl.CompoundStatement::new);
  public static final RubyElementType CLASS = type("CLASS", RubyPsiImpl.ClassImpl::new);
  public static final RubyElementType OBJECT_CLASS = type("OBJECT_CLASS", RubyPsiImpl.ObjectClass::new);
  public static final RubyElementType MODULE = type("MODULE", RubyPsiImpl.ModuleImpl::new);
  public static final RubyElementType CLASS_NAME = type("CLASS_NAME", RubyPsiImpl.Name::new);
  public static final RubyElementType METHOD = type("METHOD", RubyPsiImpl.Method::new);
  public static final RubyElementType SINGLETON_METHOD = type("SINGLETON_METHOD", RubyPsiImpl.SingletonMethod::new);
  public static final RubyElementType METHOD_NAME = type("METHOD_NAME", RubyPsiImpl.Expression::new);
  public static final RubyElementType CLASS_OBJECT = type("CLASS_OBJECT", RubyPsiImpl.ClassObject::new);
  public static final RubyElementType FUNCTION_ARGUMENT_LIST = type("FUNCTION_ARGUMENT_LIST", RubyPsiImpl.FunctionArgumentList::new);
  public static final RubyElementType ARGUMENT_LIST = type("ARGUMENT_LIST", RubyPsiImpl.ArgumentList::new);
  public static final RubyElementType BLOCK_ARGUMENTS = type("BLOCK_ARGUMENTS", RubyPsiImpl.ArgumentList::new);
  public static final RubyElementType ARGUMENT = type("ARGUMENT", RubyPsiImpl.Argument::new);
  public static final RubyElementType CALL = type("CALL", RubyPsiImpl.Call::new);
  public static final RubyElementType LIST_OF_EXPRESSIONS = type("LIST_OF_EXPRESSIONS", RubyPsiImpl.ListOfExpressions::new);
  public static final RubyElementType EMPTY_LIST_OF_EXPRESSIONS = type("EMPTY_LIST_OF_EXPRESSIONS", REmptyListOfExpressionsImpl::new);
  public static final RubyElementType ARGUMENT_TO_BLOCK = type("ARGUMENT_TO_BLOCK", RubyPsiImpl.ArgumentToBlock::new);
  public static final RubyElementType SPLAT = type("SPLAT", RubyPsiImpl.Expression::new);
  public static final RubyElementType DOUBLE_SPLAT = type("DOUBLE_SPLAT", RubyPsiImpl.Expression::new);
  public static final RubyElementType FORWARDING = type("FORWARDING", RubyPsiImpl.Expression::new);
  public static final RubyElementType BLOCK_CALL = type("BLOCK_CALL", RubyPsiImpl.BlockCall::new);
  public static final RubyElementType CODE_BLOCK = type("CODE_BLOCK", RubyPsiImpl.CodeBlock::new);
  public static final RubyElementType ASSIGNMENT = type("ASSIGNMENT", RubyPsiImpl.Assignment::new);
  public static final RubyElementType MULTIPLE_ASSIGNMENT = type("MULTIPLE_ASSIGNMENT", RubyPsiImpl.Expression::new);
  public static final RubyElementType BINARY = type("BINARY", RubyPsiImpl.Binary::new);
  public static final RubyElementType UNARY = type("UNARY", RubyPsiImpl.Expression::new);
  public static final RubyElementType TERNARY = type("TERNARY", RubyPsiImpl.Expression::new);
  public static final RubyElementType ASSOC = type("ASSOC", RubyPsiImpl.Assoc::new);
  public static final RubyElementType ASSOC_KEY = type("ASSOC_KEY", RubyPsiImpl.AssocKey::new);
  public static final RubyElementType ASSOC_LIST = type("ASSOC_LIST", RubyPsiImpl.AssocList::new);
  public static final RubyElementType ARRAY = type("ARRAY", RubyPsiImpl.Expression::new);
  public static final RubyElementType STRING = type("STRING", RStringLiteralImpl::new);
  public static final RubyElementType DSTRING = type("DSTRING", RDStringLiteralImpl::new);
  public static final RubyElementType SYMBOL = type("SYMBOL", RubyPsiImpl.Symbol::new);
  public static final RubyElementType REGEXP = type("REGEXP", RubyPsiImpl.Expression::new);
  public static final RubyElementType WORDS = type("WORDS", RubyPsiImpl.Expression::new);
  public static final RubyElementType NUMBER = type("NUMBER", RubyPsiImpl.Expression::new);
  public static final RubyElementType CONSTANT = type("CONSTANT", RubyPsiImpl.Constant::new);
  public static final RubyElementType COLON_REFERENCE = type("COLON_REFERENCE", RubyPsiImpl.ColonReference::new);
  public static final RubyElementType IDENTIFIER = type("IDENTIFIER", RubyPsiImpl.Identifier::new);
  /** A method name in {@code alias} or {@code undef}. */
  public static final RubyElementType FNAME = type("FNAME", RubyPsiImpl.Expression::new);
  public static final RubyElementType PSEUDO_CONSTANT = type("PSEUDO_CONSTANT", RubyPsiImpl.PseudoConstant::new);
  public static final RubyElementType INSTANCE_VARIABLE = type("INSTANCE_VARIABLE", RubyPsiImpl.InstanceVariable::new);
  public static final RubyElementType CLASS_VARIABLE = type("CLASS_VARIABLE", RubyPsiImpl.ClassVariable::new);
  public static final RubyElementType GLOBAL_VARIABLE = type("GLOBAL_VARIABLE", RubyPsiImpl.GlobalVariable::new);
  public static final RubyElementType ALIAS = type("ALIAS", RubyPsiImpl.Alias::new);
  public static final RubyElementType YIELD = type("YIELD", RubyPsiImpl.Yield::new);
  /** {@code return}, {@code break}, {@code next}... */
  public static final RubyElementType JUMP = type("JUMP", RubyPsiImpl.Expression::new);
  /** {@code if}, {@code unless}, {@code while}, {@code until}, {@code case}, {@code for}, {@code begin} and modifiers. */
  public static final RubyElementType CONTROL = type("CONTROL", RubyPsiImpl.Expression::new);
  public static final RubyElementType PARENTHESIZED = type("PARENTHESIZED", RubyPsiImpl.Expression::new);
  public static final RubyElementType LAMBDA = type("LAMBDA", RubyPsiImpl.Expression::new);
  public static final RubyElementType UNDEF = type("UNDEF", RubyPsiImpl.Expression::new);

  public static final TokenSet ASSIGNABLE =
    TokenSet.create(IDENTIFIER, CONSTANT, COLON_REFERENCE, INSTANCE_VARIABLE, CLASS_VARIABLE, GLOBAL_VARIABLE, CALL, SPLAT);

  private RubyElementTypes() {
  }

  private static @NotNull RubyElementType type(@NotNull String name, @NotNull Function<ASTNode, PsiElement> factory) {
    return new RubyElementType(name, factory);
  }
}
