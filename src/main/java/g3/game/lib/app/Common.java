package g3.game.lib.app;

/**
 * Package-local subclass of the shared Common that adds nothing to it.
 */
public class Common extends g0.game.lib.app.Common {

}
