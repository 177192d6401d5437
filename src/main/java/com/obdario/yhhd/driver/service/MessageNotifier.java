/*
 * Turns incoming order and user messages into a sound, a spoken announcement, a notification or
 * activity launch, and an EventBus MessageEvent. One instance exists per process through a lazy
 * holder. init must run before sounds can play: it loads the sound clip, whose load-complete
 * callback sets the loaded flag, and it also builds the cloud speech synthesizer. Order messages
 * are kept in the greenDAO OrderMessage table with one row per user and message id, and only a new
 * row is spoken and posted. User messages each produce a notification, and every message with the
 * same order number shares one notification id.
 */
package com.obdario.yhhd.driver.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.lzy.okgo.klog.KLog;
import com.obdario.entp.notification.DownloadNotification;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.MainActivity;
import com.obdario.yhhd.driver.activity.evaluate.EvaluateActivity;
import com.obdario.yhhd.driver.activity.message.MessageActivity;
import com.obdario.yhhd.driver.activity.order.OrderInfoActivity;
import com.obdario.yhhd.driver.activity.order.OrderingActivity;
import com.obdario.yhhd.driver.bean.MessageEvent;
import com.obdario.yhhd.driver.bean.UserMessage;
import com.obdario.yhhd.driver.realm.DaoSession;
import com.obdario.yhhd.driver.realm.OrderMessage;
import com.obdario.yhhd.driver.realm.OrderMessageDao;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 统一处理订单消息和用户消息：<br/>
 * 声音播放、语音播报、通知栏提醒以及MessageEvent分发<br/>
 */

public class MessageNotifier implements InitListener {

    /**
     * Read once when the singleton is built; init and handleOrderMessage fetch it again if it was
     * null at that point.
     */
    private DaoSession daoSession = HhdApplication.getHApplication().getDaoSession();

    /**
     * Next id for an order that is not yet pending. It starts at 13565 and advances on every
     * showNotification call.
     */
    private int notificationId = 13565;

    /**
     * Allows up to three streams at once on the music stream. release sets it to null and init
     * recreates it.
     */
    private SoundPool soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);


    /**
     * Set by the load-complete callback and cleared by release. playSound is silent while this is
     * false, so a sound requested right after init is skipped until loading finishes.
     */
    private boolean loaded;

    /**
     * Holds only the most recently shown notification, which is the one release cancels.
     */
    private DownloadNotification notification;

    /**
     * Maps the caller's sound key to the SoundPool sample id; init fills only key 1, with
     * R.raw.sound.
     */
    private HashMap<Integer, Integer> soundIds;

    /**
     * 语音合成对象
     */
    private SpeechSynthesizer synthesizer;

    /**
     * Maps a notification id to the latest user message shown under it, so later messages with the
     * same order number reuse that id.
     */
    private SparseArray<UserMessage> pendingMessages = new SparseArray<UserMessage>();

    private MessageNotifier() {
    }

    public void init() {
        if (daoSession == null) {
            daoSession = HhdApplication.getHApplication().getDaoSession();
        }
        if (soundPool == null) {
            soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        }
        // A fresh map replaces any old one, so a second init loads the clip again and key 1 points
        // at the newest sample.
        soundIds = new HashMap<Integer, Integer>();
        int soundId = soundPool.load(HhdApplication.getHApplication().getApplication(), R.raw.sound, 1);
        soundIds.put(1, soundId);
        // loaded becomes true when a load finishes, whatever status code that load reports.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                loaded = true;
            }
        });
        initSynthesizer();
    }


    /**
     * Creates the synthesizer with this object as its init listener and sets cloud synthesis. init
     * calls it, and so does speak once release has cleared the synthesizer.
     */
    private void initSynthesizer() {
        synthesizer = SpeechSynthesizer.createSynthesizer(HhdApplication.getHApplication().getApplication(),
                this);
        synthesizer.setParameter(SpeechConstant.PARAMS, null);
        // 引擎类型
        synthesizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        // 设置发音人
        synthesizer.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");
        // 设置合成语速
        synthesizer.setParameter(SpeechConstant.SPEED, "60");
        // 设置合成音调
        synthesizer.setParameter(SpeechConstant.PITCH, "50");
        // 设置合成音量 0-1000
        synthesizer.setParameter(SpeechConstant.VOLUME, "100");
        // 设置播放器音频流类型
        synthesizer.setParameter(SpeechConstant.STREAM_TYPE, "3");
        // 设置播放合成音频打断音乐播放
        synthesizer.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");

        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        synthesizer.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // Each synthesis also writes its audio to this single wav path on external storage.
        synthesizer.setParameter(SpeechConstant.TTS_AUDIO_PATH,
                Environment.getExternalStorageDirectory() + "/msc/tts.wav");
    }

    /**
     * The init result code is not inspected.
     */
    @Override
    public void onInit(int i) {

    }

    /**
     * Afterwards playSound does nothing until init runs again, and speak rebuilds the synthesizer
     * on demand. Clearing pendingMessages means the next message of any order gets a fresh
     * notification id.
     */
    public void release() {
        if (synthesizer != null) {
            synthesizer.destroy();
            synthesizer = null;
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (notification != null) {
            notification.cancel();
        }
        if (soundIds != null) {
            soundIds.clear();
        }
        pendingMessages.clear();
        loaded = false;
    }

    /**
     * Plays at full volume relative to the stream: the current volume is set to the maximum, so
     * the ratio is always 1.0 (for example 15/15). loopNum goes straight to SoundPool, where 0
     * plays once and 1 plays twice. soundId must be a key init stored, which is only 1.
     */
    public void playSound(int soundId, int loopNum) {
        if (loaded) {
            AudioManager audioManager = (AudioManager) HhdApplication.getHApplication().getApplication().getSystemService(Context.AUDIO_SERVICE);
            float audioMaxVolumn = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float volumnCurrent = audioMaxVolumn;
            float volumnRatio = volumnCurrent / audioMaxVolumn;
            soundPool.play(soundIds.get(soundId), volumnRatio, volumnRatio, 1, loopNum, 1f);
        }
    }


    /**
     * Defers creating the instance until getInstance first runs, and class initialisation makes
     * that creation happen only once.
     */
    private static class SingletonHolder {
        private static final MessageNotifier INSTANCE = new MessageNotifier();
    }

    public static final MessageNotifier getInstance() {
        return MessageNotifier.SingletonHolder.INSTANCE;
    }


    /**
     * Does nothing unless a user is logged in. The sound always plays. A message with nonzero type
     * and a positive id is reported to MainService by id, and types 0 and 5 bring MainActivity
     * forward. Storing, speaking and posting happen only for a positive id not yet stored for the
     * current user, so a repeated message plays the sound and starts the service or activity again
     * but is not announced twice.
     */
    public synchronized void handleOrderMessage(Context context, OrderMessage orderMessage) {
        if (HhdApplication.getHApplication().hasLogin()) {
            playSound(1, 1);
            if (orderMessage.getMessageType() != 0 && orderMessage.getMessageId() > 0) {
                Intent reportIntent = new Intent(context, MainService.class);
                reportIntent.setAction("ACTION_MESSAGE");
                reportIntent.putExtra("messageId", orderMessage.getMessageId());
                context.startService(reportIntent);
            }
            if (orderMessage.getMessageType() == 0 || orderMessage.getMessageType() == 5) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            // Set before the lookup and insert, so stored rows belong to whichever user is logged
            // in now.
            orderMessage.setUserId(HhdApplication.getHApplication().getCurrentUserId());
            if (orderMessage.getMessageId() > 0) {
                if (daoSession == null) {
                    daoSession = HhdApplication.getHApplication().getDaoSession();
                }
                QueryBuilder<OrderMessage> queryBuilder = daoSession.getOrderMessageDao().queryBuilder();
                WhereCondition condition = queryBuilder.and(OrderMessageDao.Properties.UserId.eq(HhdApplication.getHApplication().getCurrentUserId()),
                        OrderMessageDao.Properties.MessageId.eq(orderMessage.getMessageId()));
                // unique returns null when no row matches. Rows are inserted only after such a
                // miss, so this path keeps at most one row per user and message id.
                OrderMessage uniqueOrderMessage = queryBuilder.where(condition).unique();
                if (uniqueOrderMessage == null) {
                    orderMessage.setStatus(0);
                    daoSession.getOrderMessageDao().insert(orderMessage);
                    speak(orderMessage.content);
                    MessageEvent event = new MessageEvent("OrderMessage");
                    event.arg1 = orderMessage.getMessageType();
                    event.obj = orderMessage;
                    EventBus.getDefault().post(event);
                }
            }
        }
    }

    /**
     * Picks the screen the notification opens. Type 2 goes to evaluation when the order is
     * complete, to order info when it was cancelled, and otherwise to the ordering screen, each
     * with the order number as orderId. Types 5 and 6 open the message screen with index 1, and
     * any other type opens MainActivity.
     */
    private Intent buildIntent(Context context, UserMessage userMessage) {
        Intent intent = null;
        if (userMessage.getType() == 2) {
            if (userMessage.isOrderComplete()) {
                intent = new Intent(context, EvaluateActivity.class);
                intent.putExtra("orderId", userMessage.getOrderNo());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else if (userMessage.isOrderCancel()) {
                intent = new Intent(context, OrderInfoActivity.class);
                intent.putExtra("orderId", userMessage.getOrderNo());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent = new Intent(context, OrderingActivity.class);
                intent.putExtra("orderId", userMessage.getOrderNo());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else if (userMessage.getType() == 5 || userMessage.getType() == 6) {
            intent = new Intent(context, MessageActivity.class);
            intent.putExtra("index", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    /**
     * 处理从接口查询到的消息 <br/>
     * 1. 声音播放 <br/>
     * 2. 发出notification <br/>
     * 3. 抛出MessageEvent <br/>
     */
    public synchronized void handleUserMessage(Context context, UserMessage userMessage) {
        // Unlike handleOrderMessage there is no login check and no duplicate check, so every call
        // sounds, speaks, notifies and posts.
        playSound(1, 1);
        speak(userMessage.getContent());
        showNotification(context, userMessage);
        MessageEvent event = new MessageEvent("UserMessage");
        event.arg1 = userMessage.getType();
        event.obj = userMessage;
        EventBus.getDefault().post(event);
    }

    /**
     * Returns the key of the first pending message with the same order number, or 0 when none
     * matches. showNotification treats any value up to 0 as no match.
     */
    public int findNotificationId(UserMessage userMessage) {
        int id = 0;
        for (int i = 0; i < pendingMessages.size(); i++) {
            UserMessage curUserMessage = pendingMessages.valueAt(i);
            if (curUserMessage.getOrderNo().equals(userMessage.getOrderNo())) {
                id = pendingMessages.keyAt(i);
                break;
            }
        }
        return id;
    }

    /**
     * Drops only the first pending entry for the order, so the next message for it gets a new id
     * instead of reusing the old one.
     */
    public synchronized void removeNotification(String orderNo) {
        for (int i = 0; i < pendingMessages.size(); i++) {
            UserMessage curUserMessage = pendingMessages.valueAt(i);
            if (curUserMessage.getOrderNo().equals(orderNo)) {
                pendingMessages.removeAt(i);
                break;
            }
        }
    }


    private synchronized void showNotification(Context context, UserMessage userMessage) {
        // 同一个订单的消息，发到同一个id里面去
        int id = findNotificationId(userMessage);
        // Example: the first message for order A gets 13565 and the counter moves to 13566. A
        // second A message reuses 13565 and the counter moves to 13567, so a message for order B
        // then gets 13567.
        if (id <= 0) {
            id = notificationId;
        }
        KLog.e("UserMessage:" + userMessage.getOrderNo());
        // put replaces the older message under the same id, so only the latest message per order
        // is kept.
        pendingMessages.put(id, userMessage);
        Intent intent = buildIntent(context, userMessage);
        // A changing request code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT does
        // not overwrite the orderId extra of an intent still attached to another notification.
        int requestCode = (int) SystemClock.uptimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        ArrayList<String> lines = new ArrayList<String>();
        lines.add(userMessage.getContent());
        String title = "速达通的消息通知";
        String summary = title + ": " + lines.get(0);
        // The same fixed app title is used for both titles and the summary prefix, and the single
        // line is the message content.
        DownloadNotification downloadNotification = new DownloadNotification(context, id);
        downloadNotification.show(pendingIntent, R.mipmap.ic_launcher, R.mipmap.ic_launcher, lines,
                "速达通的消息通知", "速达通的消息通知",
                summary, false, true, false);
        notification = downloadNotification;
        // Advances even when an existing id was reused above.
        notificationId++;
    }

    /**
     * 停止说话
     */
    public void stopSpeaking() {
        if (synthesizer != null) {
            synthesizer.stopSpeaking();
        }
    }

    /**
     * 语音说话
     */
    public synchronized void speak(String content) {
        // Empty or null content is skipped. This is synchronized with the message handlers, so two
        // calls start one after the other. The listener given to startSpeaking ignores every
        // progress and completion event.
        if (!TextUtils.isEmpty(content)) {
            if (synthesizer == null) {
                // Rebuilds the synthesizer after release has set the field to null.
                initSynthesizer();
            }
            synthesizer.startSpeaking(content, new SynthesizerListener() {
                @Override
                public void onSpeakBegin() {
                }

                @Override
                public void onSpeakPaused() {
                }

                @Override
                public void onSpeakResumed() {
                }

                @Override
                public void onBufferProgress(int arg0, int arg1, int arg2,
                                             String arg3) {
                    // 合成进度
                }

                @Override
                public void onSpeakProgress(int arg0, int arg1, int arg2) {
                    // 播放进度
                }

                @Override
                public void onCompleted(SpeechError error) {
                }

                @Override
                public void onEvent(int eventType, int arg1, int arg2,
                                    Bundle obj) {
                }
            });
        }
    }
}
