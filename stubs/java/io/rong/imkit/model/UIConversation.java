// Stand-in for the Rong IM SDK's UIConversation: a conversation as the conversation list shows it.
package io.rong.imkit.model;

public class UIConversation {
}
