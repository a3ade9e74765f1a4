/*
 * Decides whether one RBS type signature is a subtype of another, for a given project and search
 * scope. The public isSubtype resolves and normalises both signatures, then isSubtypeImpl splits
 * unions and intersections and hands everything else to MyVisitor, which dispatches on the child's
 * kind. Literals, records and tuples either compare directly against a parent of the same kind or
 * are rewritten into qualified names such as Integer, Hash or Array. Nominal types end in
 * isAncestor, which looks up container symbols and checks type arguments by variance. Nested
 * checks go back through isSubtype, so every component is resolved and normalised again.
 */
package com.intellij.lang.ruby.rbs.psi.data;

import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.api.RbsTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsClassSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsContainerTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsInterfaceSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsModuleSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsSingletonSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsTypeAliasSymbol;
import com.intellij.lang.ruby.rbs.model.psi.RbsResolveUtil;
import com.intellij.lang.ruby.rbs.util.RbsFqns;
import com.intellij.lang.ruby.rbs.util.RbsSymbols;
import com.intellij.model.Symbol;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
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
import com.intellij.util.ObjectUtils;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;
import com.intellij.util.concurrency.annotations.RequiresReadLock;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsTypeSignatureSubtypeChecker {
    /**
     * Keywords that, as the child, count as a subtype of any parent once unions and intersections
     * have been split in isSubtypeImpl.
     */
    private static final List<RbsTypeSignature> GLOBAL_SUBTYPES =
            List.of(RbsKeywordTypeSignature.BOT, RbsKeywordTypeSignature.UNTYPED, RbsKeywordTypeSignature.__TODO__);
    /**
     * Keywords that, as the parent, accept any child; isSubtypeImpl tests this first, before any
     * union or intersection is split.
     */
    private static final List<RbsTypeSignature> GLOBAL_SUPERTYPES =
            List.of(RbsKeywordTypeSignature.TOP, RbsKeywordTypeSignature.UNTYPED, RbsKeywordTypeSignature.VOID, RbsKeywordTypeSignature.__TODO__);

    /**
     * Project and scope used to resolve signatures and to find class, module, singleton and type
     * variable symbols.
     */
    private final Project myProject;
    private final SearchScope mySearchScope;
    /**
     * Context for resolving type variable names; when null, every type variable reference falls
     * back to the BasicObject symbol in findContainerSymbol.
     */
    private final @Nullable PsiElement myInvocationPoint;

    /**
     * The three values are kept only to resolve and look up symbols during later isSubtype calls.
     */
    public RbsTypeSignatureSubtypeChecker(@NotNull Project project, @NotNull SearchScope searchScope, @Nullable PsiElement invocationPoint) {
        myProject = project;
        mySearchScope = searchScope;
        myInvocationPoint = invocationPoint;
    }

    @RequiresBackgroundThread(generateAssertion = false)
    @RequiresReadLock
    public boolean isSubtype(@NotNull RbsTypeSignature childTypeSignature, @NotNull RbsTypeSignature parentTypeSignature) {
        // Recursive calls from isSubtypeImpl and MyVisitor come back through this method, so the
        // read-access check runs at every level.
        ThreadingAssertions.softAssertReadAccess();

        // A fresh resolver is built per call, including each recursive call for union members,
        // tuple elements, record values and type arguments.
        RbsTypeSignatureResolver resolver = new RbsTypeSignatureResolver(myProject, mySearchScope);

        // Normalising after resolving means aliases, bool, nil and optionals reach isSubtypeImpl
        // as qualified names or unions, which its union branches can then split.
        return isSubtypeImpl(normaliseTypeSignature(childTypeSignature.apply(resolver)), normaliseTypeSignature(parentTypeSignature.apply(resolver)));
    }

    private boolean isSubtypeImpl(@NotNull RbsTypeSignature childTypeSignature, @NotNull RbsTypeSignature parentTypeSignature) {
        // The branch order matters: with child A | B and parent A | B, splitting the child first
        // gives A <: A | B and B <: A | B, both true; splitting the parent first would ask A | B
        // <: A and A | B <: B, both false.
        if (GLOBAL_SUPERTYPES.contains(parentTypeSignature)) {
            return true;
        }
        else if (childTypeSignature instanceof RbsUnionTypeSignature unionTypeSignature) {
            // Every member of a child union must fit the parent; the reduce identity makes an
            // empty child union a subtype of anything.
            return unionTypeSignature.getTypeSignatures().stream().map(it -> isSubtype(it, parentTypeSignature)).reduce(true, Boolean::logicalAnd);
        }
        else if (parentTypeSignature instanceof RbsIntersectionTypeSignature intersectionTypeSignature) {
            // The child must fit each part of a parent intersection; this runs before the
            // child-intersection branch so that A & B <: A & B splits into A & B <: A and A & B <:
            // B, which both succeed.
            return intersectionTypeSignature.getTypeSignatures().stream().map(it -> isSubtype(childTypeSignature, it)).reduce(true, Boolean::logicalAnd);
        }
        else if (childTypeSignature instanceof RbsIntersectionTypeSignature childIntersectionTypeSignature) {
            // A child intersection only needs one member that fits the parent.
            return childIntersectionTypeSignature.getTypeSignatures().stream().map(it -> isSubtype(it, parentTypeSignature)).reduce(false, Boolean::logicalOr);
        }
        else if (parentTypeSignature instanceof RbsUnionTypeSignature parentUnionTypeSignature) {
            // A child fits a parent union if it fits any member; the false identity makes an empty
            // parent union accept nothing.
            return parentUnionTypeSignature.getTypeSignatures().stream().map(it -> isSubtype(childTypeSignature, it)).reduce(false, Boolean::logicalOr);
        }
        else {
            // MyVisitor's result starts as false, so any child kind whose visit method sets
            // nothing is reported as not a subtype.
            MyVisitor visitor = new MyVisitor(parentTypeSignature);
            childTypeSignature.accept(visitor);
            return visitor.myIsSubtypeRef.get();
        }
    }

    /**
     * Rewrites literal and shorthand forms into qualified names or unions so later steps only
     * compare named types; for example, bool <: TrueClass becomes TrueClass | FalseClass <:
     * TrueClass, which fails on FalseClass.
     */
    private @NotNull RbsTypeSignature normaliseTypeSignature(@NotNull RbsTypeSignature signature) {
        if (signature instanceof RbsBooleanLiteralSignature booleanLiteralSignature) {
            if (booleanLiteralSignature.getLiteral()) {
                return new RbsQualifiedNameTypeSignature(RbsFqns.TRUE_CLASS_FQN);
            }
            else {
                return new RbsQualifiedNameTypeSignature(RbsFqns.FALSE_CLASS_FQN);
            }
        }
        else if (signature == RbsKeywordTypeSignature.BOOL) {
            // bool becomes the union of TrueClass and FalseClass, so it is a subtype only of
            // parents that accept both.
            return RbsUnionTypeSignature.of(new RbsQualifiedNameTypeSignature(RbsFqns.TRUE_CLASS_FQN), new RbsQualifiedNameTypeSignature(RbsFqns.FALSE_CLASS_FQN));
        }
        else if (signature instanceof RbsNilLiteralSignature) {
            return new RbsQualifiedNameTypeSignature(RbsFqns.NIL_CLASS_FQN);
        }
        else if (signature instanceof RbsQualifiedNameTypeSignature qualifiedNameTypeSignature && qualifiedNameTypeSignature.isTypeAliasReference()) {
            // A type alias reference is replaced by the alias's declared signature, looked up in
            // the same project and scope.
            return new RbsTypeAliasSymbol(qualifiedNameTypeSignature.getFqn()).getTypeSignature(myProject, mySearchScope);
        }
        else if (signature instanceof RbsOptionalTypeSignature optionalTypeSignature) {
            // An optional T becomes T | NilClass, so an optional child needs the parent to accept
            // nil as well.
            return RbsUnionTypeSignature.of(
                    optionalTypeSignature.getTypeSignature(),
                    new RbsQualifiedNameTypeSignature(RbsFqns.NIL_CLASS_FQN));
        }
        else {
            return signature;
        }
    }

    /**
     * One visitor is created per child/parent comparison; the parent stays fixed while the child
     * is visited, and a literal, record or tuple may be rewritten and visited again by this same
     * instance.
     */
    private final class MyVisitor implements RbsTypeSignatureVisitor {
        private final RbsTypeSignature myParentTypeSignature;
        /**
         * Holds the outcome; every early return in a visit method leaves it false.
         */
        private final Ref<Boolean> myIsSubtypeRef = new Ref<>(false);

        private MyVisitor(@NotNull RbsTypeSignature parentTypeSignature) {
            myParentTypeSignature = parentTypeSignature;
        }

        @Override
        public void visitIntegerLiteralSignature(@NotNull RbsIntegerLiteralSignature signature) {
            // Two integer literals match only when their values are equal; 1 against 2 gives false
            // with no fallback to Integer.
            if (myParentTypeSignature instanceof RbsIntegerLiteralSignature integerLiteralSignature) {
                myIsSubtypeRef.set(signature.getLiteral().equals(integerLiteralSignature.getLiteral()));
            }
            else {
                // Against any non-literal parent the literal is judged as Integer, so 1 <: Numeric
                // becomes an Integer ancestry check.
                new RbsQualifiedNameTypeSignature(RbsFqns.INTEGER_FQN).accept(this);
            }
        }

        @Override
        public void visitKeywordTypeSignature(@NotNull RbsKeywordTypeSignature signature) {
            // Only bot, untyped and __todo__ are accepted here; any other keyword child stays
            // false, since the global-supertype parents were already handled.
            if (GLOBAL_SUBTYPES.contains(signature)) {
                myIsSubtypeRef.set(true);
            }
        }

        @Override
        public void visitProcTypeSignature(@NotNull RbsProcTypeSignature signature) {
            // proc types are never reported as subtypes
        }

        /**
         * Named types are compared through their container symbols and type arguments.
         */
        @Override
        public void visitQualifiedNameTypeSignature(@NotNull RbsQualifiedNameTypeSignature signature) {
            myIsSubtypeRef.set(isAncestor(signature, myParentTypeSignature));
        }

        @Override
        public void visitRecordTypeSignature(@NotNull RbsRecordTypeSignature signature) {
            // Record against record: the child may have extra keys, but must supply every required
            // parent key and a fitting value for each parent key it has.
            if (myParentTypeSignature instanceof RbsRecordTypeSignature parentRecordTypeSignature) {
                List<RbsRecordTypeSignature.Field> parentFields = parentRecordTypeSignature.getFields();

                // Quick rejection: if the child has fewer fields than the parent requires, some
                // required key must be missing.
                if (signature.getFields().size() < ContainerUtil.count(parentFields, RbsRecordTypeSignature.Field::isRequired)) {
                    return;
                }

                // Each parent field needs either to be optional and absent from the child, or
                // present with a value type that is a subtype; an optional field that is present
                // with a wrong value still fails.
                for (RbsRecordTypeSignature.Field parentField : parentFields) {
                    RbsRecordTypeSignature.Field field = signature.getField(parentField.getKeyTypeSignature());

                    if (field == null && parentField.isOptional()) {
                        // a missing optional field is acceptable
                    }
                    else if (field != null && isSubtype(field.getValueTypeSignature(), parentField.getValueTypeSignature())) {
                        // the field value type matches
                    }
                    else {
                        return;
                    }
                }

                myIsSubtypeRef.set(true);
            }
            else {
                // Against a non-record parent the record is treated as Hash[K, V], where K is the
                // union of its key types and V the union of its value types, each untyped when the
                // union cannot be formed.
                RbsTypeSignature keyTypeSignature = RbsUnionTypeSignature
                        .of(signature.getKeyTypeSignatures())
                        .orElse(RbsKeywordTypeSignature.UNTYPED);
                RbsTypeSignature valueTypeSignature = RbsUnionTypeSignature
                        .of(signature.getValueTypeSignatures())
                        .orElse(RbsKeywordTypeSignature.UNTYPED);
                // Re-visiting with the same visitor keeps the original parent, so the Hash form
                // goes through the qualified-name ancestry check.
                new RbsQualifiedNameTypeSignature(RbsFqns.HASH_FQN, List.of(keyTypeSignature, valueTypeSignature)).accept(this);
            }
        }

        @Override
        public void visitSingletonTypeSignature(@NotNull RbsSingletonTypeSignature signature) {
            myIsSubtypeRef.set(isAncestor(signature, myParentTypeSignature));
        }

        @Override
        public void visitStringLiteralSignature(@NotNull RbsStringLiteralSignature signature) {
            // Equal string literals match; any other parent sees the literal as String.
            if (myParentTypeSignature instanceof RbsStringLiteralSignature stringLiteralSignature) {
                myIsSubtypeRef.set(signature.getLiteral().equals(stringLiteralSignature.getLiteral()));
            }
            else {
                new RbsQualifiedNameTypeSignature(RbsFqns.STRING_FQN).accept(this);
            }
        }

        @Override
        public void visitSymbolLiteralSignature(@NotNull RbsSymbolLiteralSignature signature) {
            // Equal symbol literals match; any other parent sees the literal as Symbol.
            if (myParentTypeSignature instanceof RbsSymbolLiteralSignature symbolLiteralSignature) {
                myIsSubtypeRef.set(signature.getLiteral().equals(symbolLiteralSignature.getLiteral()));
            }
            else {
                new RbsQualifiedNameTypeSignature(RbsFqns.SYMBOL_FQN).accept(this);
            }
        }

        @Override
        public void visitTupleTypeSignature(@NotNull RbsTupleTypeSignature signature) {
            // Tuple against tuple requires equal length and each child element to be a subtype of
            // the element at the same position.
            if (myParentTypeSignature instanceof RbsTupleTypeSignature parentTupleTypeSignature) {
                if (signature.getTypeSignatures().size() != parentTupleTypeSignature.getTypeSignatures().size()) {
                    return;
                }

                for (int i = 0; i < signature.getTypeSignatures().size(); ++i) {
                    if (!isSubtype(signature.getTypeSignatures().get(i), parentTupleTypeSignature.getTypeSignatures().get(i))) {
                        return;
                    }
                }

                myIsSubtypeRef.set(true);
            }
            else {
                // Against a non-tuple parent, [Integer, String] is judged as Array[Integer |
                // String]; an empty tuple becomes Array[untyped].
                RbsTypeSignature elementTypeSignature = RbsUnionTypeSignature
                        .of(signature.getTypeSignatures())
                        .orElse(RbsKeywordTypeSignature.UNTYPED);
                new RbsQualifiedNameTypeSignature(RbsFqns.ARRAY_FQN, List.of(elementTypeSignature)).accept(this);
            }
        }

        @Override
        public void visitTypeVariableReferenceSignature(@NotNull RbsTypeVariableReferenceSignature signature) {
            // A type variable is judged by its upper bound, found in findContainerSymbol.
            myIsSubtypeRef.set(isAncestor(signature, myParentTypeSignature));
        }

        /**
         * Maps a qualified name, singleton or type variable reference to a container symbol; any
         * other signature kind leaves the result null, which makes isAncestor return false.
         */
        private @Nullable RbsContainerSymbol findContainerSymbol(@NotNull RbsTypeSignature typeSignature) {
            Ref<RbsContainerSymbol> containerSymbolRef = new Ref<>();
            typeSignature.accept(new RbsTypeSignatureVisitor() {
                @Override
                public void visitQualifiedNameTypeSignature(@NotNull RbsQualifiedNameTypeSignature signature) {
                    // findAny takes one symbol when several share the name.
                    RbsContainerSymbol containerSymbol = RbsContainerSymbol
                            .find(myProject, mySearchScope, signature.getFqn()).findAny().orElse(null);

                    // Classes and modules are replaced by their target symbol when one exists, and
                    // kept as they are otherwise.
                    if (containerSymbol instanceof RbsClassSymbol classSymbol) {
                        containerSymbolRef.set(ObjectUtils.coalesce(classSymbol.getTargetClassSymbol(myProject, mySearchScope), classSymbol));
                    }
                    else if (containerSymbol instanceof RbsModuleSymbol moduleSymbol) {
                        containerSymbolRef.set(ObjectUtils.coalesce(moduleSymbol.getTargetModuleSymbol(myProject, mySearchScope), moduleSymbol));
                    }
                    else if (containerSymbol != null) {
                        containerSymbolRef.set(containerSymbol);
                    }
                }

                @Override
                public void visitSingletonTypeSignature(@NotNull RbsSingletonTypeSignature signature) {
                    // Only singletons of a qualified name are looked up; any other inner signature
                    // leaves the result null.
                    if (signature.getTypeSignature() instanceof RbsQualifiedNameTypeSignature qualifiedNameTypeSignature) {
                        RbsSingletonSymbol.find(myProject, mySearchScope, qualifiedNameTypeSignature.getFqn()).findAny().ifPresent(containerSymbolRef::set);
                    }
                }

                @Override
                public void visitTypeVariableReferenceSignature(@NotNull RbsTypeVariableReferenceSignature signature) {
                    List<RbsTypeVariableSymbol> typeVariableSymbols = new ArrayList<>();
                    // Without an invocation point no variables are resolved, and the fallback
                    // below applies.
                    if (myInvocationPoint != null) {
                        typeVariableSymbols.addAll(switch (signature.getReferenceType()) {
                            case METHOD_VARIABLE -> RbsResolveUtil.resolveSimpleNameToMethodTypeVariables(signature.getName(), myInvocationPoint);
                            case CONTAINER_VARIABLE -> RbsResolveUtil.resolveSimpleNameToContainerTypeVariables(signature.getName(), myInvocationPoint);
                            case TYPE_ALIAS_VARIABLE -> RbsResolveUtil.resolveSimpleNameToTypeAliasTypeVariables(signature.getName(), myInvocationPoint);
                        });
                    }
                    // The first resolved variable whose upper bound resolves to a container symbol
                    // wins; an unbounded or unresolvable variable behaves like BasicObject.
                    RbsContainerSymbol upperBoundSymbol = typeVariableSymbols.stream()
                            .flatMap(it -> Stream.ofNullable(it.getUpperBound()))
                            .map(it -> it.apply(new RbsTypeSignatureResolver(myProject, mySearchScope)))
                            .flatMap(it -> Stream.ofNullable(findContainerSymbol(it)))
                            .findFirst()
                            .orElse(RbsSymbols.BASIC_OBJECT_SYMBOL);
                    containerSymbolRef.set(upperBoundSymbol);
                }
            });
            return containerSymbolRef.get();
        }

        private boolean isAncestor(@NotNull RbsTypeSignature childSignature, @NotNull RbsTypeSignature parentSignature) {
            RbsContainerSymbol childSymbol = findContainerSymbol(childSignature);
            RbsContainerSymbol parentSymbol = findContainerSymbol(parentSignature);
            // Both sides must map to a symbol; a missing one means no ancestry can be shown.
            if (childSymbol != null && parentSymbol != null) {
                List<RbsTypeSignature> childTypeArgumentSignatures;
                // Only qualified names carry explicit type arguments; singletons and type
                // variables pass an empty list.
                if (childSignature instanceof RbsQualifiedNameTypeSignature qualifiedNameTypeSignature) {
                    childTypeArgumentSignatures = qualifiedNameTypeSignature.getTypeArgumentSignatures();
                }
                else {
                    childTypeArgumentSignatures = Collections.emptyList();
                }

                List<RbsTypeSignature> parentTypeArgumentSignatures = new ArrayList<>();
                if (parentSignature instanceof RbsQualifiedNameTypeSignature parentQualifiedNameTypeSignature) {
                    parentTypeArgumentSignatures.addAll(parentQualifiedNameTypeSignature.getTypeArgumentSignatures());
                }
                else {
                    // A parent without explicit arguments gets, at each type variable index, that
                    // variable's upper bound or untyped; the while loop pads gaps with untyped so
                    // set works in any map order, for example indexes 0 and 2 give [bound0,
                    // untyped, bound2].
                    parentSymbol.getTypeVariableSymbols(myProject, mySearchScope).toHashMap().forEach((index, typeVariableSymbols) -> {
                        while (parentTypeArgumentSignatures.size() <= index) {
                            parentTypeArgumentSignatures.add(RbsKeywordTypeSignature.UNTYPED);
                        }
                        parentTypeArgumentSignatures.set(index, ObjectUtils.coalesce(ContainerUtil.getFirstItem(typeVariableSymbols).getUpperBound(), RbsKeywordTypeSignature.UNTYPED));
                    });
                }

                return isAncestor(childSymbol, childTypeArgumentSignatures, parentSymbol, parentTypeArgumentSignatures);
            }

            return false;
        }

        /**
         * Interfaces are checked structurally, everything else nominally through the child's
         * ancestor bindings and the parent's variances.
         */
        private boolean isAncestor(@NotNull RbsContainerSymbol childSymbol, @NotNull List<RbsTypeSignature> childTypeArgumentSignatures,
                                   @NotNull RbsContainerSymbol parentSymbol, @NotNull List<RbsTypeSignature> parentTypeArgumentSignatures) {
            // When either side is an interface, the child's full set of children must contain
            // every child of the parent; type arguments are not compared.
            if (childSymbol instanceof RbsInterfaceSymbol || parentSymbol instanceof RbsInterfaceSymbol) {
                Set<? extends Symbol> childChildren = childSymbol.allChildren(myProject, mySearchScope).collect(Collectors.toSet());
                Set<? extends Symbol> parentChildren = parentSymbol.allChildren(myProject, mySearchScope).collect(Collectors.toSet());
                return childChildren.containsAll(parentChildren);
            }
            else {
                // The child's binding map is keyed by the symbols it descends from; the parent
                // must be one of them.
                Map<RbsContainerSymbol, Function<RbsTypeSignature, RbsTypeSignature>> binding = childSymbol.getTypeVariableBinding(myProject, mySearchScope);
                if (!binding.containsKey(parentSymbol)) {
                    return false;
                }

                MultiMap<Integer, RbsContainerTypeVariableSymbol> typeVariableSymbols = parentSymbol.getTypeVariableSymbols(myProject, mySearchScope);
                // Loop bound is the highest type variable index plus one, so indexes 0 and 1 give
                // 2; a parent with no type variables gives 0 and passes with no argument check.
                int max = typeVariableSymbols.keySet().stream()
                        .max(Comparator.naturalOrder())
                        .map(it -> it + 1)
                        .orElse(0);

                for (int i = 0; i < max; i++) {
                    RbsContainerTypeVariableSymbol typeVariableSymbol = ContainerUtil.getFirstItem(typeVariableSymbols.get(i));
                    if (typeVariableSymbol != null) {
                        // A placeholder for the parent's variable i is passed through the function
                        // bound to the parent symbol, then through the child's own type arguments,
                        // then resolved, giving the argument the child actually supplies at that
                        // position.
                        RbsTypeSignature boundTypeArgumentSignature = new RbsTypeVariableReferenceSignature(RbsTypeVariableReferenceSignature.ReferenceType.CONTAINER_VARIABLE, "#" + i, i)
                                .apply(binding.get(parentSymbol))
                                .apply(new RbsTypeSignatureBinding(RbsTypeVariableReferenceSignature.ReferenceType.CONTAINER_VARIABLE, childTypeArgumentSignatures))
                                .apply(new RbsTypeSignatureResolver(myProject, mySearchScope));
                        // A parent argument missing at index i counts as untyped, which satisfies
                        // every variance check below.
                        RbsTypeSignature parentTypeArgumentSignature = ContainerUtil.getOrElse(parentTypeArgumentSignatures, i, RbsKeywordTypeSignature.UNTYPED);

                        switch (typeVariableSymbol.getVariance()) {
                            case INVARIANT -> {
                                // Invariant parameters need subtyping both ways, so Array[Integer]
                                // against Array[Numeric] fails here while covariant parameters
                                // would accept it.
                                if (!isSubtype(boundTypeArgumentSignature, parentTypeArgumentSignature) || !isSubtype(parentTypeArgumentSignature, boundTypeArgumentSignature)) {
                                    return false;
                                }
                            }
                            case CONTRAVARIANT -> {
                                // Contravariant parameters reverse the direction: the parent's
                                // argument must be a subtype of the child's.
                                if (!isSubtype(parentTypeArgumentSignature, boundTypeArgumentSignature)) {
                                    return false;
                                }
                            }
                            case COVARIANT -> {
                                // Covariant parameters need the child's argument to be a subtype
                                // of the parent's.
                                if (!isSubtype(boundTypeArgumentSignature, parentTypeArgumentSignature)) {
                                    return false;
                                }
                            }
                        }
                    }
                }

                // Reached only when every type variable position passed its variance check.
                return true;
            }
        }
    }
}
