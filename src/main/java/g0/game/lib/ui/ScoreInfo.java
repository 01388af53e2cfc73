/*
 * Provides a Refresh() method whose body takes no action in this class.
 */
package g0.game.lib.ui;

public class ScoreInfo {
    public void Refresh() {
    }
}
