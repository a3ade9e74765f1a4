// Stand-in IDE launcher: opens a folder as a project, loads the plugin and runs one command.
package standin;

public final class Ide {
  public static void main(String[] args) {
  }
}
