/*
 * Receives onPre, then onPos with a SourceContent and a null flag.
 */
package com.valvitix.fanggeaitetxl.ui.widget.linkpreview;

public interface LinkPreviewCallback {
    void onPre();

    void onPos(SourceContent sourceContent, boolean isNull);
}
