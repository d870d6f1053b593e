// Stand-in for RongCloud IMLib's MessageContent: the body of a message, encoded as JSON.
package io.rong.imlib.model;

public abstract class MessageContent {
    public abstract byte[] encode();
}
