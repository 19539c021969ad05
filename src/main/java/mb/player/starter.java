package mb.player;

/** The starter module. It has no process globals and no subs of its own. */
public class starter {
}
