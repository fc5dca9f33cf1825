package com.fendazo.colorint.model;

import java.io.Serializable;

/**
 * A picture of the database's pictures/ node; the key is the node's key, category a category key.
 */
public class Picture implements Serializable {

    /**
     * 7 days = 604,800,000 ms.
     */
    private static final long RECENT_MILLIS = 7 * 24 * 60 * 60 * 1000L;

    public String key;
    public String category;
    public String thumbnailUrl;
    public String imageUrl;
    /**
     * Epoch milliseconds.
     */
    public Long updateDate;
    public Long recentPrints;
    public boolean published;

    public Picture() {
    }

    /**
     * Updated within the last seven days.
     */
    static boolean isRecent(Long updateDate) {
        // A null date is never recent. A date in the future gives a negative difference and counts
        // as recent.
        return updateDate != null && System.currentTimeMillis() - updateDate < RECENT_MILLIS;
    }

    public boolean isValid() {
        // category and thumbnailUrl are not required. Test picture p5 has no imageUrl and fails.
        return imageUrl != null && updateDate != null;
    }

    public boolean isPublished() {
        return published;
    }

    public boolean isRecent() {
        return isRecent(updateDate);
    }
}
