/*
 * Binds the app's licence type to the free edition's implementation.
 */
package com.garlerix.notepad.services;

import com.garlerix.notepadfree.free.NPLicenceFree;

public class      NPLicence extends NPLicenceFree{}
