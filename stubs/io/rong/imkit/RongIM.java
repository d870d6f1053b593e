// Stand-in for RongCloud IMKit's RongIM: an in-memory IM client; a run or test delivers messages and reads the connection.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.PublicServiceProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();

    private static volatile RongIMClient.ConnectionStatusListener statusListener;
    private static volatile RongIMClient.OnReceiveMessageListener receiveListener;
    private static volatile boolean initialized;
    private static volatile String connectedToken;
    private static final List<String> rejectedTokens = new CopyOnWriteArrayList<>();
    private static final List<UIConversation> conversations = new CopyOnWriteArrayList<>();
    private static final Map<String, String> names = new ConcurrentHashMap<>();
    private static final List<String> privateChats = new CopyOnWriteArrayList<>();
    private static final List<Message> messages = new CopyOnWriteArrayList<>();

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** A process starts disconnected. */
    public static void init(Context context) {
        initialized = true;
        connectedToken = null;
        RongIMClient.getInstance().setStatus(ConnectionStatus.DISCONNECTED);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /**
     * An empty token, or one a run or test rejected, is incorrect; any other token connects with
     * itself as the user id.
     */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        // The callback runs synchronously on the caller's thread with no server contact, unlike
        // the IMKit connect, which validates the token with the server asynchronously.
        setStatus(ConnectionStatus.CONNECTING);
        if (token == null || token.isEmpty() || rejectedTokens.contains(token)) {
            setStatus(ConnectionStatus.TOKEN_INCORRECT);
            callback.onTokenIncorrect();
            return;
        }
        connectedToken = token;
        setStatus(ConnectionStatus.CONNECTED);
        callback.onSuccess(token);
    }

    public void logout() {
        connectedToken = null;
        setStatus(ConnectionStatus.DISCONNECTED);
    }

    public void getDiscussion(String targetId, RongIMClient.ResultCallback callback) {
        // A target id never passed to seedName yields a Discussion whose name is null; onSuccess
        // is called every time and onError never is, while IMKit looks the discussion up remotely
        // and can fail.
        callback.onSuccess(new Discussion(names.get(targetId)));
    }

    public void getPublicServiceProfile(Conversation.PublicServiceType type, String targetId,
                                        RongIMClient.ResultCallback callback) {
        callback.onSuccess(new PublicServiceProfile(names.get(targetId)));
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        privateChats.add(targetId);
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    /** Opens the app's conversation screen through rong://<package>/conversation/<type>?targetId=..&title=.. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName().toLowerCase(Locale.US))
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /** The sum of the conversations' unread counts. */
    public void getTotalUnreadCount(RongIMClient.ResultCallback<Integer> callback) {
        int count = 0;
        for (UIConversation conversation : conversations) {
            count += conversation.getUnReadMessageCount();
        }
        callback.onSuccess(count);
    }

    private static void setStatus(ConnectionStatus status) {
        RongIMClient.getInstance().setStatus(status);
        RongIMClient.ConnectionStatusListener listener = statusListener;
        if (listener != null) {
            listener.onChanged(status);
        }
    }

    // ---- hooks for runs and tests ----

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getConnectedToken() {
        return connectedToken;
    }

    public static void rejectToken(String token) {
        rejectedTokens.add(token);
    }

    /**
     * Hands a message to the app's receive listener, as the IM service would; false when none is
     * set.
     */
    public static boolean deliverMessage(Message message) {
        RongIMClient.OnReceiveMessageListener listener = receiveListener;
        // The count of messages still left is passed as 0 every time, so listeners here never see
        // a batch of pending messages.
        return listener != null && listener.onReceived(message, 0);
    }

    /**
     * Changes the connection status, e.g. KICKED_OFFLINE_BY_OTHER_CLIENT, and tells the listener.
     */
    public static void changeStatus(ConnectionStatus status) {
        setStatus(status);
    }

    public static void seedConversation(UIConversation conversation) {
        conversations.add(conversation);
    }

    public static List<UIConversation> getConversations() {
        return new ArrayList<>(conversations);
    }

    /**
     * The conversation's messages sent at or before dateTime (0: all), newest first, at most count.
     */
    public void getRemoteHistoryMessages(Conversation.ConversationType type, String targetId, long dateTime,
                                         int count, RongIMClient.ResultCallback<List<Message>> callback) {
        // Reads only messages given to seedMessage, oldest-in-order then prepended, so the result
        // is newest first; IMKit fetches this history from the server.
        List<Message> list = new ArrayList<>();
        for (Message message : getMessages(type, targetId)) {
            if (dateTime == 0 || message.getSentTime() <= dateTime) {
                list.add(0, message);
            }
        }
        callback.onSuccess(list.subList(0, Math.min(count, list.size())));
    }

    public void setMessageReceivedStatus(int messageId, Message.ReceivedStatus status,
                                         RongIMClient.ResultCallback<Boolean> callback) {
        boolean found = false;
        for (Message message : messages) {
            if (message.getMessageId() == messageId) {
                message.setReceivedStatus(status);
                found = true;
            }
        }
        callback.onSuccess(found);
    }

    /** A message kept in its conversation (what the conversation screens show), numbered from 1. */
    public static synchronized void seedMessage(Message message) {
        message.setMessageId(messages.size() + 1);
        messages.add(message);
    }

    public static List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = new ArrayList<>();
        for (Message message : messages) {
            if (message.getConversationType() == type && message.getTargetId().equals(targetId)) {
                list.add(message);
            }
        }
        return list;
    }

    public static void seedName(String targetId, String name) {
        names.put(targetId, name);
    }

    public static List<String> getPrivateChats() {
        return new ArrayList<>(privateChats);
    }

    public static void reset() {
        statusListener = null;
        receiveListener = null;
        initialized = false;
        connectedToken = null;
        rejectedTokens.clear();
        conversations.clear();
        names.clear();
        privateChats.clear();
        messages.clear();
        RongIMClient.getInstance().setStatus(ConnectionStatus.DISCONNECTED);
    }
}
