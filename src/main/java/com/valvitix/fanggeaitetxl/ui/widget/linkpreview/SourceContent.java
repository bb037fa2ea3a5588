/*
 * Declares the linkpreview SourceContent type with no fields or methods.
 */
package com.valvitix.fanggeaitetxl.ui.widget.linkpreview;

public class SourceContent {
}
