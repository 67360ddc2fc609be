// Stand-in for the Rong IM SDK's MessageContent: the base of every message body.
package io.rong.imlib.model;

public abstract class MessageContent {
}
