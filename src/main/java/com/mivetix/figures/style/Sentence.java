/*
 * Builds one sentence from a row's text, its comma-separated category ids and its pipe-separated
 * tags.
 */
package com.mivetix.figures.style;

import java.io.Serializable;

/**
 * This class represents sentence object.
 */
class Sentence implements Serializable {
    private final String text;
    private final String[] tags;
    private final int[] ids;

    public int[] getIds() {
        return ids;
    }

    public String getText() {
        return text;
    }

    public String[]  getTags() {
        return tags;
    }

    Sentence(String text, String cat, String tags) {
        this.text = text;
        if (tags != null && !tags.isEmpty()) {
            // The pipe is escaped because split takes a regex. Null or empty input leaves tags
            // null, so callers must check for it.
            this.tags = tags.split("\\|");
        }else {
            this.tags = null;
        }
        // cat must be non-null and hold only integers: "3,12" gives {3, 12}. Any other token
        // throws NumberFormatException.
        String[] split = cat.split(",");
        ids = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            ids[i] = Integer.parseInt(split[i]);
        }
    }
}
