/*
 * Declares an empty public class that has no fields or methods.
 */
package com.garlerix.notepad.services;

public class BroadcastService {
}
