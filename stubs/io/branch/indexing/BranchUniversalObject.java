// Stand-in for the Branch SDK's link object (not served): the link's metadata.
package io.branch.indexing;

import java.util.HashMap;

public class BranchUniversalObject {
    private final HashMap<String, String> metadata = new HashMap<>();

    public HashMap<String, String> getMetadata() {
        return metadata;
    }
}
