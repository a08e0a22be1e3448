// Stand-in for the Vungle SDK (not available here).
package com.vungle.publisher;

public interface VungleInitListener {

    void onSuccess();

    void onFailure(Throwable cause);
}
