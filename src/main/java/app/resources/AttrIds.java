/*
 * Gathers int constants named after attributes into one holder. Each field is a static final int
 * set from a literal, so Java copies the value into any class that reads it at compile time.
 * Changing a number here takes effect in those classes only after they are recompiled.
 */
package app.resources;

public final class AttrIds
{

    public final static int alpha = 2130968628;
    public final static int coordinatorLayoutStyle = 2130968906;
    public final static int font = 2130969069;
    public final static int fontProviderAuthority = 2130969071;
    public final static int fontProviderCerts = 2130969072;
    public final static int fontProviderFetchStrategy = 2130969073;
    public final static int fontProviderFetchTimeout = 2130969074;
    public final static int fontProviderPackage = 2130969075;
    public final static int fontProviderQuery = 2130969076;
    public final static int fontStyle = 2130969078;
    public final static int fontVariationSettings = 2130969079;
    public final static int fontWeight = 2130969080;
    public final static int keylines = 2130969167;
    public final static int layout_anchor = 2130969177;
    public final static int layout_anchorGravity = 2130969178;
    public final static int layout_behavior = 2130969179;
    public final static int layout_dodgeInsetEdges = 2130969228;
    public final static int layout_insetEdge = 2130969244;
    public final static int layout_keyline = 2130969245;
    public final static int statusBarBackground = 2130969604;
    public final static int ttcIndex = 2130969767;

    /**
     * Private, so no instance can be made and the class serves only as a holder of constants.
     */
    private AttrIds() {
    }
}
