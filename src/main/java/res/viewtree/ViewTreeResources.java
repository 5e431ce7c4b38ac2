/*
 * Holds one integer resource ID constant; the class cannot be instantiated.
 */
package res.viewtree;

public final class ViewTreeResources {
    private ViewTreeResources() {
    }

    public static final int view_tree_view_model_store_owner = 2131363612;
}
