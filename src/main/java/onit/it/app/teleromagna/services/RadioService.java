/*
 * Plays an internet radio stream from a started and bound Android service. An INIT command creates
 * a MediaPlayer that prepares asynchronously and starts playing once ready; the same command puts
 * the service in the foreground with a notification whose Play, Pause and Stop buttons send PLAY,
 * PAUSE and STOP back to onStartCommand. Bound clients reach the service through MyBinder and
 * register listeners that notifyStatus calls on every change, which also records the current
 * status. Audio focus gates playback: play requests it, losing it pauses, regaining it resumes and
 * stop abandons it.
 */
package onit.it.app.teleromagna.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.util.ArrayList;

import onit.it.app.teleromagna.R;
import onit.it.app.teleromagna.RadioActivity;
import onit.it.app.teleromagna.utils.Logs;

/**
 * Servizio riproduzione streaming radio
 */
public class RadioService extends Service implements MediaPlayer.OnPreparedListener, AudioManager.OnAudioFocusChangeListener{
    /**
     * Null until INIT and again after stop or a failed init; play, pause and stop treat null as
     * the signal to stop the service.
     */
    MediaPlayer mMediaPlayer = null;
    /**
     * One binder instance returned to every client by onBind.
     */
    private MyBinder mBynder = new MyBinder();
    /**
     * Created in initMedia; acquired in play and released in pause and stop only while held, so
     * Wi-Fi stays up during playback.
     */
    WifiManager.WifiLock wifiLock;

    /**
     * Created in onCreate; a client removes its listener when it goes away.
     */
    private ArrayList<OnStatusChangeListener> mListeners;

    /**
     * Intent actions compared in onStartCommand; the notification buttons and stopService send
     * them.
     */
    public static final String ACTION_INIT = "it.onit.Teleromagna.onit.it.app.teleromagna.services.RadioService.ACTION.INIT";
    public static final String ACTION_PLAY = "it.onit.Teleromagna.onit.it.app.teleromagna.services.RadioService.ACTION.PLAY";
    public static final String ACTION_PAUSE = "it.onit.Teleromagna.onit.it.app.teleromagna.services.RadioService.ACTION.PAUSE";
    public static final String ACTION_STOP = "it.onit.Teleromagna.onit.it.app.teleromagna.services.RadioService.ACTION.STOP";

    /**
     * Codes passed to listeners and returned by getStatus; LOADING is set when the player is
     * created, READY when preparation finishes.
     */
    public static final int STATUS_LOADING = 0;
    public static final int STATUS_READY = 1;
    public static final int STATUS_PLAY = 2;
    public static final int STATUS_PAUSE = 3;
    public static final int STATUS_STOP = 4;

    private static final String URL_RADIO = "http://radio.example:8054/;stream.nsv";

    /**
     * True while the foreground notification is up; it keeps INIT from posting it twice and tells
     * stop whether to remove it.
     */
    private boolean isInForeground;

    /**
     * Last status sent by notifyStatus; before any call it is 0, the same value as STATUS_LOADING.
     */
    private int mStatus;
    public int getStatus(){
        return this.mStatus;
    }

    /**
     * Sends STOP through startService rather than a binding, so any Context can use it; if the
     * service was not running it is started just to run stop, where a null player makes it call
     * stopSelf.
     */
    public static void stopService(Context context){
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction(ACTION_STOP);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mListeners = new ArrayList<>();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent p_intent){
        return mBynder;
    }

    @Override
    public void onDestroy() {
        // Frees the native player when the service ends while still holding one.
        if(mMediaPlayer != null)
            mMediaPlayer.release();
    }

    private void initMedia() throws IOException {
        // Listeners see LOADING before the player exists.
        notifyStatus(STATUS_LOADING);
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setDataSource(getApplicationContext(), Uri.parse(URL_RADIO));
        // prepareAsync returns at once; playback begins later from onPrepared.
        mMediaPlayer.prepareAsync();
        // A partial wake lock keeps the CPU running while playing with the screen off.
        mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mMediaPlayer.setOnPreparedListener(this);
        wifiLock = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "RadioService.wifiLock");

        // Cleared so the INIT that called this goes on to post the foreground notification.
        isInForeground = false;
    }

    /**
     * Reports READY, then play moves straight to PLAY if audio focus is granted.
     */
    @Override
    public void onPrepared(MediaPlayer mp){
        notifyStatus(STATUS_READY);
        play();
    }

    @Override
    public int onStartCommand(@Nullable Intent p_intent, int p_flags, int p_startId) {
        // A null intent arrives when the system recreates the service after killing it; there is
        // no action to run.
        if(p_intent == null) return super.onStartCommand(null, p_flags, p_startId);

        String action = p_intent.getAction();
        if (ACTION_PLAY.equals(action)) {
            play();
        } else if (ACTION_PAUSE.equals(action)) {
            pause();
        } else if (ACTION_STOP.equals(action)) {
            stop();
        } else if (ACTION_INIT.equals(action)) {
            // Builds a player only when none exists, so a second INIT during playback keeps the
            // current stream.
            if(mMediaPlayer == null)
                try {
                    initMedia();
                } catch (IOException ex){
                    Logs.logStackTrace(ex);
                    // The player without a source is dropped, so the next INIT builds a new one.
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                    Toast.makeText(getApplicationContext(), "Impossibile riprodurre la radio in questo momento.", Toast.LENGTH_SHORT).show();
                    notifyStatus(STATUS_STOP);
                    stopSelf();
                    // Returns before the notification is built, since there is nothing to play.
                    return START_STICKY;
                }

            if(!isInForeground) {
                isInForeground = true;

                Intent playIntent = new Intent(this, RadioService.class);
                playIntent.setAction(ACTION_PLAY);
                // All three service PendingIntents use request code 0; they stay distinct because
                // their intent actions differ.
                PendingIntent pendingPlayIntent = PendingIntent.getService(this, 0, playIntent, 0);
                NotificationCompat.Action playAction = new NotificationCompat.Action.Builder(
                        android.R.drawable.ic_media_play, "Play",
                        pendingPlayIntent).build();

                Intent pauseIntent = new Intent(this, RadioService.class);
                pauseIntent.setAction(ACTION_PAUSE);
                PendingIntent pendingPauseIntent = PendingIntent.getService(this, 0, pauseIntent, 0);
                NotificationCompat.Action pauseAction = new NotificationCompat.Action.Builder(
                        android.R.drawable.ic_media_pause, "Pause",
                        pendingPauseIntent).build();

                Intent stopIntent = new Intent(this, RadioService.class);
                stopIntent.setAction(ACTION_STOP);
                PendingIntent pendingStopIntent = PendingIntent.getService(this, 0, stopIntent, 0);
                NotificationCompat.Action stopAction = new NotificationCompat.Action.Builder(
                        android.R.drawable.ic_menu_close_clear_cancel, "Stop",
                        pendingStopIntent).build();

                // Tapping the notification body opens RadioActivity.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                        new Intent(this, RadioActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

                Notification notification = new NotificationCompat.Builder(this)
                        .setContentTitle("Radio Italia 97")
                        .setSmallIcon(R.drawable.ic_notifica_radio)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.img_radio_italia))
                        .setContentIntent(pendingIntent)
                        .addAction(playAction)
                        .addAction(pauseAction)
                        .addAction(stopAction)
                        .setAutoCancel(true).build();
                // ONGOING_EVENT keeps the notification from being swiped away while it is shown.
                notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_FOREGROUND_SERVICE;
                // Id 1 names this notification; stop takes it down with stopForeground(true).
                startForeground(1, notification);
            }
        }
        // The Service default return is START_STICKY, so a killed service is recreated with the
        // null intent handled above.
        return super.onStartCommand(p_intent, p_flags, p_startId);
    }

    public void play(){
        // With no player there is nothing to resume, so the service stops itself; an already
        // playing player or a refused focus request leaves everything unchanged.
        if (mMediaPlayer == null) stopSelf();
        else if(!mMediaPlayer.isPlaying()
                && ((AudioManager) getSystemService(AUDIO_SERVICE)).requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
            mMediaPlayer.start();
            // Each successful start takes the lock, paired with the release in pause or stop.
            wifiLock.acquire();
            notifyStatus(STATUS_PLAY);
        }
    }

    public void pause(){
        if (mMediaPlayer == null) stopSelf();
        else if(mMediaPlayer.isPlaying()){
            mMediaPlayer.pause();
            if(wifiLock.isHeld()) wifiLock.release();
            notifyStatus(STATUS_PAUSE);
        }
    }

    public void stop(){
        if (mMediaPlayer == null) stopSelf();
        else{
            // Stop and release free the stream; the next INIT must create and prepare a new
            // player.
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            if(wifiLock.isHeld()) wifiLock.release();
            ((AudioManager) getSystemService(AUDIO_SERVICE)).abandonAudioFocus(this);
            notifyStatus(STATUS_STOP);
        }

        // Runs whether or not a player existed, so the notification goes away in both cases.
        if(isInForeground){
            stopForeground(true);
            isInForeground = false;
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Every loss, permanent, transient or duckable, pauses rather than lowering volume; GAIN
        // resumes through play, which requests focus again.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                play();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                pause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                pause();
                break;
        }
    }

    //metodi e interfaccia per l'aggiunta di listeners

    public void addStatusListener(OnStatusChangeListener p_listener){
        // Null listeners are skipped so notifyStatus never calls into null.
        if(p_listener != null)
            mListeners.add(p_listener);
    }

    public void removeStatusListener(OnStatusChangeListener p_listener){
        // Removing a listener that was never added does nothing.
        mListeners.remove(p_listener);
    }

    /**
     * Stores the status before telling listeners, so getStatus already matches what they receive.
     */
    private void notifyStatus(int p_status){
        mStatus = p_status;
        for(OnStatusChangeListener listener : mListeners){
            listener.onStatuChanged(p_status);
        }
    }

    /**
     * Status callback; p_newStatus is one of the STATUS_ constants.
     */
    public interface OnStatusChangeListener{
        void onStatuChanged(int p_newStatus);
    }

    /**
     * Binder di comunicazione con il service
     */
    public class MyBinder extends Binder{
        /**
         * Hands bound clients the running service instance so they can call play, pause, stop and
         * the listener methods directly.
         */
        public RadioService getService(){
            return RadioService.this;
        }
    }

}
