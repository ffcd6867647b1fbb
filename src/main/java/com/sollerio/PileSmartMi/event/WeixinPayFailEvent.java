/*
 * Empty class with no members at all; its type alone matters.
 */
package com.sollerio.PileSmartMi.event;

public class WeixinPayFailEvent {
}
