/*
 * Converts parsed RBS type signatures into the Ruby plugin's inferred types, each paired with a
 * nilability flag. The public overloads fill in defaults and funnel into one private convert,
 * which builds a fresh visitor for the signature and reads back the type and nilability it
 * recorded. Nested signatures (union members, type arguments, proc parameters, alias bodies) are
 * converted by recursive calls to that same private method. Each call carries the context type for
 * self, class and instance, the container and local type-variable lists, and the set of aliases
 * already being expanded. A null result means no visit method recorded a type.
 */
package com.intellij.lang.ruby.rbs.ruby.types;

import com.intellij.lang.ruby.rbs.model.impl.RbsClassSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsInterfaceSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsModuleSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsTypeAliasSymbol;
import com.intellij.lang.ruby.rbs.psi.data.RbsTypeSignatureResolver;
import com.intellij.lang.ruby.rbs.ruby.codeInsight.types.RbsRubyAliasType;
import com.intellij.lang.ruby.rbs.ruby.codeInsight.types.RbsRubyInterfaceType;
import com.intellij.lang.ruby.rbs.util.RbsFqns;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.psi.data.RbsBooleanLiteralSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsIntegerLiteralSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsIntersectionTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsKeywordTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsNilLiteralSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsOptionalTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsProcTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsQualifiedNameTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsRecordTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsSingletonTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsStringLiteralSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsSymbolLiteralSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTupleTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureVisitor;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeVariableReferenceSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsUnionTypeSignature;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ThreeState;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SingletonClassSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtilCore;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeWithNilability;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RIntersectionTypeImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RProcType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RUnionTypeImpl;

/**
 * Holds only static conversion entry points, so the constructor is private and the class is never
 * instantiated.
 */
public final class RbsRubyTypeConverter {
  private RbsRubyTypeConverter() {}

  /**
   * Converts with no context type and no type-variable bindings. So every type-variable reference
   * becomes the empty type, and self or an instance keyword taken from a non-singleton context
   * yields a null result.
   */
  public static @Nullable RTypeWithNilability convert(final @NotNull Project project,
                                                      final @NotNull SearchScope searchScope,
                                                      final @NotNull RbsTypeSignature signature,
                                                      final @Nullable PsiElement invocationPoint) {
    return convert(project, searchScope, null, Collections.emptyList(), Collections.emptyList(), signature, invocationPoint);
  }

  public static @Nullable RTypeWithNilability convert(final @NotNull Project project,
                                                      final @NotNull SearchScope searchScope,
                                                      final @Nullable RType contextType,
                                                      final @NotNull RbsTypeSignature signature,
                                                      final @Nullable PsiElement invocationPoint) {
    // Type arguments of the context type become the container type-variable bindings, indexed by
    // variable position when a reference is resolved. A null context is replaced by REmptyType so
    // the extractor always receives a type.
    final List<RTypeWithNilability> containerTypeVariableTypes =
      RbsRubyTypeVariableExtractor.getTypeArguments(new RTypeWithNilability(ObjectUtils.coalesce(contextType, REmptyType.INSTANCE)));
    return convert(project, searchScope, contextType, containerTypeVariableTypes, Collections.emptyList(), signature, invocationPoint);
  }

  public static @Nullable RTypeWithNilability convert(final @NotNull Project project,
                                                      final @NotNull SearchScope searchScope,
                                                      final @Nullable RType contextType,
                                                      final @NotNull List<RTypeWithNilability> containerTypeVariableTypes,
                                                      final @NotNull List<RTypeWithNilability> localTypeVariableTypes,
                                                      final @NotNull RbsTypeSignature signature,
                                                      final @Nullable PsiElement invocationPoint) {
    // Alias expansion starts with an empty visited set; the recursive calls below pass the set on
    // as it grows.
    return convert(project, searchScope, contextType,
                   containerTypeVariableTypes, localTypeVariableTypes, Collections.emptySet(), signature, invocationPoint);
  }

  private static @Nullable RTypeWithNilability convert(final @NotNull Project project,
                                                       final @NotNull SearchScope searchScope,
                                                       @Nullable RType contextType,
                                                       final @NotNull List<RTypeWithNilability> containerTypeVariableTypes,
                                                       final @NotNull List<RTypeWithNilability> localTypeVariableTypes,
                                                       final @NotNull Set<RbsTypeAliasSymbol> visitedTypeAliasSymbols,
                                                       final @NotNull RbsTypeSignature signature,
                                                       final @Nullable PsiElement invocationPoint) {
    // A new visitor per signature keeps myType and myCanBeNil from leaking between sibling
    // conversions.
    final MyVisitor visitor =
      new MyVisitor(project, searchScope, contextType, containerTypeVariableTypes, localTypeVariableTypes, visitedTypeAliasSymbols,
                    invocationPoint);
    signature.accept(visitor);
    // If the visit method assigned no type, the result is null; otherwise the recorded nilability,
    // NO by default, is attached.
    return ObjectUtils.doIfNotNull(visitor.myType, type -> new RTypeWithNilability(type, visitor.myCanBeNil));
  }

  /**
   * Exactly one visit method runs per visitor, apart from the optional case that re-enters it.
   * That method stores its result in myType and, where relevant, myCanBeNil for convert to read
   * back.
   */
  private static final class MyVisitor implements RbsTypeSignatureVisitor {
    private final Project myProject;
    private final SearchScope mySearchScope;
    private final @Nullable RType myContextType;
    private final List<RTypeWithNilability> myContainerTypeVariableTypes;
    private final List<RTypeWithNilability> myLocalTypeVariableTypes;
    private final Set<RbsTypeAliasSymbol> myVisitedTypeAliasSymbols;
    private final @Nullable PsiElement myInvocationPoint;
    /**
     * Stays null when the signature cannot be resolved, which callers see as a null conversion
     * result.
     */
    private RType myType;
    private ThreeState myCanBeNil;

    private MyVisitor(final @NotNull Project project,
                      final @NotNull SearchScope searchScope,
                      final @Nullable RType contextType,
                      final @NotNull List<RTypeWithNilability> containerTypeVariableTypes,
                      final @NotNull List<RTypeWithNilability> localTypeVariableTypes,
                      final @NotNull Set<RbsTypeAliasSymbol> visitedTypeAliasSymbols,
                      final @Nullable PsiElement invocationPoint) {
      // Starts as NO; only nil literals, optionals, NilClass names, aliases, type variables and
      // unions or intersections change it.
      myCanBeNil = ThreeState.NO;
      myProject = project;
      mySearchScope = searchScope;
      myContextType = contextType;
      myContainerTypeVariableTypes = List.copyOf(containerTypeVariableTypes);
      myLocalTypeVariableTypes = List.copyOf(localTypeVariableTypes);
      // A private copy of the visited aliases: additions made here reach child conversions but not
      // the parent or sibling branches. So in a union, each member that names the same alias still
      // expands it once.
      myVisitedTypeAliasSymbols = new HashSet<>(visitedTypeAliasSymbols);
      myInvocationPoint = invocationPoint;
    }

    @Override
    public void visitBooleanLiteralSignature(final @NotNull RbsBooleanLiteralSignature signature) {
      // The literal's value picks TrueClass or FalseClass rather than the general bool type.
      myType = signature.getLiteral() ? RTypeFactory.createTrueType(myProject) : RTypeFactory.createFalseType(myProject);
    }

    @Override
    public void visitIntegerLiteralSignature(final @NotNull RbsIntegerLiteralSignature signature) {
      // The literal value is discarded; any integer literal widens to the Integer type.
      myType = RTypeFactory.createIntType(myProject);
    }

    @Override
    public void visitIntersectionTypeSignature(final @NotNull RbsIntersectionTypeSignature signature) {
      // Members that convert to null are dropped rather than failing the whole intersection.
      final List<RTypeWithNilability> typeWithNilabilities = ContainerUtil.mapNotNull(signature.getTypeSignatures(), this::convert);
      final boolean hasEmptyType = ContainerUtil.or(typeWithNilabilities, it -> it.getType() == REmptyType.INSTANCE);
      // Members are folded pairwise with intersect. An empty member list records nothing, so the
      // result stays null.
      typeWithNilabilities.stream().reduce(RTypeWithNilability::intersect).ifPresent(it -> {
        if (hasEmptyType && it.getType() != REmptyType.INSTANCE) {
          // If an input was the empty type but the folded result is not, the flattened members are
          // rebuilt with REmptyType appended, so that member stays visible in the result.
          myType = RIntersectionTypeImpl.create(ContainerUtil.append(RTypeUtil.flattenUnionAndIntersectionType(it.getType()), REmptyType.INSTANCE));
        } else {
          myType = it.getType();
        }
        myCanBeNil = it.getCanBeNil();
      });
    }

    @Override
    public void visitKeywordTypeSignature(final @NotNull RbsKeywordTypeSignature signature) {
      // The context type's birth symbol drives the class and instance keywords.
      final Symbol symbol = RTypeUtilCore.getBirthTypeSymbol(myContextType);
      switch (signature) {
        case CLASS -> {
          if (symbol != null) {
            // class maps to the singleton class of the context's symbol; without a symbol no type
            // is recorded.
            myType = RTypeFactory.createTypeBySymbol(symbol.getSingletonClassSymbol());
          }
        }
        case INSTANCE -> {
          // When the context is a singleton class, instance refers to the class it belongs to; any
          // other context is used as is, including null.
          if (symbol instanceof final SingletonClassSymbol sym) {
            myType = RTypeFactory.createTypeBySymbol(sym.getOriginSymbol());
          } else {
            myType = myContextType;
          }
        }
        case SELF -> myType = myContextType;
        case BOOL -> myType = RTypeFactory.createBoolType(myProject);
      }
    }

    @Override
    public void visitNilLiteralSignature(@NotNull RbsNilLiteralSignature signature) {
      // nil has no class type of its own here: it becomes the empty type with nilability YES.
      myType = REmptyType.INSTANCE;
      myCanBeNil = ThreeState.YES;
    }

    @Override
    public void visitOptionalTypeSignature(@NotNull RbsOptionalTypeSignature signature) {
      // The inner signature is visited by this same visitor so its type lands in myType;
      // nilability is then forced to YES. For example, String? gives String with YES.
      signature.getTypeSignature().accept(this);
      myCanBeNil = ThreeState.YES;
    }

    @Override
    public void visitProcTypeSignature(@NotNull RbsProcTypeSignature signature) {
      final List<RProcType.Parameter> parameters = new ArrayList<>();
      for (RbsProcTypeSignature.Parameter parameter : signature.getParameters()) {
        // The two enums are matched by constant name, so every RBS parameter kind must have a
        // same-named constant in RProcType.ParameterType or valueOf throws.
        RProcType.ParameterType parameterType = RProcType.ParameterType.valueOf(parameter.getParameterType().name());
        // A parameter whose type cannot be converted keeps its slot with the empty type, so
        // parameter order is preserved.
        RType type = ObjectUtils.coalesce(convertWithoutNilability(parameter.getTypeSignature()), REmptyType.INSTANCE);
        parameters.add(new RProcType.Parameter(parameterType, parameter.getName(), type));
      }
      // A block signature is kept only when it converts to a proc type; anything else leaves the
      // block null.
      RProcType blockType = ObjectUtils.tryCast(
        ObjectUtils.doIfNotNull(signature.getBlockTypeSignature(), (RbsTypeSignature it) -> convertWithoutNilability(it)),
        RProcType.class);
      RType returnType = ObjectUtils.coalesce(convertWithoutNilability(signature.getReturnTypeSignature()), REmptyType.INSTANCE);
      // With untyped parameters, the collected parameters and block type are ignored and only the
      // return type is used.
      if (signature.hasUntypedParameters()) {
        myType = new RProcType(myProject, true, returnType);
      } else {
        myType = new RProcType(myProject, parameters, blockType, returnType);
      }
    }

    @Override
    public void visitQualifiedNameTypeSignature(final @NotNull RbsQualifiedNameTypeSignature signature) {
      // Nilability is YES only when the name is NilClass, whatever kind of reference follows.
      myCanBeNil = ThreeState.fromBoolean(signature.getFqn().isEquivalentTo(RbsFqns.NIL_CLASS_FQN));
      Fqn fqn = signature.getFqn();
      // Unconvertible type arguments become EMPTY instead of being dropped, keeping positions
      // aligned with the variables they bind.
      List<RTypeWithNilability> typeArguments = signature.getTypeArgumentSignatures()
        .stream()
        .map(this::convert)
        .map(it -> ObjectUtils.coalesce(it, RTypeWithNilability.EMPTY))
        .collect(Collectors.toList());
      if (signature.isInterfaceReference()) {
        // An interface that cannot be found records no type.
        RbsInterfaceSymbol.find(myProject, mySearchScope, fqn).ifPresent(symbol -> {
          myType = new RbsRubyInterfaceType(myProject, symbol, typeArguments);
        });
      } else if (signature.isTypeAliasReference()) {
        // The written alias name is kept so the expanded type can be wrapped as an alias type.
        String name = fqn.join();
        // an alias already being expanded is skipped, so recursive aliases terminate
        RbsTypeAliasSymbol.find(myProject, mySearchScope, fqn).filter(myVisitedTypeAliasSymbols::add)
          .map(symbol -> symbol.getTypeSignature(myProject, mySearchScope).apply(new RbsTypeSignatureResolver(myProject, mySearchScope)))
          .map(it -> convert(it, typeArguments))
          .ifPresent(type -> {
            // The alias body was converted with this reference's type arguments as local
            // variables, so its alias-variable references resolve positionally. Its nilability is
            // carried over too.
            myType = new RbsRubyAliasType(type.getType(), name, typeArguments);
            myCanBeNil = type.getCanBeNil();
          });
      } else {
        // NilClass maps to the empty type; the YES set above supplies the nilability.
        if (fqn.isEquivalentTo(RbsFqns.NIL_CLASS_FQN)) {
          myType = REmptyType.INSTANCE;
        } else if (fqn.isEquivalentTo(RbsFqns.TRUE_CLASS_FQN)) {
          myType = RTypeFactory.createTrueType(myProject);
        } else if (fqn.isEquivalentTo(RbsFqns.FALSE_CLASS_FQN)) {
          myType = RTypeFactory.createFalseType(myProject);
        } else {
          // Both lookups run, but a class symbol takes precedence over a module with the same
          // name.
          RbsClassSymbol classSymbol = RbsClassSymbol.find(myProject, mySearchScope, fqn).orElse(null);
          RbsModuleSymbol moduleSymbol = RbsModuleSymbol.find(myProject, mySearchScope, fqn).orElse(null);
          if (classSymbol != null) {
            // If the class symbol reports a target symbol, that symbol's name replaces the written
            // one; otherwise the class's own name is used.
            fqn = ObjectUtils.coalesce(classSymbol.getTargetClassSymbol(myProject, mySearchScope), classSymbol).getFqn();
          } else if (moduleSymbol != null) {
            fqn = ObjectUtils.coalesce(moduleSymbol.getTargetModuleSymbol(myProject, mySearchScope), moduleSymbol).getFqn();
          }
          // Type arguments lose their nilability here; only their types are passed to the factory.
          myType = RTypeFactory.createTypeByFQN(
            myProject, fqn.join(), ContainerUtil.map(typeArguments, RTypeWithNilability::getType), myInvocationPoint);
        }
      }
    }

    @Override
    public void visitRecordTypeSignature(final @NotNull RbsRecordTypeSignature signature) {
      // Key types are unioned, and keys that fail to convert are skipped.
      RType keyType = RTypeUtil.union(ContainerUtil.mapNotNull(
        signature.getKeyTypeSignatures(), this::convertWithoutNilability));
      // Value types keep one slot each, with unconvertible values turned into the empty type.
      List<RType> valueTypes = ContainerUtil.map(
        signature.getValueTypeSignatures(), it -> ObjectUtils.coalesce(convertWithoutNilability(it), REmptyType.INSTANCE));
      boolean hasEmptyType = valueTypes.contains(REmptyType.INSTANCE);
      // Values are unioned with the same empty-type re-append as unions. A record with no fields
      // gets REmptyType as its value type.
      RType valueType = valueTypes.stream().reduce(RTypeUtil::union).map(it -> {
        if (hasEmptyType && it != REmptyType.INSTANCE) {
          return RUnionTypeImpl.create(ContainerUtil.append(RTypeUtil.flattenUnionType(it), REmptyType.INSTANCE));
        }
        return it;
      }).orElse(REmptyType.INSTANCE);
      myType = RTypeFactory.createHashType(myProject, keyType, valueType);
    }

    @Override
    public void visitSingletonTypeSignature(final @NotNull RbsSingletonTypeSignature signature) {
      // Only a singleton of a qualified name is handled; any other inner signature records no
      // type.
      if (signature.getTypeSignature() instanceof final RbsQualifiedNameTypeSignature qualifiedNameTypeSignature) {
        myType = RTypeFactory.createSingletonTypeByFqn(myProject, qualifiedNameTypeSignature.getFqn().join(), myInvocationPoint);
      }
    }

    @Override
    public void visitStringLiteralSignature(final @NotNull RbsStringLiteralSignature signature) {
      myType = RTypeFactory.createStringType(myProject);
    }

    @Override
    public void visitSymbolLiteralSignature(final @NotNull RbsSymbolLiteralSignature signature) {
      myType = RTypeFactory.createSymbolType(myProject);
    }

    @Override
    public void visitTupleTypeSignature(final @NotNull RbsTupleTypeSignature signature) {
      // Each element keeps its position, loses its nilability and becomes the empty type if
      // unconvertible. For example, [String, nil] gives an Array of String and REmptyType.
      List<RType> types = ContainerUtil.map(
        ContainerUtil.map(signature.getTypeSignatures(), this::convertWithoutNilability),
        it -> ObjectUtils.coalesce(it, REmptyType.INSTANCE));
      myType = RTypeFactory.createRCollectionType(myProject, types, RbsFqns.ARRAY_FQN.join());
    }

    @Override
    public void visitTypeVariableReferenceSignature(@NotNull RbsTypeVariableReferenceSignature signature) {
      // Container variables bind to the context's type arguments. Method and alias variables share
      // the local list, which an alias expansion replaces with its arguments.
      List<RTypeWithNilability> typeArguments = switch (signature.getReferenceType()) {
        case CONTAINER_VARIABLE -> myContainerTypeVariableTypes;
        case METHOD_VARIABLE, TYPE_ALIAS_VARIABLE -> myLocalTypeVariableTypes;
      };
      // The variable's position indexes the chosen list; an index past its end yields EMPTY. For
      // example, position 1 with one bound argument gives EMPTY.
      setTypeWithNilability(ContainerUtil.getOrElse(typeArguments, signature.getPosition(), RTypeWithNilability.EMPTY));
    }

    @Override
    public void visitUnionTypeSignature(final @NotNull RbsUnionTypeSignature signature) {
      // Mirrors the intersection case but folds with union; an empty input list likewise records
      // nothing.
      final List<RTypeWithNilability> typeWithNilabilities = ContainerUtil.mapNotNull(signature.getTypeSignatures(), this::convert);
      final boolean hasEmptyType = ContainerUtil.or(typeWithNilabilities, it -> it.getType() == REmptyType.INSTANCE);
      typeWithNilabilities.stream().reduce(RTypeWithNilability::union).ifPresent(it -> {
        if (hasEmptyType && it.getType() != REmptyType.INSTANCE) {
          myType = RUnionTypeImpl.create(ContainerUtil.append(RTypeUtil.flattenUnionAndIntersectionType(it.getType()), REmptyType.INSTANCE));
        } else {
          myType = it.getType();
        }
        myCanBeNil = it.getCanBeNil();
      });
    }

    /**
     * Recurses with every piece of this visitor's state, so nested signatures see the same
     * context, bindings and visited aliases.
     */
    private @Nullable RTypeWithNilability convert(final @NotNull RbsTypeSignature signature) {
      return RbsRubyTypeConverter.convert(myProject, mySearchScope, myContextType, myContainerTypeVariableTypes, myLocalTypeVariableTypes,
                                          myVisitedTypeAliasSymbols, signature, myInvocationPoint);
    }

    /**
     * Used for alias bodies: only the local type-variable bindings are swapped for the alias
     * reference's arguments.
     */
    private @Nullable RTypeWithNilability convert(final @NotNull RbsTypeSignature signature,
                                                  final @NotNull List<RTypeWithNilability> localTypeVariableTypes) {
      return RbsRubyTypeConverter.convert(myProject, mySearchScope, myContextType,
                                          myContainerTypeVariableTypes, localTypeVariableTypes,
                                          myVisitedTypeAliasSymbols, signature, myInvocationPoint);
    }

    /**
     * For callers that need only the type; the nilability of the nested result is discarded.
     */
    private @Nullable RType convertWithoutNilability(final @NotNull RbsTypeSignature signature) {
      RTypeWithNilability type = RbsRubyTypeConverter.convert(myProject, mySearchScope, myContextType,
                                                              myContainerTypeVariableTypes, myLocalTypeVariableTypes,
                                                              myVisitedTypeAliasSymbols, signature, myInvocationPoint);
      return ObjectUtils.doIfNotNull(type, RTypeWithNilability::getType);
    }

    /**
     * Copies both parts, so a type variable bound to a nilable type keeps that nilability.
     */
    private void setTypeWithNilability(final @NotNull RTypeWithNilability typeWithNilability) {
      myType = typeWithNilability.getType();
      myCanBeNil = typeWithNilability.getCanBeNil();
    }
  }
}
