package com.ixvivel.commonlib.interfaces;

import android.os.Bundle;

/**
 * Receiver of the events AppObserverUtils passes on for one key.
 */
public interface ObserverListener {
    void notifyChange(Bundle data, Object observerable);
}
