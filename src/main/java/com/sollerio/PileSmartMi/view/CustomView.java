/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.sollerio.PileSmartMi.view;

public class CustomView {
}
