// Stand-in for Google Analytics' com.google.android.gms.analytics.HitBuilders: the builder keeps
// nothing and builds an empty hit (the stand-in Tracker sends nothing).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {

        public EventBuilder setCategory(String category) {
            return this;
        }

        public EventBuilder setAction(String action) {
            return this;
        }

        public EventBuilder setLabel(String label) {
            return this;
        }

        /**
         * Always empty; the library's map holds the fields set on the builder.
         */
        public Map<String, String> build() { return new HashMap<>(); }
    }
}
