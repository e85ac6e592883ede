package com.galmera.gameplus.callback;

import java.util.Map;

/** Answer of a step that hands on the whole result map (the handshake queue, device activation). */
public interface Callback {
    void callback(Map<?, ?> result);
}
