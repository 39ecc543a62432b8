/*
 * Empty class with no fields or methods.
 */
package com.dorratia.core.frame;

public class FrameViewControllerHistory {
}
