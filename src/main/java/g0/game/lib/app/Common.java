/*
 * Declares an empty class with no fields or methods.
 */
package g0.game.lib.app;

public class Common {
}
