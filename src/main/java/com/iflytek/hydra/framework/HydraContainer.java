package com.iflytek.hydra.framework;

import android.app.Activity;

/**
 * The screen that holds a {@link Hydra} page.
 */
public interface HydraContainer {
    Activity getActivity();
}
