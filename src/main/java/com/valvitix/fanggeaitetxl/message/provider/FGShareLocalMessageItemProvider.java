package com.valvitix.fanggeaitetxl.message.provider;

import com.valvitix.fanggeaitetxl.message.FGShareLocalMessage;

import io.rong.imkit.model.ProviderTag;

/**
 * Shows a shared location as FGLocalMessageItemProvider shows a location.
 */
@ProviderTag(messageContent = FGShareLocalMessage.class, showProgress = false, showReadState = true)
public class FGShareLocalMessageItemProvider extends FGLocalMessageItemProvider {
}
