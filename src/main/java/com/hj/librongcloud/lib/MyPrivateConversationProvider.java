/*
 * Reuses the kit's private conversation provider unchanged, registering it for private
 * conversations with portrait position set to 2.
 */
package com.hj.librongcloud.lib;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.widget.provider.PrivateConversationProvider;

@ConversationProviderTag(conversationType = "private",
        portraitPosition = 2)
public class MyPrivateConversationProvider extends PrivateConversationProvider {
}
