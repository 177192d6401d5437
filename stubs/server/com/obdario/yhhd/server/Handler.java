// Backend stand-in (stubs/server): one endpoint of the app's backend, which cannot be had here.
package com.obdario.yhhd.server;

import com.google.gson.JsonElement;

/** Computes the {@code response} of one route from the state and the request; null for none. */
public interface Handler {
    JsonElement handle(Req r);
}
