/*
 * Reports RBS type variables declared with a variance (in or out) that are used where the
 * surrounding position requires a different variance. The declaration visitor chooses a starting
 * requirement for each typed position and hands that type to a new type visitor. The type visitor
 * walks unions, intersections, records, tuples, procs and generic arguments, inverting or fixing
 * the requirement as it descends. At each type-variable reference it compares the variable's
 * declared variance with the current requirement. A type visitor's fields never change, so a
 * different requirement is always carried by a new visitor.
 */
package com.intellij.lang.ruby.rbs.inspections.probableBugs;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.api.RbsTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsContainerTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsTypeAliasSymbol;
import com.intellij.lang.ruby.rbs.model.psi.reference.RbsQualifiedNameSymbolReference;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsAndType;
import com.intellij.ruby.rbs.common.psi.api.RbsAttributeMember;
import com.intellij.ruby.rbs.common.psi.api.RbsBlock;
import com.intellij.ruby.rbs.common.psi.api.RbsContainerDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodDeclaration;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodType;
import com.intellij.ruby.rbs.common.psi.api.RbsOrType;
import com.intellij.ruby.rbs.common.psi.api.RbsProcType;
import com.intellij.ruby.rbs.common.psi.api.RbsSimpleType;
import com.intellij.ruby.rbs.common.psi.api.RbsTypeDecl;
import com.intellij.ruby.rbs.common.psi.api.RbsVarTypeMember;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.psi.data.RbsOptionalTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeVariableReferenceSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsVariance;
import com.intellij.ruby.rbs.common.psi.navigators.RbsMethodDeclarationNavigator;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;

@ApiStatus.Internal
public final class RbsInvalidTypeArgumentUsageInspection extends LocalInspectionTool {

  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    // A new visitor is created per call; isOnTheFly does not affect what is reported.
    return new MyDeclarationVisitor(holder);
  }

  private static final class MyDeclarationVisitor extends RbsPsiVisitor {

    private final ProblemsHolder myHolder;

    private MyDeclarationVisitor(@NotNull final ProblemsHolder holder) {
      myHolder = holder;
    }

    @Override
    public void visitAttributeMember(@NotNull final RbsAttributeMember declaration) {
      final var container = PsiTreeUtil.getParentOfType(declaration, RbsContainerDeclarationElement.class);
      if (container == null) return;

      // Attributes have no type variables of their own, so only the enclosing container's
      // variables are checked, and the local list passed below stays empty.
      final var typeVariableSymbols = ExtensionsKt.getSymbols(container, RbsContainerTypeVariableSymbol.class);
      if (typeVariableSymbols.isEmpty()) return;

      final var type = declaration.getType();
      if (type == null) return;

      // A reader only hands values out, so its type is covariant; any other attribute kind also
      // accepts values and is checked as invariant.
      if (declaration.isAttributeReader()) {
        type.accept(new MyTypeVisitor(myHolder, typeVariableSymbols, List.of(), RbsVariance.COVARIANT));
      }
      else {
        type.accept(new MyTypeVisitor(myHolder, typeVariableSymbols, List.of(), RbsVariance.INVARIANT));
      }
    }

    @Override
    public void visitMethodType(@NotNull final RbsMethodType overload) {
      final var container = PsiTreeUtil.getParentOfType(overload, RbsContainerDeclarationElement.class);
      if (container == null) return;

      final var typeVariableSymbols = ExtensionsKt.getSymbols(container, RbsContainerTypeVariableSymbol.class);
      if (typeVariableSymbols.isEmpty()) return;

      final var declaration = RbsMethodDeclarationNavigator.getByMethodType(overload);
      // Constructors are skipped, so their parameters may use variables of any variance.
      if (declaration == null || isInitializeMethod(declaration)) return;

      final var type = overload.getProcType();
      // Method-level variables are not passed as local variables, so references to them resolve to
      // nothing and are never reported.
      for (final var parameter : type.getParamList()) {
        parameter.getType().accept(new MyTypeVisitor(myHolder, typeVariableSymbols, List.of(), RbsVariance.CONTRAVARIANT));
      }

      final var blockType = ObjectUtils.doIfNotNull(type.getBlock(), RbsBlock::getSimpleFunctionType);
      if (blockType != null) {
        for (final var parameter : blockType.getParamList()) {
          // A block parameter receives values from the method, so two inversions cancel and it is
          // checked as covariant.
          parameter.getType().accept(new MyTypeVisitor(myHolder, typeVariableSymbols, List.of(), RbsVariance.COVARIANT));
        }
        final var blockReturnType = blockType.getSimpleType();
        if (blockReturnType != null) {
          blockReturnType.accept(new MyTypeVisitor(myHolder, typeVariableSymbols, List.of(), RbsVariance.CONTRAVARIANT));
        }
      }

      final var returnType = type.getSimpleType();
      if (returnType != null) {
        returnType.accept(new MyTypeVisitor(myHolder, typeVariableSymbols, List.of(), RbsVariance.COVARIANT));
      }
    }

    @Override
    public void visitTypeDecl(@NotNull final RbsTypeDecl declaration) {
      // Alias parameters are local variables, indexed by position; the container list is empty
      // here.
      final var typeVariableSymbols = ExtensionsKt.getSymbols(declaration, RbsTypeVariableSymbol.class);
      if (typeVariableSymbols.isEmpty()) return;

      final var type = declaration.getType();
      if (type == null) return;

      type.accept(new MyTypeVisitor(myHolder, List.of(), typeVariableSymbols, RbsVariance.COVARIANT));
    }

    @Override
    public void visitVarTypeMember(@NotNull final RbsVarTypeMember declaration) {
    }

    private static boolean isInitializeMethod(@NotNull final RbsMethodDeclaration declaration) {
      // The set must equal exactly the instance declaration, so a singleton initialize, or one
      // declared as both instance and singleton, is still checked.
      return declaration.getDeclarationTypes().equals(Set.of(RbsDeclarationType.INSTANCE_DECLARATION))
             && "initialize".equals(declaration.getName());
    }
  }

  private static final class MyTypeVisitor extends RbsPsiVisitor {

    private final Project myProject;
    private final SearchScope mySearchScope;

    private final ProblemsHolder myHolder;

    /**
     * Both lists are indexed by the position stored in a type-variable reference signature.
     */
    private final List<RbsContainerTypeVariableSymbol> myContainerTypeVariables;
    private final List<RbsTypeVariableSymbol> myLocalTypeVariables;

    /**
     * Variance the current position demands; each type-variable reference found below is compared
     * with it.
     */
    private final RbsVariance myRequirement;

    private MyTypeVisitor(
      @NotNull final ProblemsHolder holder,
      @NotNull final List<RbsContainerTypeVariableSymbol> containerTypeVariables,
      @NotNull final List<? extends RbsTypeVariableSymbol> localTypeVariables,
      @NotNull final RbsVariance requirement
    ) {
      final var file = holder.getFile();

      myProject = holder.getProject();
      // Used to resolve the type parameters of generic types named in the walked type.
      mySearchScope = file.getResolveScope();

      myHolder = holder;

      // List.copyOf throws on null elements.
      myContainerTypeVariables = List.copyOf(containerTypeVariables);
      myLocalTypeVariables = List.copyOf(localTypeVariables);

      myRequirement = requirement;
    }

    @Override
    public void visitAndType(@NotNull final RbsAndType type) {
      // Each member of an intersection or union sits in the same position, so the requirement is
      // unchanged.
      type.getTypeList().forEach(it -> it.accept(this));
    }

    @Override
    public void visitOrType(@NotNull final RbsOrType type) {
      type.getTypeList().forEach(it -> it.accept(this));
    }

    @Override
    public void visitProcType(@NotNull final RbsProcType type) {
      // Proc parameters flip the requirement: inside a covariant return type, T in ^(T) -> void is
      // checked as contravariant.
      for (final var parameter : type.getParamList()) {
        parameter.getType().accept(new MyTypeVisitor(
          myHolder,
          myContainerTypeVariables,
          myLocalTypeVariables,
          myRequirement.invert())
        );
      }

      final var blockType = ObjectUtils.doIfNotNull(type.getBlock(), RbsBlock::getSimpleFunctionType);
      if (blockType != null) {
        for (final var parameter : blockType.getParamList()) {
          // A block parameter of a proc is inverted twice, so the current requirement is reused as
          // is.
          parameter.getType().accept(this);
        }
        final var blockReturnType = blockType.getSimpleType();
        if (blockReturnType != null) {
          blockReturnType.accept(new MyTypeVisitor(
            myHolder,
            myContainerTypeVariables,
            myLocalTypeVariables,
            myRequirement.invert())
          );
        }
      }

      final var returnType = type.getSimpleType();
      if (returnType != null) {
        returnType.accept(this);
      }
    }

    @Override
    public void visitSimpleType(@NotNull final RbsSimpleType type) {
      if (type.getProcType() != null) {
        type.getProcType().accept(this);
      }
      else if (type.getQualifiedName() != null) {
        // A named type may itself be a type variable, and may also carry generic arguments that
        // need their own check.
        visitTypeArgument(type);
        visitGenericType(type);
      }
      else if (type.getRecordType() != null) {
        // Record fields without a type are dropped by ofNullable.
        type.getRecordType().getRecordFieldList().stream()
          .flatMap(it -> Stream.ofNullable(it.getType()))
          .forEach(it -> it.accept(this));
      }
      else if (type.isTuple()) {
        type.getTypeListElements().forEach(it -> it.accept(this));
      }
      else if (type.getType() != null) {
        type.getType().accept(this);
      }
    }

    private void visitGenericType(@NotNull final RbsSimpleType type) {
      // The last reference of the qualified name is the one naming the type itself.
      final var reference = ContainerUtil.iterateAndGetLastItem(
        ExtensionsKt.getSymbolReferences(type, RbsQualifiedNameSymbolReference.class));

      if (reference == null) {
        return;
      }

      // getOnlyItem yields null unless resolution gives exactly one target, so ambiguous or
      // unresolved names are skipped.
      final var target = ContainerUtil.getOnlyItem(reference.resolveReference(true));
      if (target == null) {
        return;
      }

      final var arguments = type.getTypeListElements();
      for (int i = 0; i < arguments.size(); ++i) {
        final var argument = arguments.get(i);

        // For a container, the entry at position i is a collection and its first item is used; for
        // an alias, getOrElse gives null past the end, so extra arguments are skipped.
        final var parameter = argument != null ? switch (target) {
          case RbsContainerSymbol container -> {
            final var symbols = container.getTypeVariableSymbols(myProject, mySearchScope);
            yield ContainerUtil.getFirstItem(symbols.get(i));
          }
          case RbsTypeAliasSymbol typeAlias -> {
            final var symbols = typeAlias.getTypeVariableSymbols(myProject, mySearchScope);
            yield ContainerUtil.getOrElse(symbols, i, null);
          }
          default -> null;
        } : null;

        if (parameter != null) {
          // An invariant parameter forces its argument to invariant, an out parameter keeps the
          // requirement, and an in parameter flips it: under a contravariant requirement, an
          // argument to an in parameter is checked as covariant.
          final var requirement = switch (parameter.getVariance()) {
            case INVARIANT -> RbsVariance.INVARIANT;
            case COVARIANT -> myRequirement;
            case CONTRAVARIANT -> myRequirement.invert();
          };

          argument.accept(new MyTypeVisitor(
            myHolder,
            myContainerTypeVariables,
            myLocalTypeVariables,
            requirement)
          );
        }
      }
    }

    private void visitTypeArgument(@NotNull final RbsSimpleType type) {
      final var identifier = type.getQualifiedName();
      if (identifier == null) {
        return;
      }

      // An optional type such as T? is unwrapped first so the inner variable reference is still
      // checked.
      final var signature = Optional.of(type.getTypeSignature())
        .map(it -> it instanceof RbsOptionalTypeSignature optional ? optional.getTypeSignature() : it)
        .map(it -> ObjectUtils.tryCast(it, RbsTypeVariableReferenceSignature.class))
        .orElse(null);

      if (signature == null) {
        return;
      }

      // A position outside the matching list yields null, and nothing is reported.
      final var argument = switch (signature.getReferenceType()) {
        case CONTAINER_VARIABLE -> ContainerUtil.getOrElse(myContainerTypeVariables, signature.getPosition(), null);
        case METHOD_VARIABLE, TYPE_ALIAS_VARIABLE -> ContainerUtil.getOrElse(myLocalTypeVariables, signature.getPosition(), null);
      };

      if (argument == null) {
        return;
      }

      final var variance = argument.getVariance();
      // Unchecked and invariant variables are allowed anywhere. An out T used as a method
      // parameter has variance COVARIANT against the requirement CONTRAVARIANT, so it is reported.
      if (argument.isUnchecked() || variance == RbsVariance.INVARIANT || variance == myRequirement) {
        return;
      }

      final var varianceName = variance.getPresentableName();
      final var description = TextUtil.decapitalize(argument.getPresentation().longDescription());
      // The expected variance is passed to the message as its ordinal, not as a name.
      final var expectedVariance = myRequirement.ordinal();

      myHolder.registerProblem(
        identifier, RbsBundle.message("rbs.inspection.invalid.type.argument.usage.description", varianceName, description, expectedVariance)
      );
    }
  }
}
