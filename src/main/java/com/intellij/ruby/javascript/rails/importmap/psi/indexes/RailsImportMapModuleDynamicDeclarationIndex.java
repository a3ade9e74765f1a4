/*
 * Declares a string-keyed stub index of Ruby calls under a fixed key name; getPsiClass tells the
 * base class which PSI type its stored elements have.
 */
package com.intellij.ruby.javascript.rails.importmap.psi.indexes;

import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyStringStubIndexExtension;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public final class RailsImportMapModuleDynamicDeclarationIndex extends RubyStringStubIndexExtension<RCall> {
    /**
     * Created once as a static constant, so the key returned to the platform and the key used in
     * lookups are the same object.
     */
    public static final StubIndexKey<String, RCall> KEY = StubIndexKey.createIndexKey("rails.importmap.moduleDynamicDeclaration");

    @Override
    public @NotNull StubIndexKey<String, RCall> getKey() {
        return KEY;
    }

    @Override
    protected @NotNull Class<RCall> getPsiClass() {
        return RCall.class;
    }

    public static @NotNull RailsImportMapModuleDynamicDeclarationIndex getInstance() {
        // Returns the registered extension instance and fails outright if none is registered.
        return EP_NAME.findExtensionOrFail(RailsImportMapModuleDynamicDeclarationIndex.class);
    }
}
