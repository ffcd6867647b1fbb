/*
 * Declares an empty public class with no fields or methods.
 */
package com.sollerio.PileSmartMi.bean;

public class other {
}
