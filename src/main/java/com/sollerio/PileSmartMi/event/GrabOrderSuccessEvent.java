/*
 * Empty class with no members; only its type carries meaning.
 */
package com.sollerio.PileSmartMi.event;

public class GrabOrderSuccessEvent {
}
