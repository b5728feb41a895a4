package com.mirabex.tunekast3.parsers;

/**
 * Injected into the video screens, which don't use it yet.
 */
public class ParserFactory {
}
