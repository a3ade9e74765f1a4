/*
 * Registers, for each RBS element type that carries a stub, how its stub is written to and read
 * from stub storage and how stubs and PSI are built for it. The single register method pairs each
 * declaration or call element type with a serializer and a factory, both keyed by that type's
 * INSTANCE singleton. The file element type gets a serializer only. The factories decide node by
 * node whether a stub is created at all: the alias, class alias and class factories below each
 * apply a different test.
 */
package com.intellij.lang.ruby.rbs.psi.tree;

import com.intellij.lang.ruby.rbs.psi.tree.factories.RbsAliasDeclarationFactory;
import com.intellij.lang.ruby.rbs.psi.tree.factories.RbsAttributeDeclarationFactory;
import com.intellij.lang.ruby.rbs.psi.tree.factories.RbsClassAliasDeclarationFactory;
import com.intellij.lang.ruby.rbs.psi.tree.factories.RbsClassDeclarationFactory;
import com.intellij.lang.ruby.rbs.psi.tree.factories.RbsConstantDeclarationFactory;
import com.intellij.lang.ruby.rbs.psi.tree.factories.RbsExtendCallFactory;
import com.intellij.lang.ruby.rbs.psi.tree.factories.RbsGlobalDeclarationFactory;
import com.intellij.lang.ruby.rbs.psi.tree.factories.RbsIncludeCallFactory;
import com.intellij.lang.ruby.rbs.psi.tree.factories.RbsInterfaceDeclarationFactory;
import com.intellij.lang.ruby.rbs.psi.tree.factories.RbsMethodDeclarationFactory;
import com.intellij.lang.ruby.rbs.psi.tree.factories.RbsModuleAliasDeclarationFactory;
import com.intellij.lang.ruby.rbs.psi.tree.factories.RbsModuleDeclarationFactory;
import com.intellij.lang.ruby.rbs.psi.tree.factories.RbsPrependCallFactory;
import com.intellij.lang.ruby.rbs.psi.tree.factories.RbsTypeDeclarationFactory;
import com.intellij.lang.ruby.rbs.psi.tree.factories.RbsUseClauseFactory;
import com.intellij.lang.ruby.rbs.psi.tree.factories.RbsVariableDeclarationFactory;
import com.intellij.lang.ruby.rbs.psi.tree.serializers.RbsAliasDeclarationSerializer;
import com.intellij.lang.ruby.rbs.psi.tree.serializers.RbsAttributeDeclarationSerializer;
import com.intellij.lang.ruby.rbs.psi.tree.serializers.RbsClassAliasDeclarationSerializer;
import com.intellij.lang.ruby.rbs.psi.tree.serializers.RbsClassDeclarationSerializer;
import com.intellij.lang.ruby.rbs.psi.tree.serializers.RbsConstantDeclarationSerializer;
import com.intellij.lang.ruby.rbs.psi.tree.serializers.RbsExtendCallSerializer;
import com.intellij.lang.ruby.rbs.psi.tree.serializers.RbsFileSerializer;
import com.intellij.lang.ruby.rbs.psi.tree.serializers.RbsGlobalDeclarationSerializer;
import com.intellij.lang.ruby.rbs.psi.tree.serializers.RbsIncludeCallSerializer;
import com.intellij.lang.ruby.rbs.psi.tree.serializers.RbsInterfaceDeclarationSerializer;
import com.intellij.lang.ruby.rbs.psi.tree.serializers.RbsMethodDeclarationSerializer;
import com.intellij.lang.ruby.rbs.psi.tree.serializers.RbsModuleAliasDeclarationSerializer;
import com.intellij.lang.ruby.rbs.psi.tree.serializers.RbsModuleDeclarationSerializer;
import com.intellij.lang.ruby.rbs.psi.tree.serializers.RbsPrependCallSerializer;
import com.intellij.lang.ruby.rbs.psi.tree.serializers.RbsTypeDeclarationSerializer;
import com.intellij.lang.ruby.rbs.psi.tree.serializers.RbsUseClauseSerializer;
import com.intellij.lang.ruby.rbs.psi.tree.serializers.RbsVariableDeclarationSerializer;
import com.intellij.psi.stubs.StubRegistry;
import com.intellij.psi.stubs.StubRegistryExtension;
import com.intellij.ruby.rbs.common.psi.tree.RbsAliasDeclarationElementType;
import com.intellij.ruby.rbs.common.psi.tree.RbsAttributeDeclarationElementType;
import com.intellij.ruby.rbs.common.psi.tree.RbsClassAliasDeclarationElementType;
import com.intellij.ruby.rbs.common.psi.tree.RbsClassDeclarationElementType;
import com.intellij.ruby.rbs.common.psi.tree.RbsConstantDeclarationElementType;
import com.intellij.ruby.rbs.common.psi.tree.RbsElementTypes;
import com.intellij.ruby.rbs.common.psi.tree.RbsExtendCallElementType;
import com.intellij.ruby.rbs.common.psi.tree.RbsGlobalDeclarationElementType;
import com.intellij.ruby.rbs.common.psi.tree.RbsIncludeCallElementType;
import com.intellij.ruby.rbs.common.psi.tree.RbsInterfaceDeclarationElementType;
import com.intellij.ruby.rbs.common.psi.tree.RbsMethodDeclarationElementType;
import com.intellij.ruby.rbs.common.psi.tree.RbsModuleAliasDeclarationElementType;
import com.intellij.ruby.rbs.common.psi.tree.RbsModuleDeclarationElementType;
import com.intellij.ruby.rbs.common.psi.tree.RbsPrependCallElementType;
import com.intellij.ruby.rbs.common.psi.tree.RbsTypeDeclarationElementType;
import com.intellij.ruby.rbs.common.psi.tree.RbsUseClauseElementType;
import com.intellij.ruby.rbs.common.psi.tree.RbsVariableDeclarationElementType;

import org.jetbrains.annotations.NotNull;

/**
 * Has no fields. Every serializer and factory is a fresh instance created inside register, so no
 * state is shared between registrations or between element types.
 */
public class RbsStubRegistryExtension implements StubRegistryExtension {
    @Override
    public void register(@NotNull StubRegistry registry) {
        // The file-level type comes from RbsElementTypes, not from an INSTANCE singleton. It is
        // the only entry with a serializer and no factory registered here.
        registry.registerStubSerializer(RbsElementTypes.RBS_FILE, new RbsFileSerializer());

        // From here on, each element type is registered twice with the same INSTANCE. The
        // serializer covers the stored form of its stub. The factory builds the stub from PSI,
        // rebuilds PSI from a stored stub, and filters nodes through shouldCreateStub. Using the
        // same instance in both calls is what links the two for that type.
        registry.registerStubSerializer(RbsTypeDeclarationElementType.INSTANCE, new RbsTypeDeclarationSerializer());
        registry.registerStubFactory(RbsTypeDeclarationElementType.INSTANCE, new RbsTypeDeclarationFactory());

        // Constant and global declarations follow the same two-call pattern, each with its own
        // element type, serializer and factory.
        registry.registerStubSerializer(RbsConstantDeclarationElementType.INSTANCE, new RbsConstantDeclarationSerializer());
        registry.registerStubFactory(RbsConstantDeclarationElementType.INSTANCE, new RbsConstantDeclarationFactory());

        registry.registerStubSerializer(RbsGlobalDeclarationElementType.INSTANCE, new RbsGlobalDeclarationSerializer());
        registry.registerStubFactory(RbsGlobalDeclarationElementType.INSTANCE, new RbsGlobalDeclarationFactory());

        // Interface declarations get their own pair, separate from the class and module pairs
        // below.
        registry.registerStubSerializer(RbsInterfaceDeclarationElementType.INSTANCE, new RbsInterfaceDeclarationSerializer());
        registry.registerStubFactory(RbsInterfaceDeclarationElementType.INSTANCE, new RbsInterfaceDeclarationFactory());

        // The class factory skips any declaration whose fqn is the Fqn.INVALID constant. An
        // accepted declaration carries its fqn, type parameters, superclass name and superclass
        // type argument signatures into its stub.
        registry.registerStubSerializer(RbsClassDeclarationElementType.INSTANCE, new RbsClassDeclarationSerializer());
        registry.registerStubFactory(RbsClassDeclarationElementType.INSTANCE, new RbsClassDeclarationFactory());

        // Module declarations are registered apart from class declarations, so each has its own
        // serializer and factory.
        registry.registerStubSerializer(RbsModuleDeclarationElementType.INSTANCE, new RbsModuleDeclarationSerializer());
        registry.registerStubFactory(RbsModuleDeclarationElementType.INSTANCE, new RbsModuleDeclarationFactory());

        // Method declarations are registered before the alias members that name methods, though
        // nothing in this method depends on that order.
        registry.registerStubSerializer(RbsMethodDeclarationElementType.INSTANCE, new RbsMethodDeclarationSerializer());
        registry.registerStubFactory(RbsMethodDeclarationElementType.INSTANCE, new RbsMethodDeclarationFactory());

        // The alias factory stubs a member only when both the alias and the target method names
        // are non-null. An incomplete alias line therefore produces no stub.
        registry.registerStubSerializer(RbsAliasDeclarationElementType.INSTANCE, new RbsAliasDeclarationSerializer());
        registry.registerStubFactory(RbsAliasDeclarationElementType.INSTANCE, new RbsAliasDeclarationFactory());

        // The class alias factory rejects any node whose subtree contains parse error elements. It
        // also throws if the target class name is null in a node that passed that check.
        registry.registerStubSerializer(RbsClassAliasDeclarationElementType.INSTANCE, new RbsClassAliasDeclarationSerializer());
        registry.registerStubFactory(RbsClassAliasDeclarationElementType.INSTANCE, new RbsClassAliasDeclarationFactory());

        // Module aliases have their own element type and pair, separate from the class alias pair
        // above.
        registry.registerStubSerializer(RbsModuleAliasDeclarationElementType.INSTANCE, new RbsModuleAliasDeclarationSerializer());
        registry.registerStubFactory(RbsModuleAliasDeclarationElementType.INSTANCE, new RbsModuleAliasDeclarationFactory());

        // Variable and attribute declarations each get a separate pair.
        registry.registerStubSerializer(RbsVariableDeclarationElementType.INSTANCE, new RbsVariableDeclarationSerializer());
        registry.registerStubFactory(RbsVariableDeclarationElementType.INSTANCE, new RbsVariableDeclarationFactory());

        registry.registerStubSerializer(RbsAttributeDeclarationElementType.INSTANCE, new RbsAttributeDeclarationSerializer());
        registry.registerStubFactory(RbsAttributeDeclarationElementType.INSTANCE, new RbsAttributeDeclarationFactory());

        // Include, extend and prepend calls each have their own element type, serializer and
        // factory. Changing one of these three pairs leaves the other two untouched.
        registry.registerStubSerializer(RbsIncludeCallElementType.INSTANCE, new RbsIncludeCallSerializer());
        registry.registerStubFactory(RbsIncludeCallElementType.INSTANCE, new RbsIncludeCallFactory());

        registry.registerStubSerializer(RbsExtendCallElementType.INSTANCE, new RbsExtendCallSerializer());
        registry.registerStubFactory(RbsExtendCallElementType.INSTANCE, new RbsExtendCallFactory());

        registry.registerStubSerializer(RbsPrependCallElementType.INSTANCE, new RbsPrependCallSerializer());
        registry.registerStubFactory(RbsPrependCallElementType.INSTANCE, new RbsPrependCallFactory());

        // This is the last pair. A new stubbed RBS element type needs both a serializer call and a
        // factory call here for that type.
        registry.registerStubSerializer(RbsUseClauseElementType.INSTANCE, new RbsUseClauseSerializer());
        registry.registerStubFactory(RbsUseClauseElementType.INSTANCE, new RbsUseClauseFactory());
    }
}
