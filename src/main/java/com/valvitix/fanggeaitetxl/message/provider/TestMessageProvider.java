/*
 * Registers a chat row for TestMessage that shows its getContent() text through the shared
 * plain-text row of TextContentProvider.
 */
package com.valvitix.fanggeaitetxl.message.provider;

import com.valvitix.fanggeaitetxl.message.TestMessage;

import io.rong.imkit.model.ProviderTag;

@ProviderTag(messageContent = TestMessage.class, showProgress = false, showReadState = true)
public class TestMessageProvider extends TextContentProvider<TestMessage> {

    @Override
    String text(TestMessage content) {
        return content.getContent();
    }
}
