package com.cynotro.tools.client;

/**
 * Listener of GetControls' update check; GetControls calls no method of it.
 */
public interface UpdateListener {
}
