/*
 * Holds one int resource constant, and the private constructor blocks instantiation.
 */
package startup;

public final class StartupIds {
  public static final int androidx_startup=0x7f120033;

  private StartupIds() {
  }
}
