package com.obrovex.engbook.util;

/**
 * Preferences handed to the parsers with initState.
 */
public class AlPreferenceOptions {
}
