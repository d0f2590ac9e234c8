/*
 * Empty class with no fields or methods, adding no behaviour.
 */
package com.ly.sxh.view;

public class SDialogFragment {
}
