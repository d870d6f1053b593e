// Stand-in for RongCloud IMKit's RongIM: an in-memory IM client; a run or test delivers messages and reads the connection.
package io.rong.imkit;

import android.content.Context;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.PublicServiceProfile;

import java.util.ArrayList;
import java.util.List;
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
        callback.onSuccess(new Discussion(names.get(targetId)));
    }

    public void getPublicServiceProfile(Conversation.PublicServiceType type, String targetId,
                                        RongIMClient.ResultCallback callback) {
        callback.onSuccess(new PublicServiceProfile(names.get(targetId)));
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        privateChats.add(targetId);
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
        RongIMClient.getInstance().setStatus(ConnectionStatus.DISCONNECTED);
    }
}
