// Stand-in for the Ruby plugin's RubyIcons: only what this plugin calls (blank placeholder icons).
package icons;

import java.awt.Component;
import java.awt.Graphics;
import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class RubyIcons {
  private RubyIcons() {
  }

  private static @NotNull Icon blank(@NotNull String name, int size) {
    // Paints nothing, unlike the Ruby plugin's icons, which draw images.
    return new Icon() {
      @Override
      public void paintIcon(Component c, Graphics g, int x, int y) {
      }

      @Override
      public int getIconWidth() {
        return size;
      }

      @Override
      public int getIconHeight() {
        return size;
      }

      @Override
      public String toString() {
        return name;
      }
    };
  }

  public static final class Ruby {
    public static final Icon Ruby = blank("Ruby", 16);
    public static final Icon PartialClass_14x14 = blank("PartialClass", 14);
    public static final Icon PartialModule_14x14 = blank("PartialModule", 14);
    public static final Icon PartialMethod_14x14 = blank("PartialMethod", 14);
  }

  public static final class Rails {
    public static final Icon ActionMethod = blank("ActionMethod", 16);
  }
}
