// Stand-in for the IM SDK's bundled image loader (not served by any registry): universal-image-loader's FailReason.
package io.rong.imageloader.core.assist;

public class FailReason extends com.nostra13.universalimageloader.core.assist.FailReason {

    /** The same type and cause as universal-image-loader's reason. */
    public FailReason(com.nostra13.universalimageloader.core.assist.FailReason reason) {
        super(reason == null ? FailType.UNKNOWN : reason.getType(), reason == null ? null : reason.getCause());
    }
}
