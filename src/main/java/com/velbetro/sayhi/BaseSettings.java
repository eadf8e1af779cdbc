/*
 * An empty base class; UserPrefs extends it and adds only static members.
 */
package com.velbetro.sayhi;

public class BaseSettings {
}
