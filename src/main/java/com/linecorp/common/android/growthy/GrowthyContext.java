/*
 * Holds the state of one Growthy tracker and decides which events may be sent. The constructor
 * stores the settings, reads or writes the first-launch flag, and creates a ServerCommunicater
 * that it registers on an Otto bus. postGrowthyEvent is the entry point. A start event, once login
 * rules pass and a user ID is set, opens a new session and a fresh single-thread executor. Each
 * event not rejected earlier is then posted on the bus, and a stop event shuts the executor down.
 * Network work goes through submitNetworkRequest, and play and return times are kept in shared
 * preferences.
 */
package com.linecorp.common.android.growthy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

class GrowthyContext {
    private static final String TAG = GrowthyContext.class.getSimpleName();
    private static final String DEFAULT_MARKET_CODE = "gp";
    private Context mAndroidContext;
    private String mUserId;
    /**
     * Stays BEFORE_LOGIN until setUserId. When not tracking all users, only LINE_LOGIN lets logs
     * through.
     */
    private GrowthyManager.LoginType mLoginType = GrowthyManager.LoginType.BEFORE_LOGIN;
    /**
     * ThreadEnforcer.ANY allows posting from any thread.
     */
    private Bus mEventBus;
    /**
     * A single thread runs submitted requests one at a time, in submit order. It is replaced on
     * each start and shut down on stop.
     */
    private ExecutorService mExecutorService;

    /**
     * Null until getReturnTime first runs, and getPlayTime returns 0 until then.
     */
    private Calendar mPlayStartTime;
    private String mAppId;

    private String mMarketCode;

    /**
     * When false, every log needs a LINE login.
     */
    private boolean mTrackAllUser;

    private boolean mTrackPurchase;

    /**
     * When true, only START and PURCHASE events pass the login check.
     */
    private boolean mOnlyPurchase;

    /**
     * Changed only through setStarted. canSendLog refuses everything while it is false.
     */
    private boolean mStarted = false;

    private ServerCommunicater mServerCommunicator;

    private boolean mFirstExecuted;

    /**
     * Log counter for the whole instance, never reset, so the first log ID begins with 1.
     */
    private AtomicInteger mSequenceIndex;
    /**
     * Epoch seconds at construction. Session IDs store elapsed seconds relative to it.
     */
    private int mInstanceTime;
    private String mInstanceID;
    /**
     * Zero for the initial session ID; each accepted start increments it.
     */
    private AtomicInteger mSessionIndex;
    private String mSessionID;


    public GrowthyContext(final Context context, final String appId, final GrowthyManager.GrowthyPhase phase,
                          boolean trackAllUser, boolean trackPurchase, boolean onlyPurchase) {
        mAndroidContext = context;
        mEventBus = new Bus(ThreadEnforcer.ANY);
        mExecutorService = Executors.newSingleThreadExecutor();
        mAppId = appId;

        mMarketCode = DEFAULT_MARKET_CODE;
        mTrackAllUser = trackAllUser;
        mTrackPurchase = trackPurchase;
        mOnlyPurchase = onlyPurchase;

        if (TextUtils.isEmpty(mMarketCode)) {
            GLog.d(TAG, "market.code is null, so set " + DEFAULT_MARKET_CODE + " (dafault value)");
            mMarketCode = DEFAULT_MARKET_CODE;
        }

        // Only the first construction ever on the device gets true, because the check stores the
        // launch time.
        mFirstExecuted = checkFirstExecuted();

        // The communicator gets this context before the counters and IDs below are assigned.
        mServerCommunicator = new ServerCommunicater(phase, this);

        mSessionIndex = new AtomicInteger(0);
        mSequenceIndex = new AtomicInteger(0);
        mInstanceTime = (int) (System.currentTimeMillis() / 1000);
        // For instance time T the ID is "T-" followed by Util.randomString(4).
        mInstanceID = String.format("%d-%s", mInstanceTime, Util.randomString(4));
        mSessionID = generateSessionId();

        // Registration comes last, so the communicator subscribes only after every field is set.
        mEventBus.register(mServerCommunicator);
    }

    /**
     * Format is index-elapsedSeconds-suffix: the constructor yields "0-0-…", and a first start 90
     * seconds later yields "1-90-…".
     */
    private String generateSessionId() {
        int sessionTime = ((int) (System.currentTimeMillis() / 1000)) - mInstanceTime;
        return mSessionIndex + "-" + sessionTime + "-" + Util.randomString(4);
    }

    public boolean isFirstExecuted() {
        return mFirstExecuted;
    }

    /**
     * Returns true only when no positive first-execute time is stored, and then stores the current
     * time, so later calls and launches return false.
     */
    private boolean checkFirstExecuted() {
        SharedPreferences preferences =
                getApplicationContext().getSharedPreferences("GROWTHY_COMMON_SHARED_PREFERENCE", 0);
        long executionTIme = preferences.getLong("GROWTHY_Key_First_Execute_Time", 0);
        if (executionTIme > 0) {
            GLog.d(TAG, "first exection time : " + new Date(executionTIme));
            return false;
        } else {
            GLog.d(TAG, "first exection");

            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("GROWTHY_Key_First_Execute_Time", new Date().getTime());
            editor.apply();
        }
        return true;
    }

    /**
     * Rules in order: without track-all-users only LINE login passes; then with only-purchase,
     * START and PURCHASE pass and every other type fails; otherwise all pass.
     */
    public boolean canSendLogWithLoginType(final GrowthyEvent.Type eventType) {
        if (!mTrackAllUser) {
            if (mLoginType != GrowthyManager.LoginType.LINE_LOGIN) return false;
        }

        if (mOnlyPurchase) {
            if (eventType == GrowthyEvent.Type.START) {
                return true;
            }

            if (eventType == GrowthyEvent.Type.PURCHASE) {
                return true;
            }

            return false;
        }

        return true;
    }

    /**
     * Same rules as canSendLogWithLoginType, but everything is refused until a start has been
     * accepted.
     */
    public boolean canSendLog(final GrowthyEvent.Type eventType) {
        if (!mStarted) return false;

        return canSendLogWithLoginType(eventType);
    }

    /**
     * A shut-down executor takes no new tasks, so starting makes a fresh one. Stopping only calls
     * shutdown, which lets already queued tasks finish.
     */
    private void setStarted(boolean started) {
        mStarted = started;

        if (mStarted) {
            GLog.d(TAG, ">>>>> Start request thread. <<<<<");
            if (mExecutorService != null) {
                mExecutorService.shutdown();
            }
            mExecutorService = Executors.newSingleThreadExecutor();
        } else {
            if (mExecutorService != null) {
                GLog.d(TAG, ">>>>> Stop request thread <<<<<");
                mExecutorService.shutdown();
            } else {
                GLog.e(TAG, "Request thread is null.");
            }
        }
    }

    public void submitNetworkRequest(Runnable runnable) {
        // Requests submitted after a stop are dropped with an error log rather than queued.
        if (mExecutorService == null || mExecutorService.isShutdown()) {
            GLog.e(TAG, "executor is stopped. cannot send log.");
            return;
        }

        mExecutorService.submit(runnable);
    }

    public void registerGrowthyManager(GrowthyOnlineManager growthyManager) {
        mEventBus.register(growthyManager);
    }

    /**
     * Start bookkeeping runs before posting, so subscribers see the new session ID and started
     * state. The stop is applied after posting, so handlers of the stop event can still submit
     * requests.
     */
    public void postGrowthyEvent(final GrowthyEvent event) {
        if (event instanceof GrowthyStartEvent) {
            // A repeated start while started is dropped and not posted.
            if (mStarted) {
                GLog.d(TAG, "Already Started.");
                return;
            }

            // A start refused by the login rules, or one with an empty user ID, is likewise not
            // posted.
            if (!canSendLogWithLoginType(GrowthyEvent.Type.START)) return;

            if (TextUtils.isEmpty(mUserId)) {
                GLog.d(TAG, "UserID is Empty. Cannot start GROWTHY.");
                return;
            }

            GLog.d(TAG, "GROWTHY Start.");
            mSessionIndex.incrementAndGet();
            mSessionID = generateSessionId();

            setStarted(true);
        }

        mEventBus.post(event);

        if (event instanceof GrowthyStopEvent) {
            GLog.d(TAG, "GROWTHY Stop.");
            setStarted(false);
        }
    }

    public String getAppId() {
        return mAppId;
    }

    public String getMarketCode() {
        return mMarketCode;
    }

    public GrowthyManager.LoginType getLoginType() {
        return mLoginType;
    }

    public String getUserId() {
        return mUserId;
    }

    /**
     * Setting the user ID does not start tracking; a later start event needs it non-empty.
     */
    public void setUserId(final String userIdString, final GrowthyManager.LoginType loginType) {
        mUserId = userIdString;
        mLoginType = loginType;
    }

    public boolean isTrackPurchase() {
        return mTrackPurchase;
    }

    public Context getApplicationContext() {
        return mAndroidContext;
    }

    public void setApplicationContext(final Context context) {
        mAndroidContext = context;
    }

    public ServerCommunicater getServerCommunicater() {
        return mServerCommunicator;
    }

    public String getAdvertisingIdentifier() {
        return AdvertisingIdHelper.getASIdentifier(getApplicationContext());
    }

    public boolean isAdvertisingIdentifierEnabled() {
        return AdvertisingIdHelper.getASIdentifierEnabled(getApplicationContext());
    }

    /**
     * Seconds since getReturnTime last reset the start; non-positive results become 0. It also
     * saves now as the finish time, so the next getReturnTime measures from this call.
     */
    public long getPlayTime() {
        if (mPlayStartTime == null) {
            return 0;
        }
        long playTime = 0;
        Calendar nowTime = Calendar.getInstance();
        nowTime.setTime(new Date());
        playTime = (nowTime.getTimeInMillis() - mPlayStartTime.getTimeInMillis()) / 1000;
        if (playTime <= 0) {
            GLog.d(TAG, "PlayTime is not under 0 seconds. playtime:" + playTime);
            playTime = 0;
        }

        GLog.d(TAG, "PlayTime : " + playTime + "s");
        saveFinishTimeToLocalCache();

        return playTime;
    }

    private void saveFinishTimeToLocalCache() {
        SharedPreferences playPreference = getApplicationContext().getSharedPreferences(
                "SCC_Play", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = playPreference.edit();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        DateFormat df = DateFormat.getInstance();
        // Local-time seconds: UTC milliseconds plus the zone offset, divided by 1000. A +9 hour
        // zone gives 32400 more than UTC seconds.
        int timestamp = (int) ((calendar.getTimeInMillis() + calendar.getTimeZone().getOffset
                (calendar.getTimeInMillis())) / 1000);
        editor.putString("SCC_FinishTime",
                String.valueOf(timestamp));
        GLog.d(TAG, "save finish time : " + timestamp + ", formatted:" + df.format(calendar.getTime()));

        editor.apply();
    }

    /**
     * Whole minutes since the saved finish time, with anything under one minute, or negative,
     * reported as 1: 150 seconds gives 2 and 30 seconds gives 1. It returns 0 when nothing is
     * stored or the value fails to parse. It then sets the play start and the finish time to now,
     * so getPlayTime measures from this call.
     */
    public long getReturnTime() {
        SharedPreferences playPreference = getApplicationContext().getSharedPreferences(
                "SCC_Play", Context.MODE_PRIVATE);
        String prevFinishTime = playPreference.getString("SCC_FinishTime", null);

        Calendar nowTime = Calendar.getInstance();
        nowTime.setTime(new Date());
        int nowTimeStamp = (int) ((nowTime.getTimeInMillis() + nowTime.getTimeZone().getOffset
                (nowTime.getTimeInMillis())) / 1000);
        GLog.d(TAG, "Stored prevFinishTime : " + prevFinishTime + " | Current Timestamp : "
                + nowTimeStamp);

        long returnTime = 0;
        if (prevFinishTime != null) {
            try {
                returnTime = (nowTimeStamp - Integer.parseInt(prevFinishTime));
                GLog.d(TAG, "returnTime : " + (returnTime / 60) + "min (" + returnTime + "sec)");
                returnTime = (returnTime / 60) <= 0 ? 1 : (returnTime / 60);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mPlayStartTime == null) {
            mPlayStartTime = Calendar.getInstance();
        }
        Date date = new Date();
        mPlayStartTime.setTime(date);
        GLog.d(TAG, "mStartTime :" + mPlayStartTime.getTimeInMillis() + ", date:" + new Date(mPlayStartTime.getTimeInMillis()));
        saveFinishTimeToLocalCache();

        return returnTime;
    }

    public String getInstallReferrer() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences(
                "SCC_PrefName", Context.MODE_PRIVATE);
        return preferences.getString("InstallReferrer", null);
    }

    public void resetInstallReferrer() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences(
                "SCC_PrefName", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // A null value removes the key, so getInstallReferrer returns null afterwards.
        editor.putString("InstallReferrer", null);
        editor.apply();
    }

    public String getInstanceID() {
        return mInstanceID;
    }

    public String getSessionID() {
        return mSessionID;
    }

    /**
     * Each call gives the next number with a four-character suffix from Util.randomString(4), such
     * as 1-…, then 2-…, counting across sessions.
     */
    public String getLogID() {
        return mSequenceIndex.incrementAndGet() + "-" + Util.randomString(4);
    }

}
