// Stand-in for the Ruby plugin's RTypeUtil: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ThreeState;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicTypeInference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.util.ResolveAncestor;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.util.SymbolHierarchy;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SingletonClassSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RDelegatedType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RModuleType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RUnionTypeImpl;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyPsiImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RColonReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;

/**
 * Types of Ruby expressions as far as the code shows them plainly: literals, {@code Foo.new}, constants naming classes,
 * {@code self}, local variables (their last assignment before the use), and what blocks, parentheses and
 * assignments pass on; calls, parameters, variables and other constants get the type the registered symbolic type
 * inference providers give ({@link SymbolicTypeInference}).
 */
public final class RTypeUtil {
  private static final TypeSet CONTAINERS = TypeSet.of(Type.CLASS, Type.MODULE);

  private RTypeUtil() {
  }

  public static @NotNull RType getType(@Nullable PsiElement element) {
    if (!(element instanceof RPsiElement)) return REmptyType.INSTANCE;
    Project project = element.getProject();
    IElementType type = element.getNode().getElementType();
    String text = element.getText();
    if (type == RubyElementTypes.NUMBER) return RTypeFactory.createTypeByFQN(project, text.contains(".") ? "Float" : "Integer", List.of(), element);
    if (type == RubyElementTypes.STRING || type == RubyElementTypes.DSTRING) return RTypeFactory.createStringType(project);
    if (type == RubyElementTypes.SYMBOL) return RTypeFactory.createSymbolType(project);
    if (type == RubyElementTypes.REGEXP) return RTypeFactory.createTypeByFQN(project, "Regexp", List.of(), element);
    if (type == RubyElementTypes.ARRAY || type == RubyElementTypes.WORDS) {
      List<RType> types = new ArrayList<>();
      if (type == RubyElementTypes.WORDS) types.add(RTypeFactory.createStringType(project));
      PsiElement list = ((RPsiElementBase)element).rubyChild(0);
      if (list instanceof RPsiElementBase base) base.rubyChildren().forEach(e -> types.add(getType(e)));
      return RTypeFactory.createArrayType(project, union(types));
    }
    if (type == RubyElementTypes.ASSOC_LIST) return RTypeFactory.createTypeByFQN(project, "Hash", List.of(), element);
    if (type == RubyElementTypes.PSEUDO_CONSTANT) {
      return switch (text) {
        case "self" -> getTypeForSelf(element);
        case "true" -> RTypeFactory.createTrueType(project);
        case "false" -> RTypeFactory.createFalseType(project);
        case "nil" -> RTypeFactory.createTypeByFQN(project, "NilClass", List.of(), element);
        case "__FILE__" -> RTypeFactory.createStringType(project);
        default -> RTypeFactory.createIntType(project);
      };
    }
    if (element instanceof RConstant || element instanceof RColonReference) {
      FQN fqn = element instanceof RConstant c ? c.getFQNWithNesting() : FQN.of(text.replaceAll("\\s|^::", ""));
      Symbol symbol = findContainer(project, fqn, element);
      if (symbol != null) return new RModuleType(symbol);
    }
    if (element instanceof RColonReference && element.getLastChild() instanceof RConstant constant) return getType(constant);
    if (element instanceof RCall call && "new".equals(call.getCommand()) && call.getReceiver() != null &&
        getType(call.getReceiver()) instanceof RModuleType module) {
      RTypeWithNilability inferred = SymbolicTypeInference.inferType(call);
      return inferred != null ? inferred.getType() : RTypeFactory.createTypeBySymbol(((SingletonClassSymbol)module.getSymbol()).getOriginSymbol());
    }
    if (element instanceof RAssignmentExpression assignment) return getType(assignment.getValue());
    if (element instanceof RCompoundStatement compound) {
      List<RPsiElement> statements = compound.getStatements();
      return statements.isEmpty() ? REmptyType.INSTANCE : getType(statements.get(statements.size() - 1));
    }
    if (type == RubyElementTypes.PARENTHESIZED) return getType(((RPsiElementBase)element).rubyChild(0));
    if (element instanceof RBinaryExpression binary && (binary.getOperation().getText().equals("||") || binary.getOperation().getText().equals("&&"))) {
      return union(List.of(getType(binary.getLeftOperand()), getType(binary.getRightOperand())));
    }
    if (element instanceof RIdentifier identifier) {
      RType local = localVariableType(identifier);
      if (RTypeUtilCore.isNotEmpty(local)) return local;
    }
    if (element instanceof RConstant constant && !constant.isDeclaration()) {
      PsiElement declaration = ContainerUtil.find(SymbolUtil.declarations(project).getOrDefault(constant.getFQNWithNesting(), List.of()),
                                                  RConstant.class::isInstance);
      if (declaration != null) return getType(declaration);
    }
    if (element instanceof RPossibleCall || element instanceof RConstant || element instanceof RField || element instanceof RGlobalVariable ||
        element instanceof RArgument) {
      RTypeWithNilability inferred = SymbolicTypeInference.inferType((RPsiElement)element);
      if (inferred != null) return inferred.getType();
    }
    if (element instanceof RConstant constant && constant.getParent() instanceof RAssignmentExpression assignment) {
      return getType(assignment.getValue());
    }
    return REmptyType.INSTANCE;
  }

  /** The class or module the name used in a nesting stands for: looked up from the innermost nesting outwards. */
  private static @Nullable Symbol findContainer(@NotNull Project project, @NotNull FQN fqn, @Nullable PsiElement element) {
    for (FQN candidate : SymbolUtil.getFQNsInNesting(fqn, element == null ? FQN.INVALID : RubyPsiImpl.nesting(element))) {
      Symbol symbol = SymbolUtil.findConstantByFQN(project, CONTAINERS, candidate, element);
      if (symbol != null) return symbol;
    }
    return null;
  }

  /**
   * The type of the value last assigned to the local variable before the use or by it (in its method or file), as the
   * calls on the variable after that refine it ({@link SymbolicTypeInference#refineReceiverType}).
   */
  private static @NotNull RType localVariableType(@NotNull RIdentifier identifier) {
    RAssignmentExpression last = lastAssignment(identifier);
    if (last == null) return REmptyType.INSTANCE;
    RType result = getType(last.getValue());
    int assigned = last.getTextRange().getEndOffset();
    for (RCall call : PsiTreeUtil.findChildrenOfType(localScope(identifier), RCall.class)) {
      if (call.getTextOffset() >= identifier.getTextOffset()) break;
      if (call.getTextOffset() > assigned && call.getReceiver() instanceof RIdentifier receiver &&
          receiver.getName().equals(identifier.getName()) && !PsiTreeUtil.isAncestor(call, identifier, true)) {
        result = SymbolicTypeInference.refineReceiverType(call, result);
      }
    }
    return result;
  }

  /** Whether the identifier is a local variable: one its method or file assigns before the use or by it. */
  public static boolean isLocalVariable(@NotNull RIdentifier identifier) {
    return lastAssignment(identifier) != null;
  }

  private static @Nullable RAssignmentExpression lastAssignment(@NotNull RIdentifier identifier) {
    RAssignmentExpression result = null;
    for (RAssignmentExpression assignment : PsiTreeUtil.findChildrenOfType(localScope(identifier), RAssignmentExpression.class)) {
      if (assignment.getTextOffset() > identifier.getTextOffset()) break;
      if (assignment.getObject() instanceof RIdentifier variable && variable.getName().equals(identifier.getName()) &&
          (variable == identifier || !PsiTreeUtil.isAncestor(assignment, identifier, true))) {
        result = assignment;
      }
    }
    return result;
  }

  private static @NotNull PsiElement localScope(@NotNull RIdentifier identifier) {
    PsiElement scope = PsiTreeUtil.getParentOfType(identifier, RMethod.class);
    return scope != null ? scope : identifier.getContainingFile();
  }

  /** The type of {@code self} at the element: the instances of its class, or the class itself in class-level code. */
  public static @NotNull RType getTypeForSelf(@NotNull PsiElement element) {
    for (RCodeBlock block = PsiTreeUtil.getParentOfType(element, RCodeBlock.class, true, RMethod.class, RContainer.class); block != null;
         block = PsiTreeUtil.getParentOfType(block, RCodeBlock.class, true, RMethod.class, RContainer.class)) {
      if (!(block.getParent() instanceof RBlockCall call)) continue;
      for (RubyTypeProvider provider : RubyTypeProvider.EP_NAME.getExtensionList()) {
        RType type = provider.getBlockSelfType(call);
        if (type != null) return type;
      }
    }
    Symbol context = SymbolUtil.getScopeContextWithCaching(element);
    if (context == null) return REmptyType.INSTANCE;
    boolean classLevel = ContextImpl.getContext(element).getAccess() == Access.CLASS || context instanceof SingletonClassSymbol;
    if (context.getType() == Type.FILE) return RTypeFactory.createTypeByFQN(element.getProject(), "Object", List.of(), element);
    return classLevel ? new RModuleType(context) : RTypeFactory.createTypeBySymbol(context);
  }

  /** The type of the receiver of a call ({@code self} when it has none); of a block call, its call's. */
  public static @NotNull RType getTypeForReceiver(@NotNull PsiElement call) {
    if (call instanceof RBlockCall blockCall) call = blockCall.getCall();
    if (call instanceof RAssignmentExpression assignment && assignment.getObject() instanceof RCall setter) call = setter;
    if (call instanceof RCall rCall && rCall.getReceiver() != null) return getType(rCall.getReceiver());
    return call instanceof RPossibleCall ? getTypeForSelf(call) : REmptyType.INSTANCE;
  }

  public static @Nullable RSymbolType extractSymbolType(@Nullable RType type) {
    while (type instanceof RDelegatedType delegated) type = delegated.getOriginalType();
    return type instanceof RSymbolType symbolType ? symbolType : null;
  }

  public static @NotNull List<RType> flattenUnionType(@Nullable RType type) {
    if (type == null) return List.of();
    return type instanceof RUnionType union ? union.getTypes() : List.of(type);
  }

  public static @NotNull List<RType> flattenUnionAndIntersectionType(@Nullable RType type) {
    if (type == null) return List.of();
    List<RType> types = type instanceof RUnionType union ? union.getTypes() : type instanceof RIntersectionType i ? i.getTypes() : null;
    if (types == null) return List.of(type);
    List<RType> result = new ArrayList<>();
    for (RType t : types) result.addAll(flattenUnionAndIntersectionType(t));
    return result;
  }

  /** The union of the types; untyped parts drop out when something is known. */
  public static @NotNull RType union(@NotNull Collection<? extends RType> types) {
    List<RType> known = new ArrayList<>();
    for (RType type : types) {
      for (RType t : flattenUnionType(type)) if (RTypeUtilCore.isNotEmpty(t)) known.add(t);
    }
    return RUnionTypeImpl.create(known);
  }

  public static @NotNull RType union(@NotNull RType a, @NotNull RType b) {
    return union(List.of(a, b));
  }

  /**
   * Whether values of the child type are values of the parent type: YES/NO when the child's class is known (by the
   * class hierarchy of the sources and the symbol providers), UNSURE when either is untyped or unknown.
   */
  public static @NotNull ThreeState isSubtype(@Nullable RType child, @Nullable RType parent) {
    if (!RTypeUtilCore.isNotEmpty(child) || !RTypeUtilCore.isNotEmpty(parent)) return ThreeState.UNSURE;
    if (child instanceof RUnionType union) {
      ThreeState result = ThreeState.YES;
      for (RType type : union.getTypes()) {
        ThreeState s = isSubtype(type, parent);
        if (s == ThreeState.NO) return ThreeState.NO;
        if (s == ThreeState.UNSURE) result = ThreeState.UNSURE;
      }
      return result;
    }
    if (parent instanceof RUnionType || parent instanceof RIntersectionType) {
      boolean unsure = false;
      for (RType type : flattenUnionAndIntersectionType(parent)) {
        ThreeState s = isSubtype(child, type);
        if (s == ThreeState.YES) return ThreeState.YES;
        unsure |= s == ThreeState.UNSURE;
      }
      return unsure ? ThreeState.UNSURE : ThreeState.NO;
    }
    Symbol childSymbol = RTypeUtilCore.getBirthTypeSymbol(child);
    Symbol parentSymbol = RTypeUtilCore.getBirthTypeSymbol(parent);
    if (childSymbol == null || parentSymbol == null) return ThreeState.UNSURE;
    if ((child instanceof RModuleType) != (parent instanceof RModuleType)) return ThreeState.UNSURE;
    FQN parentFqn = parentSymbol.getFQNWithNesting();
    if (childSymbol.getFQNWithNesting().equals(parentFqn)) return ThreeState.YES;
    for (ResolveAncestor ancestor : SymbolHierarchy.getAncestorsCaching(childSymbol, null)) {
      if (ancestor.getSymbol().getFQNWithNesting().equals(parentFqn)) return ThreeState.YES;
    }
    Symbol origin = childSymbol instanceof SingletonClassSymbol s ? s.getOriginSymbol() : childSymbol;
    return findContainer(origin.getProject(), origin.getFQNWithNesting(), null) != null ? ThreeState.NO : ThreeState.UNSURE;
  }
}
