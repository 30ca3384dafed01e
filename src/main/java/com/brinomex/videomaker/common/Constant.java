/*
 * Holds shared strings: two final keys for bundle and intent data, and two remote file addresses
 * kept non-final, so any code can reassign them at runtime.
 */
package com.brinomex.videomaker.common;

public class Constant {

    public static final String KEY_STORY_DATA = "KEY_STORY_DATA";
    public static final String KEY_STORIES_LIST_DATA = "KEY_STORIES_LIST_DATA";
    public static String CAT_URL = "https://www.mediafire.com/file/sohhv8xew8yudq2/Main.txt/file";
    public static String POPULAR_URL = "http://www.mediafire.com/file/53cqiq1of1agqv0/polpular.txt/file";
}
