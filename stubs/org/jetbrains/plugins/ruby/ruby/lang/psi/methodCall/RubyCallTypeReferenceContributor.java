// Stand-in for the Ruby plugin's RubyCallTypeReferenceContributor: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiReference;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/** Makes references (e.g. to files) in the arguments of calls of a call type. */
public interface RubyCallTypeReferenceContributor {
  @NotNull List<PsiReference> createReferences(@NotNull RubyCallType<?> callType, @NotNull RPossibleCall call,
                                               @NotNull List<RPsiElement> arguments);

  interface Provider {
    ExtensionPointName<Provider> EP_NAME =
      ExtensionPointName.create("org.jetbrains.plugins.ruby.rubyCallTypeReferenceContributorProvider");

    void registerContributors(@NotNull RubyCallTypeReferenceContributorsRegistry registry);
  }
}
