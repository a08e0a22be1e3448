// Stand-in for the Batmobi SDK (not available here).
package com.batmobi;

public enum BatAdType {
    INTERSTITIAL_320X480(3);

    private final int type;

    BatAdType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public enum Banner {
        BANNER_320X50(1),
        MEDIUM_300X250(2);

        private final int type;

        Banner(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
