// Stand-in IDE: command "extensions": lists and instantiates everything plugin.xml registers.
package standin;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.extensions.ExtensionNotApplicableException;
import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.Map;

/**
 * One line per registration: {@code EP class [language=...]}; services go through the application's or project's service
 * lookup, actions through {@link ActionManager}. A class that cannot be loaded or made fails the command.
 */
final class ExtensionsCommand implements Command {
  @Override
  public void run(@NotNull CommandContext context, @NotNull List<String> args) {
    int count = 0;
    for (Map.Entry<String, List<ExtensionEntry>> ep : Extensions.all().entrySet()) {
      for (ExtensionEntry entry : ep.getValue()) {
        if (!entry.isFromPlugin()) continue;
        String line = ep.getKey() + " " + describe(entry) + " " + instantiate(context, entry);
        context.out().println(line.trim());
        count++;
      }
    }
    context.out().println(count + " registrations");
  }

  private static @NotNull String describe(@NotNull ExtensionEntry entry) {
    StringBuilder sb = new StringBuilder();
    String id = entry.attribute("id");
    if (id != null) sb.append(id).append(' ');
    String className = entry.className();
    if (className != null) sb.append(className);
    String key = entry.attribute("serviceInterface");
    if (key != null) sb.append(" for ").append(key);
    for (String attribute : List.of("language", "forClass", "key", "shortName", "name", "topic")) {
      if (entry.attribute(attribute) != null) sb.append(' ').append(attribute).append('=').append(entry.attribute(attribute));
    }
    return sb.toString();
  }

  /** "ok", "not applicable" or "(no class)"; throws when the class cannot be loaded or made. */
  private static @NotNull String instantiate(@NotNull CommandContext context, @NotNull ExtensionEntry entry) {
    if (entry.className() == null) return entry.epName().equals("group") ? instantiateAction(entry) : "(no class)";
    try {
      switch (entry.epName()) {
        case "com.intellij.applicationService" -> service(ApplicationManager.getApplication(), entry);
        case "com.intellij.projectService" -> service(context.project(), entry);
        case "com.intellij.moduleService" -> service(((ProjectImpl)context.project()).getModule(), entry);
        case "action", "group" -> {
          return instantiateAction(entry);
        }
        case "applicationListener", "projectListener" -> ((ComponentManagerImpl)context.project()).instantiate(entry.loadClass());
        default -> entry.instance();
      }
      return "ok";
    }
    catch (ExtensionNotApplicableException e) {
      return "not applicable";
    }
  }

  private static void service(@NotNull ComponentManager owner, @NotNull ExtensionEntry entry) {
    String key = entry.attribute("serviceInterface") != null ? entry.attribute("serviceInterface") : entry.className();
    Class<?> keyClass;
    try {
      keyClass = Class.forName(key, true, ExtensionsCommand.class.getClassLoader());
    }
    catch (ClassNotFoundException e) {
      throw new IllegalStateException("Cannot load service " + key, e);
    }
    if (owner.getService(keyClass) == null) throw new IllegalStateException("No service made for " + key);
  }

  private static @NotNull String instantiateAction(@NotNull ExtensionEntry entry) {
    if (ActionManager.getInstance().getAction(entry.attribute("id")) == null) {
      throw new IllegalStateException("Action " + entry.attribute("id") + " is not registered");
    }
    return "ok";
  }
}
