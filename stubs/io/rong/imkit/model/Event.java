// Stand-in for the IM SDK (not served by any registry): events the kit posts on RongContext's event bus.
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

public class Event {

    private Event() {
    }

    /**
     * Media download progress of one message. Callback types: 100 success, 101 progress,
     * 102 cancelled, 103 failed.
     */
    public static class FileMessageEvent {
        private final Message message;
        private final int progress;
        private final int callBackType;

        public FileMessageEvent(Message message, int progress, int callBackType) {
            this.message = message;
            this.progress = progress;
            this.callBackType = callBackType;
        }

        public Message getMessage() {
            return message;
        }

        public int getProgress() {
            return progress;
        }

        public int getCallBackType() {
            return callBackType;
        }
    }
}
