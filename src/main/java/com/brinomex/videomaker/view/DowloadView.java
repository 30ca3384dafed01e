/*
 * Callback through which a download screen receives a list of path strings.
 */
package com.brinomex.videomaker.view;

import java.util.List;

public interface DowloadView {
    void onLoadPaths(List<String> paths);
}
