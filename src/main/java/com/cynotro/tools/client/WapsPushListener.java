package com.cynotro.tools.client;

/**
 * Listener of GetControls' push check; GetControls calls no method of it.
 */
public interface WapsPushListener {
}
