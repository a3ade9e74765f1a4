// Stand-in IDE: the registry of everything plugin.xml and host.xml register, by extension point name.
package standin;

import com.intellij.openapi.extensions.ExtensionNotApplicableException;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Extensions {
  private static final Map<String, List<ExtensionEntry>> ourEntries = new LinkedHashMap<>();

  private Extensions() {
  }

  /** Every registration under {@code epName}, in file order (host.xml first, then plugin.xml). */
  public static synchronized @NotNull List<ExtensionEntry> entries(@NotNull String epName) {
    PluginLoader.ensureLoaded();
    List<ExtensionEntry> list = ourEntries.get(epName);
    return list == null ? List.of() : List.copyOf(list);
  }

  /** The instances of the entries under {@code epName}, leaving out those whose constructor said they do not apply. */
  public static @NotNull List<Object> instances(@NotNull String epName) {
    List<Object> result = new ArrayList<>();
    for (ExtensionEntry entry : entries(epName)) {
      try {
        result.add(entry.instance());
      }
      catch (ExtensionNotApplicableException ignored) {
      }
    }
    return result;
  }

  public static synchronized @NotNull Map<String, List<ExtensionEntry>> all() {
    PluginLoader.ensureLoaded();
    Map<String, List<ExtensionEntry>> copy = new LinkedHashMap<>();
    ourEntries.forEach((name, list) -> copy.put(name, List.copyOf(list)));
    return copy;
  }

  static synchronized void add(@NotNull ExtensionEntry entry) {
    ourEntries.computeIfAbsent(entry.epName(), n -> new ArrayList<>()).add(entry);
  }
}
