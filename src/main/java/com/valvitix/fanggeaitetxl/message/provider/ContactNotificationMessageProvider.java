/*
 * Shows contact notification messages centered, without a portrait or progress, and passes the
 * notification's message text to TextContentProvider through text().
 */
package com.valvitix.fanggeaitetxl.message.provider;

import io.rong.imkit.model.ProviderTag;
import io.rong.message.ContactNotificationMessage;

@ProviderTag(messageContent = ContactNotificationMessage.class, showPortrait = false, centerInHorizontal = true, showProgress = false)
public class ContactNotificationMessageProvider extends TextContentProvider<ContactNotificationMessage> {

    @Override
    String text(ContactNotificationMessage content) {
        return content.getMessage();
    }
}
