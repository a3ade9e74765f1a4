// Stand-in for the Ruby plugin's RubyCallTypeReferenceContributorsRegistry: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;

/** The contributors registered for call types by the {@link RubyCallTypeReferenceContributor.Provider}s. */
public final class RubyCallTypeReferenceContributorsRegistry {
  private final List<RubyCallType<?>> myTypes = new ArrayList<>();
  private final List<RubyCallTypeReferenceContributor> myContributors = new ArrayList<>();

  public void registerContributor(@NotNull RubyCallType<?> callType, @NotNull RubyCallTypeReferenceContributor contributor) {
    myTypes.add(callType);
    myContributors.add(contributor);
  }

  /** The contributors for the call's call type, from all registered providers. */
  public static @NotNull List<RubyCallTypeReferenceContributor> getContributors(@NotNull RPossibleCall call) {
    RubyCallType<?> type = call.getCallType();
    if (type == null) return List.of();
    RubyCallTypeReferenceContributorsRegistry registry = new RubyCallTypeReferenceContributorsRegistry();
    for (RubyCallTypeReferenceContributor.Provider provider : RubyCallTypeReferenceContributor.Provider.EP_NAME.getExtensionList()) {
      provider.registerContributors(registry);
    }
    List<RubyCallTypeReferenceContributor> result = new ArrayList<>();
    for (int i = 0; i < registry.myTypes.size(); i++) {
      if (registry.myTypes.get(i).equals(type)) result.add(registry.myContributors.get(i));
    }
    return result;
  }
}
