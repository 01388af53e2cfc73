/*
 * Declares an empty class with no fields or methods.
 */
package g0.game.lib.dialog;

public class SelectBonus {
}
