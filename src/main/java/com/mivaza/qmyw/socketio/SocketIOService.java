/*
 * Runs a background Android service that keeps one Socket.IO connection, joins and leaves a room
 * on command, and republishes room events on the default EventBus. onCreate builds the socket over
 * a shared OkHttp client, adds the stored user cookie to every transport request, registers a
 * SocketEventListener for each event in listenersMap, and connects. Commands arrive as start
 * intents carrying EXTRA_EVENT_TYPE and EXTRA_ROOM_ID; onStartCommand records the room in mRoomId
 * and emits only while connected. onEventCall receives every socket event, rejoins mRoomId on each
 * connect, retries after connect errors, and wraps room payloads as ReceiveMessage posts.
 * onDestroy disconnects and removes the same listener instances.
 */
package com.mivaza.qmyw.socketio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.mivaza.qmyw.bean.ReceiveMessage;
import com.mivaza.qmyw.common.FinalConfig;
import com.mivaza.qmyw.utils.SPUtils;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.Transport;

import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收socket消息服务
 */
public class SocketIOService extends Service implements SocketEventListener.Listener {

    private static final String TAG = "SocketIOService";
    private Socket mSocket;
    private Boolean isConnected = true;
    /**
     * Maps each event name to its listener. The same instances are passed to on() in onCreate and
     * to off() in onDestroy, so removal matches exactly what was registered.
     */
    private ConcurrentHashMap<String, SocketEventListener> listenersMap;
    public static final String EXTRA_DATA = "extra_data_message"; // 额外数据
    public static final String EXTRA_EVENT_TYPE= "extra_event_type"; // socket 方法

    // socket事件
    public static final String event_notice = "notice";               // 通知
    public static final String event_repeater = "repeater";           // 测试
    public static final String event_enter_room = "enter_room";       // 进房间通知
    public static final String event_connect_room = "connect_room";   // 连接房间
    public static final String event_leave_room = "leave_room";       // 离开房间
    public static final String event_text_msg = "text_msg";           // 房间-文本消息
    public static final String event_expression = "expression";       // 房间-表情
    public static final String event_send_gift = "send_gift";         // 房间-赠送礼物
    public static final String event_kick_user = "kick_user";         // 房间-踢人
    public static final String event_mike_info = "mike_info";         // 房间-麦信息
    public static final String event_room_info = "room_info";         // 房间-房间信息
    public static final String event_room_degree = "room_degree";     // 房间-房间热度

    /**
     * 消息体 暂定
     * */
    private Queue<MyMessage> messageInfoQueue;
    /**
     * The room that every EVENT_CONNECT joins; -1 means no room (set by leave_room and onDestroy), and
     * the connect and leave calls do nothing while it holds.
     */
    private int mRoomId = -1; // 连接房间id

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate: 服务创建");
        // 初始化 socket 队列
        messageInfoQueue = new LinkedList<>();
        // 初始化socket监听key集合
        listenersMap = new ConcurrentHashMap<>();
        // One client serves both the polling and WebSocket transports; it is set as the library
        // default and on these options.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        //设置socket连接
        IO.setDefaultOkHttpWebSocketFactory(okHttpClient);
        IO.setDefaultOkHttpCallFactory(okHttpClient);
        IO.Options options = new IO.Options();
        options.callFactory = okHttpClient;
        options.webSocketFactory = okHttpClient;
        try {
            // A malformed host URI becomes an unchecked exception, so the service fails to create
            // instead of running without a socket.
            mSocket = IO.socket(FinalConfig.host(),options);
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
        // The manager emits transport for each transport it creates, and each transport raises
        // requestHeaders when building a request, so the cookie is read from SPUtils at request
        // time rather than once here.
        mSocket.io().on("transport", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Transport transport = (Transport) args[0];
                transport.on("requestHeaders", new Emitter.Listener() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void call(Object... args) {
                        Map<String, List<String>> headers = (Map<String, List<String>>) args[0];
                        // put replaces any cookie header already present with a list holding just
                        // the stored value.
                        headers.put("cookie", Arrays.asList(SPUtils.getString("user_cookie")));
                        Log.e(TAG, "request cookie set");
                    }
                });
            }
       });
        // The map is filled first and all listeners are attached before connect(), so the first
        // EVENT_CONNECT already reaches onEventCall and joins any recorded room.
        add_Listener();
        for( Map.Entry<String, SocketEventListener> entry: listenersMap.entrySet())
            mSocket.on(entry.getKey(), entry.getValue());
        mSocket.connect();
    }

    /**
     * 绑定监听事件
     * */
    private void add_Listener() {
        listenersMap.put(Socket.EVENT_CONNECTING,new SocketEventListener(Socket.EVENT_CONNECTING,this));
        listenersMap.put(Socket.EVENT_CONNECT,new SocketEventListener(Socket.EVENT_CONNECT,this));
        listenersMap.put(Socket.EVENT_DISCONNECT,new SocketEventListener(Socket.EVENT_DISCONNECT,this));
        listenersMap.put(Socket.EVENT_CONNECT_ERROR,new SocketEventListener(Socket.EVENT_CONNECT_ERROR,this));
        listenersMap.put(Socket.EVENT_CONNECT_TIMEOUT,new SocketEventListener(Socket.EVENT_CONNECT_TIMEOUT,this));
        listenersMap.put(event_repeater,new SocketEventListener(event_repeater,this));
        listenersMap.put(event_notice,new SocketEventListener(event_notice,this));
        listenersMap.put(event_connect_room,new SocketEventListener(event_connect_room,this));
        listenersMap.put(event_leave_room,new SocketEventListener(event_leave_room,this));
        listenersMap.put(event_text_msg,new SocketEventListener(event_text_msg,this));
        listenersMap.put(event_expression,new SocketEventListener(event_expression,this));
        listenersMap.put(event_enter_room,new SocketEventListener(event_enter_room,this));
        listenersMap.put(event_send_gift,new SocketEventListener(event_send_gift,this));
        listenersMap.put(event_kick_user,new SocketEventListener(event_kick_user,this));
        listenersMap.put(event_mike_info,new SocketEventListener(event_mike_info,this));
        listenersMap.put(event_room_info,new SocketEventListener(event_room_info,this));
        listenersMap.put(event_room_degree,new SocketEventListener(event_room_degree,this));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand");
        // A sticky restart after the process died delivers a null intent, which carries no command.
        String eventType = intent == null ? null : intent.getStringExtra(EXTRA_EVENT_TYPE);
        // An empty type also ends here; START_STICKY keeps the service running either way.
        if(TextUtils.isEmpty(eventType))
            return START_STICKY;
        // A connect_room command always records its room; while disconnected nothing is emitted, and
        // the reconnect that isSocketConnected() starts joins the recorded room on EVENT_CONNECT.
        if(event_connect_room.equals(eventType))
            this.mRoomId = intent.getIntExtra(EXTRA_ROOM_ID,-1);
        if(isSocketConnected()){
            // Types other than these three are ignored. When not connected, isSocketConnected()
            // has already started a reconnect and nothing is emitted.
            switch (eventType){
                case event_repeater:
                    Log.e(TAG, "onStartCommand: 测试");
                    // Test path: emits a fixed room id of 1000 on the repeater event.
                    MyMessage myMessage = new MyMessage(1000);
                    mSocket.emit(event_repeater,myMessage);
                    break;
                case event_connect_room:
                    connectRoomSoket();
                    break;
                case event_leave_room:
                    // The leave command carries its own room id, which replaces the stored one for
                    // this emit.
                    this.mRoomId = intent.getIntExtra(EXTRA_ROOM_ID,-1);
                    leaveRoomSoket();
                    break;
            }
        }
        // A left room is forgotten, so no later reconnect rejoins it.
        if(event_leave_room.equals(eventType))
            this.mRoomId = -1;
        return START_STICKY;
    }

    public static final String EXTRA_ROOM_ID = "extra_room_id";

    /**
     * Every SocketEventListener calls back here with its event name, so this switch is the single
     * dispatch point for socket events.
     */
    @Override
    public void onEventCall(String event, Object... args) {
        switch (event) {
            case Socket.EVENT_CONNECT:
                // Runs on every connect, reconnects included, so the recorded room is rejoined;
                // with mRoomId at -1, nothing is emitted.
                connectRoomSoket();
                isConnected = true;
                break;
            case Socket.EVENT_DISCONNECT:
                isConnected = false;
                break;
            case Socket.EVENT_CONNECT_ERROR:
                isConnected = false;
                // 重连
                mSocket.connect();
                break;
            case event_notice:// 通知
                // Notice payloads are only logged, one line per argument, and are not posted to
                // EventBus.
                for (int i = 0; i < args.length; i++) {
                    Log.e(TAG, "接受数据: " + args[i]);
                }
                break;
            case event_connect_room: // 连接房间
            case event_leave_room: // 离开房间
            case event_text_msg:// 文本消息
            case event_expression:// 表情消息
            case event_enter_room: // 进房间通知
            case event_send_gift: // 送礼物
            case event_kick_user: // 踢人
            case event_mike_info:// 麦信息
            case event_room_info: // 房间信息
            case event_room_degree: // 房间热度信息
                // An event without arguments is dropped. Otherwise the first argument is taken as
                // a JSONObject, and its text plus the event name become one ReceiveMessage, so
                // subscribers tell room events apart by that name.
                if(args.length > 0){
                    JSONObject jsonObject = (JSONObject) args[0];
                    ReceiveMessage message = new ReceiveMessage(event,jsonObject.toString());
                    EventBus.getDefault().post(message);
                }
                break;
        }
    }

    /**
     * 查看socket连接状态，未连接时发起重连
     * @return 是否已连接
     */
    private boolean isSocketConnected()  {
        // A false result leaves a connect() in flight; its success arrives later as EVENT_CONNECT,
        // so callers must not expect the socket to be ready right after.
        if(mSocket == null)
            return false;
        if(!mSocket.connected()){
            mSocket.connect();
            Log.e(TAG, "重新连接套接字 ");
            return false;
        }
        return true;
    }

    /**
     * 连接房间
     * */
    private void connectRoomSoket() {
        if(mRoomId == -1)
            return;
        // The payload is a single field; for example, room 42 emits {"room_id":42} on
        // connect_room.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("room_id",mRoomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "socket 连接房间: "+mRoomId );
        mSocket.emit(event_connect_room,jsonObject);
    }

    /**
     * 离开房间
     * */
    private void leaveRoomSoket() {
        // Same guard and payload shape as connectRoomSoket, sent on leave_room.
        if(mRoomId == -1)
            return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("room_id",mRoomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mSocket.emit(event_leave_room,jsonObject);
    }



    /**
     * 循环获取需要发送的消息
     * */
    private void resendQueueMessages() {
        MyMessage messageInfo = messageInfoQueue.poll();
        if(messageInfo != null)
            resendQueueMessages();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy: 停止服务" );
        // Disconnects, forgets the room and detaches every listener from listenersMap, so no
        // further socket event reaches this service.
        mSocket.disconnect();
        this.mRoomId = -1;
        messageInfoQueue.clear();
        for( Map.Entry<String, SocketEventListener> entry: listenersMap.entrySet())
            mSocket.off(entry.getKey(), entry.getValue());
    }
}
