/*
 * Adapts Play Games Services v2 to the NPAuthPlugin interface. It signs the player in, caches
 * whether the player is authenticated along with the player id and display name, and exposes
 * achievements, leaderboards, player stats and game events through listener callbacks or
 * fire-and-forget calls. The cache is filled by login, by a refresh that runs on construction and
 * whenever a non-GMS activity resumes, and by a reconnect that starts when an API call fails with
 * the client-reconnect status. Every public game call checks, in order, that a game app id is
 * configured, that isConnected() holds and that the activity is running. Task completion listeners
 * turn Play Games failures into toolkit error codes through onExecutionError and the two result
 * mappers. The volatile flags refreshingAuthentication and reconnectingPlayGames keep a refresh
 * and a reconnect from overlapping and from overwriting each other's cached state.
 */
package com.callalin.platform.ui.auth.provider.google;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.GamesClientStatusCodes;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.playergameevent.PlayerGameEvent;
import com.google.android.gms.games.stats.PlayerStats;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.support.stats.NUIPlayerGameEvent;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;

/**
 * Holds the cached Play Games sign-in state for the plugin. Each construction initializes the SDK
 * and registers a fresh set of lifecycle callbacks on the Application, and the cached state lives
 * only as long as this instance.
 */
public class NPGoogleGame extends NPAuthPlugin {

    /**
     * Returned by getServiceName() and placed under KEY_SNS_NAME by getAccessToken().
     */
    public static final String SERVICE_NAME	= "googlegame";

    // Result codes returned by the Play Games UI activities.
    public static final int CODE_GOOGLEGAME_RECONNECT_REQUIRED		= 10001;
    /**
     * These result codes are matched in resultOnActivityResultCallback. Any UI result below
     * CODE_GOOGLEGAME_RECONNECT_REQUIRED is treated as success by the show* callbacks.
     */
    public static final int CODE_GOOGLEGAME_SIGN_IN_FAILED			= 10002;
    public static final int CODE_GOOGLEGAME_LICENSE_FAILED			= 10003;
    public static final int CODE_GOOGLEGAME_APP_MISCONFIGURED		= 10004;
    /**
     * No constant is declared for 10005, so that result code falls to the default branch of
     * resultOnActivityResultCallback and is reported as unknown.
     */
    public static final int CODE_GOOGLEGAME_NETWORK_FAILURE			= 10006;

    /**
     * These strings are used as errorDetail text passed to listeners and in log lines.
     * STR_GOOGLEGAME_NOT_SUPPORTED is always paired with code 90200 when no game app id is
     * configured.
     */
    public static final String STR_GOOGLEGAME_NOT_SUPPORTED = "Google play game service is not supported.";
    public static final String STR_GOOGLEGAME_NOT_CONNECTED = "Not connected to google play game service.";
    public static final String STR_GOOGLEGAME_ACTIVITY_INVALID = "Activity is invalid.";
    public static final String STR_GOOGLEGAME_APP_MISCONFIGURED = "The game is not properly configured to access google play game service.";
    public static final String STR_GOOGLEGAME_CONSENT_REQUIRED = "The user consent is required to use google play game service.";
    public static final String STR_GOOGLEGAME_LICENSE_FAILED = "The game is not licensed to the user.";
    public static final String STR_GOOGLEGAME_GAME_NOT_FOUND = "The game is not found on google play game service.";
    public static final String STR_GOOGLEGAME_NETWORK_FAILURE = "The server request resulted in a network error.";
    public static final String STR_GOOGLEGAME_PLAYER_STATS_NULL = "There is no google player stats data.";
    public static final String STR_GOOGLEGAME_EVENT_NAME_EMPTY = "Player game event name is empty.";

    /**
     * Compared against ApiException.getStatusCode() in resultOnGamesApiException. A match starts
     * reconnectPlayGames() and is reported as not connected.
     */
    private static final int CODE_GOOGLEGAME_CLIENT_RECONNECT_REQUIRED = 26502;

    public static final int SUCCESS			= 0;
    public static final int SERVICE_MISSING = 1;

    /**
     * REQUEST_ACHIEVEMENTS and REQUEST_LEADERBOARD key both the callback registered with
     * NPActivityResultManager and the matching startActivityForResult call. The two must use the
     * same value, or the UI result never reaches the listener.
     */
    public static final int RC_SIGN_IN		            = 9011;
    public static final int REQUEST_PLAY_SERVICES_RESOLUTION = 9012;
    public static final int REQUEST_ACHIEVEMENTS		= 9013;
    public static final int REQUEST_LEADERBOARD			= 9014;

    private static final String KEY_CONNECTION_RESULT	= "connectionResult";
    /**
     * Limits enforced by createPlayerGameEvent through String.length(), which counts UTF-16 units.
     * A 101-unit event name or property key is rejected, and so is a 1025-unit string value.
     */
    private static final int PLAYER_GAME_EVENT_NAME_MAX_LENGTH = 100;
    private static final int PLAYER_GAME_EVENT_PROPERTY_KEY_MAX_LENGTH = 100;
    private static final int PLAYER_GAME_EVENT_PROPERTY_STRING_MAX_LENGTH = 1024;

    /**
     * Activities whose class name starts with this prefix are ignored on resume, so GMS consent
     * and sign-in screens never start a refresh or become the current activity.
     */
    private static final String GMS_ACTIVITY_NAME_PREFIX = "com.google.android.gms.";

    private static final String LAST_PLAYED_WITH_TIMESTAMP = "lastPlayedWithTimeStamp`";

    /**
     * The activity passed to the constructor, held weakly so the plugin does not keep it alive.
     * getUserInfo uses it, and resolveCurrentActivity falls back to it.
     */
    private final WeakReference<Activity> activityWeakReference;
    /**
     * Shared result dispatcher. The show* methods register their callbacks here under
     * REQUEST_ACHIEVEMENTS or REQUEST_LEADERBOARD.
     */
    private final NPActivityResultManager onActivityResultManager;
    private final String gplusAppID;
    /**
     * Locale-aware context used only to load the localized message returned by the deprecated
     * disconnect and logout.
     */
    private final Context localizedContext;

    /**
     * Cached sign-in state. isConnected() needs authenticatedOnTask true and a non-blank
     * gcidOnTask. It is written from Task callbacks and read by every public call, hence volatile.
     */
    private volatile boolean authenticatedOnTask;
    private volatile String gcidOnTask;
    private volatile String nameOnTask;
    /**
     * True from the start of a reconnect sign-in until confirmReconnection finishes or the sign-in
     * fails. While it is set, refreshAuthentication neither starts nor applies results.
     */
    private volatile boolean reconnectingPlayGames;
    /**
     * The last resumed non-GMS activity, or null once that activity is destroyed.
     * resolveCurrentActivity prefers it over the constructor activity.
     */
    @Nullable
    private volatile WeakReference<Activity> currentActivityWeakReference;
    /**
     * Set while an isAuthenticated() request from refreshAuthentication is outstanding, so
     * repeated resumes do not stack requests.
     */
    private volatile boolean refreshingAuthentication;

    /**
     * Wrapper serialized by NXJsonUtil into the KEY_ACH_LIST string, so its field name becomes the
     * JSON key.
     */
    public class NPGPlusAchievementResult
    {
        public List<NPGoogleGameAchievement> achievements;
    }

    /**
     * Wrapper serialized into the KEY_PLAYER_SCORE string by loadCurrentPlayerLeaderboardScore.
     */
    public static class NPGPlusLeaderboardScoreResult
    {
        public NPGoogleGameLeaderboardScore score;
    }

    /**
     * Only the resumed and destroyed callbacks act. Together they keep
     * currentActivityWeakReference pointing at a live game activity and refresh the cached sign-in
     * state on each resume.
     */
    private class AuthenticationRefreshCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
            // no-op
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            // Clears the reference only when the destroyed activity is the stored one, so
            // destroying an older activity after a newer one resumed keeps the newer reference.
            if (currentActivityWeakReference != null &&
                        currentActivityWeakReference.get() == activity) {
                currentActivityWeakReference = null;
            }
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            // no-op
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            // Activities of Play Games Services itself (consent, sign-in, error resolution)
            // are not authentication refresh targets for this plugin.
            if (activity.getClass().getName().startsWith(GMS_ACTIVITY_NAME_PREFIX)) {
                return;
            }
            // Recorded before the refresh so that a reconnect triggered during this session
            // resolves to the activity now in front.
            currentActivityWeakReference = new WeakReference<>(activity);

            // Refresh cached authentication only when, and after, a real game activity resumes.
            refreshAuthentication(activity);
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            // no-op
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            // no-op
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            // no-op
        }
    }

    /**
     * The Activity must be non-null, because its application context is read at once. Field
     * assignments precede initializeGooglePlayGames() because that method reads
     * activityWeakReference.
     */
    public NPGoogleGame(Activity activity){
        super(activity.getApplicationContext());

        this.activityWeakReference = new WeakReference<>(activity);
        this.onActivityResultManager = NPActivityResultManager.getInstance();
        // Built from the application context, so messages follow the locale chosen by
        // NUILocaleManager rather than the activity's configuration.
        this.localizedContext = NUILocaleManager.localizedContext(activity.getApplicationContext());

        // Runs before gplusAppID is read. Initialization and its first refresh do not check the
        // app id; only the public game calls do.
        initializeGooglePlayGames();
        gplusAppID = NXPApplicationConfigManager.getInstance().getGoogleGameAppId();
        ToyLog.it(NXToyIntegrationTestCode.ActivateGoogleSignIn, "NPGoogleGame(), gplusAppID:" + gplusAppID);
    }

    /**
     * A blank or missing configured id makes every public game call answer 90200 with
     * STR_GOOGLEGAME_NOT_SUPPORTED, or simply return where no listener is taken.
     */
    private boolean hasGplusAppID(){
        return NXStringUtil.isNotBlank(gplusAppID);
    }

    /**
     * Reports a failed Task to the listener. It starts from the caller's errorCode and the
     * exception message, and the message stays empty when there is none. If
     * resultOnGamesApiException recognizes the status, its code and detail replace both. That
     * mapping can also start reconnectPlayGames() as a side effect.
     */
    private void onExecutionError(int errorCode, Exception exeption, NPAuthListener listener) {
        String errorMessage = "";
        if (exeption != null && exeption.getMessage() != null) {
            errorMessage = exeption.getMessage();
            ToyLog.e("on Execution Error : " + errorMessage
                    + ", stackTrace : " + Arrays.toString(exeption.getStackTrace()));
        }
        NXToyResult npResult = resultOnGamesApiException(exeption);
        if (npResult != null) {
            errorCode = npResult.errorCode;
            errorMessage = npResult.errorDetail;
        }

        if (listener != null)
            listener.onResult(errorCode, errorMessage, null);
    }

    /**
     * Fetches the current player and stores id and name before replying. Both callers set
     * authenticatedOnTask first, so isConnected() already holds when the listener runs. On failure
     * the cache is left untouched and the error goes through onExecutionError.
     */
    private void requestCurrentPlayer(@NonNull final Activity activity, final NPAuthListener listener) {
        ToyLog.d("requestCurrentPlayer");

        PlayGames.getPlayersClient(activity)
                .getCurrentPlayer()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        onExecutionError(NXToyErrorCode.GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION.getCode(),
                                task.getException(), listener);
                        return;
                    }

                    gcidOnTask = task.getResult().getPlayerId();
                    nameOnTask = task.getResult().getDisplayName();

                    // Uses the same bundle keys as the cached-success branch of login, so callers
                    // read KEY_ID and KEY_PERSON_NAME the same way on either path.
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_ID", gcidOnTask);
                    bundle.putString("KEY_PERSON_NAME", nameOnTask);

                    if (listener != null)
                        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
                });
    }

    /**
     * Clears all three cached values together. Afterwards isConnected() is false, and getGcId and
     * getName return "".
     */
    private void invalidateAuthentication() {
        ToyLog.d("invalidateAuthentication");

        authenticatedOnTask = false;
        gcidOnTask = null;
        nameOnTask = null;
    }

    /**
     * Returns the last resumed game activity if it is still running, otherwise the constructor
     * activity if running, otherwise null. Only reconnectPlayGames uses it.
     */
    private Activity resolveCurrentActivity() {
        Activity currentActivity = currentActivityWeakReference == null ? null : currentActivityWeakReference.get();
        if (NXActivityUtil.isRunningActivity(currentActivity)) {
            return currentActivity;
        }

        Activity initialActivity = activityWeakReference.get();
        if (NXActivityUtil.isRunningActivity(initialActivity)) {
            return initialActivity;
        }

        return null;
    }

    /**
     * Asks Play Games whether the player is still signed in and updates the cache to match. A
     * negative answer clears it. A positive answer sets authenticatedOnTask and loads the player
     * only when no id is cached yet. A failed request leaves the cache as it was.
     */
    private void refreshAuthentication(@NonNull final Activity activity) {
        ToyLog.d("refreshAuthentication");

        // Both checks come before the reconnect check and before the flag is set, so a stopped
        // activity or an outstanding request never issues a second isAuthenticated() call.
        if (NXActivityUtil.isNotRunningActivity(activity) || refreshingAuthentication) {
            return;
        }

        // CODE_GOOGLEGAME_CLIENT_RECONNECT_REQUIRED runs reconnectPlayGames().
        // That reconnect calls signIn(). If onResume already triggered isAuthenticated(),
        // another refresh request could overlap with reconnectPlayGames().
        // Skip refreshing authentication state while that reconnect request is still in flight.
        if (reconnectingPlayGames) {
            ToyLog.d("Play Games Services is being reconnected. Authentication state is not refreshed.");
            return;
        }

        // Set before the asynchronous call and cleared first inside its listener, so exactly one
        // isAuthenticated() request is in flight from this path at a time.
        refreshingAuthentication = true;
        PlayGames.getGamesSignInClient(activity)
                .isAuthenticated()
                .addOnCompleteListener(task -> {
                    // Allow the next resume to refresh again.
                    refreshingAuthentication = false;

                    // reconnectPlayGames() may be started while this refresh request is still
                    // waiting for the GMS response. Ignore the response in that case to avoid
                    // overwriting the temporary reconnectingPlayGames state.
                    if (reconnectingPlayGames) {
                        ToyLog.d("Play Games Services is being reconnected. Authentication state is not refreshed.");
                        return;
                    }

                    // A transport failure is not treated as signed out. Clearing the cache here
                    // would fail every game call until the next successful check.
                    if (!task.isSuccessful()) {
                        Exception exception = task.getException();
                        ToyLog.e("Failed to check Play Games Services authentication state. Cached state is preserved. exception : "
                                + (exception == null ? "" : exception.getMessage()));
                        return;
                    }

                    boolean authenticated = task.getResult().isAuthenticated();
                    // The log is written only when the cache still claimed a connection, so it
                    // marks a real loss rather than a repeated negative check.
                    if (!authenticated) {
                        if (isConnected()) {
                            ToyLog.e("Play Games Services authentication has been lost. " + STR_GOOGLEGAME_NOT_CONNECTED);
                        }
                        invalidateAuthentication();
                        return;
                    }

                    // If an id is already cached, the player request is skipped. Until a fetched
                    // player arrives, isConnected() stays false even though authenticatedOnTask is
                    // true.
                    authenticatedOnTask = true;
                    if (isConnected()) {
                        return;
                    }

                    // On success this fills gcidOnTask and nameOnTask, which makes isConnected()
                    // true. A failed player task only leaves the id unset, and the next resume
                    // retries.
                    PlayGames.getPlayersClient(activity)
                            .getCurrentPlayer()
                            .addOnCompleteListener(currentPlayerTask -> {
                                try {
                                    if (currentPlayerTask.isSuccessful()) {
                                        ToyLog.d("Google Play Connect Completed");
                                        gcidOnTask = currentPlayerTask.getResult().getPlayerId();
                                        nameOnTask = currentPlayerTask.getResult().getDisplayName();
                                    }
                                } catch (Exception ex) {
                                    ToyLog.e("GooglePlayGames Exception: " + ex.getMessage());
                                }
                            });
                });
    }

    /**
     * Only an Application instance can register lifecycle callbacks. With any other context,
     * refresh happens once at construction and never again.
     */
    private void registerAuthenticationRefreshCallbacks(@NonNull Context applicationContext) {
        if (!(applicationContext instanceof Application)) {
            ToyLog.e("Application context is not available. Play Games Services authentication is not refreshed on resume.");
            return;
        }
        ((Application) applicationContext).registerActivityLifecycleCallbacks(new AuthenticationRefreshCallbacks());
    }

    /**
     * Initializes the SDK, hooks resume-driven refresh and runs the first refresh. If the
     * constructor activity is already gone, none of this happens, and the plugin stays
     * unauthenticated until login.
     */
    private void initializeGooglePlayGames() {
        ToyLog.d("initializeGooglePlayGames");

        Activity activity = activityWeakReference.get();
        if (activity == null) {
            ToyLog.e("Activity is null. Play Games Services has not been initialized.");
            return;
        }

        // The SDK and the lifecycle callbacks use the application context; refresh still uses the Activity.
        Context applicationContext = activity.getApplicationContext();

        // Must precede any PlayGames client call, including the refresh two lines below.
        PlayGamesSdk.initialize(applicationContext);
        registerAuthenticationRefreshCallbacks(applicationContext);

        // Runs immediately with the constructor activity instead of waiting for the first resume,
        // so a player already signed in is cached as early as possible.
        refreshAuthentication(activity);
    }

    /**
     * Started from resultOnGamesApiException when a call fails with the client-reconnect status.
     * It clears the cache, signs in again on a running activity and then reloads the player in
     * confirmReconnection.
     */
    private void reconnectPlayGames() {
        ToyLog.d("reconnectPlayGames");

        // Runs before any early return, so even when no activity is available or a reconnect is
        // already running, the cache ends up cleared and isConnected() reports false.
        invalidateAuthentication();

        final Activity activity = resolveCurrentActivity();
        if (activity == null) {
            ToyLog.e("Activity is not available. Play Games Services is not reconnected.");
            return;
        }

        // A second client-reconnect failure while one reconnect is running does not start another
        // signIn().
        if (reconnectingPlayGames) {
            ToyLog.d("Play Games Services is already being reconnected.");
            return;
        }

        // Set before signIn() so that refreshAuthentication calls starting now, and any already
        // waiting for a response, leave the cache alone.
        reconnectingPlayGames = true;
        PlayGames.getGamesSignInClient(activity)
                .signIn()
                .addOnCompleteListener(task -> {
                    // getResult() is only reached when the task succeeded. Both a failed task and
                    // a non-authenticated result clear the flag and leave the cache empty.
                    if (!task.isSuccessful() || !task.getResult().isAuthenticated()) {
                        reconnectingPlayGames = false;

                        Exception exception = task.getException();
                        ToyLog.e("Failed to reconnect to Play Games Services. exception : "
                                + (exception == null ? "" : exception.getMessage()));
                        return;
                    }

                    confirmReconnection(activity);
                });
    }

    /**
     * Second step of a reconnect. It force-reloads the current player and restores the cache only
     * when a non-null player comes back. Any other outcome clears the cache again.
     */
    private void confirmReconnection(@NonNull final Activity activity) {
        PlayGames.getPlayersClient(activity)
                .getCurrentPlayer(true)
                .addOnCompleteListener(task -> {
                    // Cleared first on every branch, so resume-driven refresh works again whatever
                    // the outcome.
                    reconnectingPlayGames = false;

                    if (!task.isSuccessful()) {
                        Exception exception = task.getException();
                        ToyLog.e("Play Games Services is reconnected but the player is not available. exception : "
                                + (exception == null ? "" : exception.getMessage()));
                        invalidateAuthentication();
                        return;
                    }

                    // getCurrentPlayer(true) asks for a forced reload and wraps the player in
                    // AnnotatedData, whose get() may return null.
                    AnnotatedData<com.google.android.gms.games.Player> annotatedPlayer = task.getResult();
                    com.google.android.gms.games.Player player = annotatedPlayer.get();
                    if (player == null) {
                        ToyLog.e("Play Games Services is reconnected but the player is null.");
                        invalidateAuthentication();
                        return;
                    }

                    authenticatedOnTask = true;
                    gcidOnTask = player.getPlayerId();
                    nameOnTask = player.getDisplayName();

                    ToyLog.d("Play Games Services has been reconnected. gcidOnTask : " + gcidOnTask);
                });
    }

    /**
     * Launches the Play Games sign-in flow. A successful, authenticated result continues to
     * requestCurrentPlayer for id and name. A successful but unauthenticated result reports
     * GOOGLE_GAME_SIGN_IN_FAILED with an empty message.
     */
    private void signInToPlayGames(@NonNull final Activity activity, final NPAuthListener listener) {
        ToyLog.d("signInToPlayGames");

        PlayGames.getGamesSignInClient(activity)
                .signIn()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        onExecutionError(NXToyErrorCode.GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION.getCode(),
                                task.getException(), listener);
                        return;
                    }

                    // Stored before branching, so requestCurrentPlayer finds authenticatedOnTask
                    // already true when it caches the player.
                    authenticatedOnTask = task.getResult().isAuthenticated();
                    if(authenticatedOnTask){
                        requestCurrentPlayer(activity, listener);
                    } else{
                        if (listener != null)
                            listener.onResult(NXToyErrorCode.GOOGLE_GAME_SIGN_IN_FAILED.getCode(), "", null);
                    }
                });
    }

    /**
     * Always answers 90200 with a localized not-supported message. It performs no Play Games call
     * and leaves the cache as it is.
     */
    @Deprecated
    public void disconnect(NPAuthListener listener) {
        if (listener != null)
            listener.onResult(90200, localizedContext.getString(R.string.npres_not_supported_since_gpg_v2), null);
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_SNS_NAME", SERVICE_NAME);
        bundle.putString("KEY_ACCESSTOKEN", "GoogleGame_Token");

        listener.onResult(0, "", bundle);
    }

    @Override
    public void getFriends(Context context, boolean clearFriends,
                           NPAuthFriendsListener listener) {
        if (listener != null) {
            listener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, false, null);
        }
    }

    /**
     * Returns "" rather than a partial value whenever isConnected() is false, so a set
     * authenticatedOnTask with no id still yields "".
     */
    public String getGcId() {
        if (!isConnected()) {
            return "";
        }
        return gcidOnTask;
    }

    /**
     * Follows the same rule as getGcId: "" unless isConnected() holds.
     */
    public String getName() {
        if (!isConnected()) {
            return "";
        }
        return nameOnTask;
    }

    /**
     * Loads Play Games player stats and returns them as JSON under KEY_PLAYER_STATS. The
     * completion listener is bound to the activity, so the Tasks API drops it if the activity
     * stops first, and the listener then gets no reply.
     */
    public void getPlayerStats(@NonNull final Activity activity, boolean forceReload, final NPAuthListener listener) {
        if(hasGplusAppID() == false){
            if (listener != null)
                listener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            return;
        }
        if (!isConnected()) {
            ToyLog.e("Play Games Services authentication has been lost. " + STR_GOOGLEGAME_NOT_CONNECTED);
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activity)) {
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_PLAYER_STATS_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            return;
        }

        PlayGames.getPlayerStatsClient(activity).loadPlayerStats(forceReload).addOnCompleteListener(activity, task->{
            if (!task.isSuccessful()) {
                onExecutionError(NXToyErrorCode.GOOGLE_PLAYER_STATS_FAIL.getCode(), task.getException(), listener);
                return;
            }
            // AnnotatedData<PlayerStats>
            PlayerStats playerStats = task.getResult().get();
            if(playerStats != null){
                ToyLog.d("player stats is not null");

                // Copies the six stat values into NPGooglePlayerStats so the JSON shape comes from
                // that class rather than from the Play Games type.
                NPGooglePlayerStats player_stats = new NPGooglePlayerStats();
                player_stats.averageSessionLength = playerStats.getAverageSessionLength();
                player_stats.daysSinceLastPlayed = playerStats.getDaysSinceLastPlayed();
                player_stats.numberOfPurchases = playerStats.getNumberOfPurchases();
                player_stats.numberOfSessions = playerStats.getNumberOfSessions();
                player_stats.sessionPercentile = playerStats.getSessionPercentile();
                player_stats.spendPercentile = playerStats.getSpendPercentile();

                String playerStatsResultJson = NXJsonUtil.toJsonString(player_stats);
                ToyLog.d("playerStatsResultJson : " + playerStatsResultJson);
                Bundle bundle = new Bundle();
                bundle.putString("KEY_PLAYER_STATS", playerStatsResultJson);
                if (listener != null)
                    listener.onResult(0, "", bundle);
            }
            else{
                ToyLog.e("player stats is null");
                if (listener != null)
                    listener.onResult(NXToyErrorCode.GOOGLE_PLAYER_STATS_NULL.getCode(), STR_GOOGLEGAME_PLAYER_STATS_NULL, null);
            }
        });
    }

    @Override
    public int getProviderCode() {
        // This plugin reports the LoginTypeGameCenter login type value as its provider code.
        return NXToyLoginType.LoginTypeGameCenter.getValue();
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {
        if(hasGplusAppID() == false){
            if (listener != null)
                listener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            return;
        }

        if (!isConnected()) {
            ToyLog.e("Play Games Services authentication has been lost. " + STR_GOOGLEGAME_NOT_CONNECTED);
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            return;
        }
        if (NXActivityUtil.isNotRunningActivity(activityWeakReference.get())) {
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_GET_USERINFO_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            return;
        }

        PlayGames.getPlayersClient(activityWeakReference.get())
                .getCurrentPlayer()
                .addOnCompleteListener(
                        activityWeakReference.get(), task -> {
                            if (!task.isSuccessful()) {
                                onExecutionError(NXToyErrorCode.GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION.getCode(),
                                        task.getException(), listener);
                                return;
                            }

                            // The fetched player supplies only the picture URL. The id and name
                            // come from the cache through getGcId and getName, so they are "" if
                            // the cache was cleared while the request was running.
                            com.google.android.gms.games.Player player = task.getResult();

                            Bundle bundle = new Bundle();
                            bundle.putString("KEY_ID", NXStringUtil.isNullOrBlank(getGcId()) ? "" : getGcId());
                            bundle.putString("KEY_PERSON_NAME", getName());
                            // A missing icon URI is sent as "" rather than as a missing key.
                            bundle.putString("KEY_PICTURE_URL", player.getIconImageUri() == null ? ""
                                    : player.getIconImageUri().toString());

                            if (listener != null)
                                listener.onResult(0, "", bundle);
                            ToyLog.d("getUserInfo : " + bundle.getString("KEY_ID"));
                        });
    }

    /**
     * Fire-and-forget increment. Every failed check simply returns, and the returned Task is not
     * observed, so callers receive no outcome.
     */
    public void incrementAchievement(@NonNull final Activity activity,  String achievementID, int steps) {
        ToyLog.d("achievementID : " + achievementID);

        if(hasGplusAppID() == false){
            return;
        }

        if (!isConnected()) {
            ToyLog.e("Play Games Services authentication has been lost. " + STR_GOOGLEGAME_NOT_CONNECTED);
            return;
        }
        if (NXActivityUtil.isNotRunningActivity(activity)) {

            return;
        }

        PlayGames.getAchievementsClient(activity).increment(achievementID, steps);
    }

    /**
     * Like incrementAchievement, but waits for the server. It reports 0 on success, or the outcome
     * of onExecutionError starting from GOOGLE_GAME_INCREMENT_ACHIEVEMENT_IMMEDIATE_FAIL.
     */
    public void incrementAchievementImmediate(@NonNull final Activity activity,  String achievementID, int steps, final NPAuthListener listener) {
        ToyLog.d("achievementID : " + achievementID);

        if(hasGplusAppID() == false){
            if (listener != null)
                listener.onResult(90200,STR_GOOGLEGAME_NOT_SUPPORTED, null);
            return;
        }

        if (!isConnected()) {
            ToyLog.e("Play Games Services authentication has been lost. " + STR_GOOGLEGAME_NOT_CONNECTED);
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            return;
        }
        if (NXActivityUtil.isNotRunningActivity(activity)) {
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_GAME_INCREMENT_ACHIEVEMENT_IMMEDIATE_FAIL.getCode(),STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            return;
        }

        PlayGames.getAchievementsClient(activity).incrementImmediate(achievementID, steps).addOnCompleteListener(activity, task-> {
            if (task.isSuccessful()) {
                if (listener != null)
                    listener.onResult(0, "", null);
                return;
            } else{
                onExecutionError(NXToyErrorCode.GOOGLE_GAME_INCREMENT_ACHIEVEMENT_IMMEDIATE_FAIL.getCode(),
                        task.getException(), listener);
            }
        });
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        if(listener != null){
            if(isConnected()){
                listener.onResult(0, "", null);
            }
            else{
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            }
        }
    }

    @Override
    public boolean isConnected() {
        ToyLog.d("isConnected - authenticatedOnTask: " + authenticatedOnTask
                + ", gcidOnTask: " + gcidOnTask);

        return authenticatedOnTask && !NXStringUtil.isNullOrBlank(gcidOnTask);
    }

    /**
     * Loads all achievements and returns them as JSON under KEY_ACH_LIST. A null buffer still
     * succeeds, with an empty list.
     */
    public void loadAchievementData(@NonNull final Activity activity, boolean forceReload, final NPAuthListener listener) {
        if(hasGplusAppID() == false){
            if (listener != null)
                listener.onResult(90200,STR_GOOGLEGAME_NOT_SUPPORTED, null);
            return;
        }
        if (!isConnected()) {
            ToyLog.e("Play Games Services authentication has been lost. " + STR_GOOGLEGAME_NOT_CONNECTED);
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            return;
        }
        if (NXActivityUtil.isNotRunningActivity(activity)) {
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_GAME_LOAD_ACHEIVE_FAIL.getCode(),
                        STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            return;
        }
        PlayGames.getAchievementsClient(activity).load(forceReload).addOnCompleteListener(
                activity,  task -> {
                    if (!task.isSuccessful()) {
                        ToyLog.e("loadCurrentPlayerLeaderboardScore error message");
                        onExecutionError(NXToyErrorCode.GOOGLE_GAME_LOAD_ACHEIVE_FAIL.getCode(), task.getException(), listener);
                        return;
                    }else {
                        AchievementBuffer achievementBuffer = task.getResult().get();
                        NPGPlusAchievementResult npgPlusAchievementResult = new NPGPlusAchievementResult();

                        ArrayList<NPGoogleGameAchievement> achievementList = new ArrayList<>();
                        if (achievementBuffer != null) {
                            // Values are copied out of each Achievement before the buffer is
                            // closed below, because buffer entries are not usable after close().
                            for (Achievement a : achievementBuffer) {
                                NPGoogleGameAchievement achievement = new NPGoogleGameAchievement();
                                achievement.achievementID = a.getAchievementId();
                                achievement.name = a.getName();
                                achievement.type = a.getType();
                                achievement.state = a.getState();
                                // Steps are read only for incremental achievements. For other
                                // types, currentSteps and totalSteps keep their defaults in
                                // NPGoogleGameAchievement.
                                if (a.getType() == Achievement.TYPE_INCREMENTAL) {
                                    achievement.currentSteps = a.getCurrentSteps();
                                    achievement.totalSteps = a.getTotalSteps();
                                }
                                achievementList.add(achievement);
                            }
                            // Closing the AchievementBuffer releases its underlying data. It sits
                            // after the loop, and only inside the non-null branch.
                            achievementBuffer.close();
                        }

                        npgPlusAchievementResult.achievements = achievementList;

                        String achResultJson = NXJsonUtil.toJsonString(npgPlusAchievementResult);
                        ToyLog.d("achResultJson : " + achResultJson);
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_ACH_LIST", achResultJson);
                        if(listener != null)
                            listener.onResult(0, "", bundle);
                    }
                });
    }

    /**
     * Loads the signed-in player's score on one leaderboard. timeSaven and collection are passed
     * unchanged to loadCurrentPlayerLeaderboardScore. The result is JSON under KEY_PLAYER_SCORE,
     * or an empty string when the player has no score.
     */
    public void loadCurrentPlayerLeaderboardScore(@NonNull final Activity activity, String leaderboardID, int timeSaven, int collection, final NPAuthListener listener){
        if(hasGplusAppID() == false){
            if (listener != null)
                listener.onResult(90200,STR_GOOGLEGAME_NOT_SUPPORTED, null);
            return;
        }
        if (!isConnected()) {
            ToyLog.e("Play Games Services authentication has been lost. " + STR_GOOGLEGAME_NOT_CONNECTED);
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            return;
        }
        if (NXActivityUtil.isNotRunningActivity(activity)) {
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_LOAD_CURRENT_PLAYER_SCORE_FAIL.getCode(),
                        STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            return;
        }
        PlayGames.getLeaderboardsClient(activity).loadCurrentPlayerLeaderboardScore(leaderboardID, timeSaven, collection).addOnCompleteListener(
                activity,  task -> {
                    if (!task.isSuccessful()) {
                        ToyLog.e("loadCurrentPlayerLeaderboardScore error message");
                        onExecutionError(NXToyErrorCode.GOOGLE_LOAD_CURRENT_PLAYER_SCORE_FAIL.getCode(),
                                task.getException(), listener);
                        return;
                    }else {
                        NPGPlusLeaderboardScoreResult npgPlusLeaderboardScoreResult = new NPGPlusLeaderboardScoreResult();

                        LeaderboardScore leaderboardScore = task.getResult().get();
                        if(leaderboardScore != null){
                            ToyLog.d("current score : " + leaderboardScore);

                            NPGoogleGameLeaderboardScore score = new NPGoogleGameLeaderboardScore();
                            score.displayRank = leaderboardScore.getDisplayRank();
                            score.displayScore = leaderboardScore.getDisplayScore();
                            score.rank = leaderboardScore.getRank();
                            score.rawScore = leaderboardScore.getRawScore();
                            score.scoreHolderDisplayName = leaderboardScore.getScoreHolderDisplayName();
                            score.scoreTag = leaderboardScore.getScoreTag();
                            score.timestampMillis = leaderboardScore.getTimestampMillis();

                            // The score holder and its image URIs may be null. Missing images
                            // leave the URL fields unset, so they serialize as absent or null
                            // rather than "".
                            Player player = leaderboardScore.getScoreHolder();
                            if(player != null){
                                if(player.getHiResImageUri() != null)
                                    score.scoreHolderHiResImageUrl = player.getHiResImageUri().toString();
                                if(player.getIconImageUri() != null)
                                    score.scoreHolderIconImageUrl = player.getIconImageUri().toString();
                            }

                            npgPlusLeaderboardScoreResult.score = score;
                            String scoreResultJson = NXJsonUtil.toJsonString(npgPlusLeaderboardScoreResult);
                            ToyLog.d("scoreResultJson : " + scoreResultJson);
                            Bundle b = new Bundle();
                            b.putString("KEY_PLAYER_SCORE", scoreResultJson);
                            if(listener != null)
                                listener.onResult(0, "", b);
                        }
                        else{
                            ToyLog.d("current score null");
                            Bundle b = new Bundle();
                            b.putString("KEY_PLAYER_SCORE", "");
                            if(listener != null)
                                listener.onResult(0, "", b);
                        }
                    }
                });
    }

    @Override
    public void login(@NonNull final Activity activity, NPAuthListener listener) {
        if(hasGplusAppID() == false){
            if (listener != null)
                listener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            return;
        }

        PlayGames.getGamesSignInClient(activity)
                .isAuthenticated()
                .addOnCompleteListener(task -> {
                    // A failed isAuthenticated() task counts as signed out here, unlike in
                    // refreshAuthentication, which keeps the cache when the check itself fails.
                    boolean result = task.isSuccessful() && task.getResult().isAuthenticated();
                    ToyLog.d("googleGame isAuthenticated : " + result + ", isConnected : " + isConnected());

                    if (result == false) {
                        invalidateAuthentication();
                        signInToPlayGames(activity, listener);
                        return;
                    }

                    authenticatedOnTask = true;
                    if (!isConnected()) {
                        requestCurrentPlayer(activity, listener);
                    } else {
                        if (listener != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("KEY_PERSON_NAME", getName());
                            bundle.putString("KEY_ID", getGcId());
                            // Only this cached-success path uses the message "success".
                            // requestCurrentPlayer replies with an empty message.
                            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "success", bundle);
                        }
                    }
                });
    }

    /**
     * Deprecated and not supported. It gives the same 90200 reply as disconnect and does not clear
     * the cached sign-in state.
     */
    @Deprecated
    @Override
    public void logout(Context context, NPAuthListener listener) {
        if (listener != null)
            listener.onResult(90200, localizedContext.getString(R.string.npres_not_supported_since_gpg_v2), null);
    }

    /**
     * Records one player game event without waiting for a result. Each failed check, or an event
     * that createPlayerGameEvent rejects, only returns, so nothing is sent.
     */
    public void recordPlayerGameEvent(@NonNull Activity activity, String eventName, Bundle properties) {
        ToyLog.d("recordPlayerGameEvent eventName : " + eventName);

        if (hasGplusAppID() == false) {
            return;
        }

        if (!isConnected()) {
            ToyLog.e("Play Games Services authentication has been lost. " + STR_GOOGLEGAME_NOT_CONNECTED);
            return;
        }
        if (NXActivityUtil.isNotRunningActivity(activity)) {
            return;
        }
        // Checked here because createPlayerGameEvent calls eventName.length() and would throw on
        // null.
        if (NXStringUtil.isNullOrBlank(eventName)) {
            ToyLog.e(STR_GOOGLEGAME_EVENT_NAME_EMPTY);
            return;
        }

        PlayerGameEvent playerGameEvent = createPlayerGameEvent(eventName, properties);
        if (playerGameEvent != null) {
            PlayGames.getGameStatsClient(activity).recordEvent(playerGameEvent);
        }
    }

    /**
     * Converts and records a batch in one recordEvents call. Null entries and blank names are
     * skipped with a log, and rejected conversions are dropped. For example, three events with one
     * blank name record two.
     */
    public void recordPlayerGameEvents(@NonNull Activity activity, List<? extends NUIPlayerGameEvent> events) {
        ToyLog.d("recordPlayerGameEvents size : " + (events == null ? 0 : events.size()));

        if (hasGplusAppID() == false) {
            return;
        }

        if (!isConnected()) {
            ToyLog.e("Play Games Services authentication has been lost. " + STR_GOOGLEGAME_NOT_CONNECTED);
            return;
        }
        if (NXActivityUtil.isNotRunningActivity(activity)) {
            return;
        }
        if (events == null || events.isEmpty()) {
            return;
        }

        // Collected first so one invalid entry does not cancel the others, and so an all-invalid
        // batch makes no call at all.
        List<PlayerGameEvent> playerGameEvents = new ArrayList<>();
        for (NUIPlayerGameEvent event : events) {
            if (event == null || NXStringUtil.isNullOrBlank(event.getEventName())) {
                ToyLog.e(STR_GOOGLEGAME_EVENT_NAME_EMPTY);
                continue;
            }

            PlayerGameEvent playerGameEvent = createPlayerGameEvent(event.getEventName(), event.getEventProperties());
            if (playerGameEvent != null) {
                playerGameEvents.add(playerGameEvent);
            }
        }

        if (!playerGameEvents.isEmpty()) {
            PlayGames.getGameStatsClient(activity).recordEvents(playerGameEvents);
        }
    }

    /**
     * Asks Play Games to upload the recorded events now. It shares the same three checks and gives
     * no result to the caller.
     */
    public void requestPlayerGameEventsUpload(@NonNull Activity activity) {
        ToyLog.d("requestPlayerGameEventsUpload");

        if (hasGplusAppID() == false) {
            return;
        }

        if (!isConnected()) {
            ToyLog.e("Play Games Services authentication has been lost. " + STR_GOOGLEGAME_NOT_CONNECTED);
            return;
        }
        if (NXActivityUtil.isNotRunningActivity(activity)) {
            return;
        }

        PlayGames.getGameStatsClient(activity).requestEventsUpload();
    }

    /**
     * Fire-and-forget setSteps. Every failed check returns silently, and the Task result is not
     * observed.
     */
    public void setStepsAchievement(@NonNull final Activity activity,  String achievementID, int steps) {
        ToyLog.d("achievementID : " + achievementID);

        if(hasGplusAppID() == false){
            return;
        }
        if (!isConnected()) {
            ToyLog.e("Play Games Services authentication has been lost. " + STR_GOOGLEGAME_NOT_CONNECTED);
            return;
        }
        if (NXActivityUtil.isNotRunningActivity(activity)) {
            return;
        }

        PlayGames.getAchievementsClient(activity).setSteps(achievementID, steps);
    }

    /**
     * Waits for the server and reports 0 on success, or the outcome of onExecutionError starting
     * from GOOGLE_GAME_SET_STEPS_ACHIEVEMENT_IMMEDIATE_FAIL.
     */
    public void setStepsAchievementImmediate(@NonNull final Activity activity,  String achievementID, int steps, final NPAuthListener listener) {
        ToyLog.d("achievementID : " + achievementID);

        if(hasGplusAppID() == false){
            if (listener != null)
                listener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            return;
        }

        if (!isConnected()) {
            ToyLog.e("Play Games Services authentication has been lost. " + STR_GOOGLEGAME_NOT_CONNECTED);
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            return;
        }
        if (NXActivityUtil.isNotRunningActivity(activity)) {
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_GAME_SET_STEPS_ACHIEVEMENT_IMMEDIATE_FAIL.getCode(),
                        STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            return;
        }

        PlayGames.getAchievementsClient(activity).setStepsImmediate(achievementID, steps).addOnCompleteListener(activity, task-> {
            if (task.isSuccessful()) {
                if (listener != null)
                    listener.onResult(0, "", null);
                return;
            } else{
                onExecutionError(NXToyErrorCode.GOOGLE_GAME_SET_STEPS_ACHIEVEMENT_IMMEDIATE_FAIL.getCode(),
                        task.getException(), listener);
            }
        });
    }

    /**
     * Opens the Play Games achievements screen and reports its activity result. Fetching the
     * intent is asynchronous, and the result callback is registered just before the screen starts.
     */
    public void showAchievement(@NonNull final Activity activity, final NPAuthListener listener) {
        if(hasGplusAppID() == false){
            if (listener != null)
                listener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            return;
        }
        if (!isConnected()) {
            ToyLog.e("Play Games Services authentication has been lost. " + STR_GOOGLEGAME_NOT_CONNECTED);
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            return;
        }
        if (NXActivityUtil.isNotRunningActivity(activity)) {
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_GAME_SHOW_ACHIEVEMENT_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            return;
        }

        PlayGames.getAchievementsClient(activity)
                .getAchievementsIntent()
                .addOnCompleteListener(
                        activity,  task -> {
                            if (!task.isSuccessful()) {
                                onExecutionError(NXToyErrorCode.GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION.getCode(),
                                        task.getException(), listener);
                                return;
                            }
                            Intent intent = task.getResult();
                            // Registered before startActivityForResult under the same
                            // REQUEST_ACHIEVEMENTS code, so the result of the launch below is
                            // delivered to this listener.
                            onActivityResultManager.registerActivityResultCallback(REQUEST_ACHIEVEMENTS, (requestCode, resultCode, requestResult) ->{
                                // Standard results such as RESULT_OK (-1) or RESULT_CANCELED (0)
                                // are below 10001, so closing the screen normally reports success.
                                if (resultCode < CODE_GOOGLEGAME_RECONNECT_REQUIRED) {
                                    if(listener != null) {
                                        listener.onResult(0, "", null);
                                    }

                                    return;
                                }

                                if(resultCode == CODE_GOOGLEGAME_RECONNECT_REQUIRED){
                                    logout(activity, null);
                                }

                                if(listener != null) {
                                    // For example, a resultCode of 10004 becomes
                                    // GOOGLE_GAME_APP_MISCONFIGURED with the misconfiguration
                                    // message.
                                    NXToyResult npResult = resultOnActivityResultCallback(resultCode);
                                    listener.onResult(npResult.errorCode, npResult.errorDetail, null);
                                }

                            });

                            activity.startActivityForResult(intent, REQUEST_ACHIEVEMENTS);
                        });

    }

    /**
     * The empty id makes showLeaderBoard open the all-leaderboards screen and use the
     * all-leaderboards error code.
     */
    public void showAllLeaderBoard(@NonNull final Activity activity, final NPAuthListener listener){
        showLeaderBoard(activity, "",  listener);
    }

    /**
     * Opens one leaderboard when leaderboardID is non-blank, otherwise the all-leaderboards
     * screen. Results go through the same threshold and mapping as showAchievement.
     */
    public void showLeaderBoard(@NonNull final Activity activity, String leaderboardID,
                                final NPAuthListener listener) {
        ToyLog.d("leaderBoardID : " + leaderboardID);
        if(hasGplusAppID() == false){
            if (listener != null)
                listener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            return;
        }

        if (!isConnected()) {
            ToyLog.e("Play Games Services authentication has been lost. " + STR_GOOGLEGAME_NOT_CONNECTED);
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            return;
        }
        if (NXActivityUtil.isNotRunningActivity(activity)) {
            // A blank id reports GOOGLE_GAME_SHOW_ALL_LEADERBOARD_FAIL so the caller can tell
            // which screen failed to open.
            if (listener != null) {
                if (!NXStringUtil.isNullOrBlank(leaderboardID))
                    listener.onResult(NXToyErrorCode.GOOGLE_GAME_SHOW_LEADERBOARD_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
                else
                    listener.onResult(NXToyErrorCode.GOOGLE_GAME_SHOW_ALL_LEADERBOARD_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            }
            return;
        }

        // Registered before either intent request starts, so the result of whichever screen is
        // launched reaches this listener under REQUEST_LEADERBOARD.
        onActivityResultManager.registerActivityResultCallback(REQUEST_LEADERBOARD, (requestCode, resultCode, requestResult) ->{
            if (resultCode < CODE_GOOGLEGAME_RECONNECT_REQUIRED) {
                if(listener != null) {
                    listener.onResult(0, "", null);
                }

                return;
            }

            if(resultCode == CODE_GOOGLEGAME_RECONNECT_REQUIRED){
                logout(activity, null);
            }

            if(listener != null) {
                NXToyResult npResult = resultOnActivityResultCallback(resultCode);
                listener.onResult(npResult.errorCode, npResult.errorDetail, null);
            }
        });

        // Blank means null, empty or whitespace here, so an id of "  " also opens the
        // all-leaderboards screen.
        if (!NXStringUtil.isNullOrBlank(leaderboardID) )
            PlayGames.getLeaderboardsClient(activity).getLeaderboardIntent(leaderboardID)
                    .addOnCompleteListener(activity, task -> {
                        if (task.isSuccessful()) {
                            activity.startActivityForResult(task.getResult(), REQUEST_LEADERBOARD);
                        } else {
                            onExecutionError(NXToyErrorCode.GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION.getCode(),
                                    task.getException(), listener);
                        }
                    });
        else
            PlayGames.getLeaderboardsClient(activity).getAllLeaderboardsIntent()
                    .addOnCompleteListener(activity, task -> {
                        if (task.isSuccessful()) {
                            activity.startActivityForResult(task.getResult(), REQUEST_LEADERBOARD);
                        } else {
                            onExecutionError(NXToyErrorCode.GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION.getCode(),
                                    task.getException(), listener);
                        }
                    });
    }

    /**
     * Fire-and-forget score submission. Failed checks return silently, and the Task result is not
     * observed.
     */
    public void submitScore(@NonNull final Activity activity, String leaderBoardID, long score) {
        ToyLog.d("leaderBoardID " + leaderBoardID + " " + score);
        if(hasGplusAppID() == false){
            return;
        }

        if (!isConnected()) {
            ToyLog.e("Play Games Services authentication has been lost. " + STR_GOOGLEGAME_NOT_CONNECTED);
            return;
        }
        if (NXActivityUtil.isNotRunningActivity(activity)) {
            return;
        }

        PlayGames.getLeaderboardsClient(activity).submitScore(leaderBoardID, score);
    }

    /**
     * Waits for the server and reports 0 on success, or the outcome of onExecutionError starting
     * from GOOGLE_GAME_SUBMIT_SCORE_IMMEDIATE_FAIL.
     */
    public void submitScoreImmediate(@NonNull final Activity activity, String leaderBoardID, long score, final NPAuthListener listener ) {
        ToyLog.d("leaderBoardID : " + leaderBoardID + " " + score);
        if(hasGplusAppID() == false){
            if (listener != null)
                listener.onResult(90200,STR_GOOGLEGAME_NOT_SUPPORTED, null);
            return;
        }
        if (!isConnected()) {
            ToyLog.e("Play Games Services authentication has been lost. " + STR_GOOGLEGAME_NOT_CONNECTED);
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            return;
        }
        if (NXActivityUtil.isNotRunningActivity(activity)) {
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_GAME_SUBMIT_SCORE_IMMEDIATE_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            return;
        }

        PlayGames.getLeaderboardsClient(activity)
                .submitScoreImmediate(leaderBoardID, score)
                .addOnCompleteListener(activity, task-> {
                    if(task.isSuccessful()){
                        if(listener != null)
                            listener.onResult(0, "", null);
                    }
                    else{
                        onExecutionError(NXToyErrorCode.GOOGLE_GAME_SUBMIT_SCORE_IMMEDIATE_FAIL.getCode(),
                                task.getException(), listener);
                    }
                });
    }

    /**
     * Fire-and-forget unlock, with the same silent checks as the other non-immediate calls.
     */
    public void unlockAchievement(@NonNull final Activity activity, String achievementID) {
        ToyLog.d("achievementID : " + achievementID);

        if(hasGplusAppID() == false){
            return;
        }
        if (!isConnected()) {
            ToyLog.e("Play Games Services authentication has been lost. " + STR_GOOGLEGAME_NOT_CONNECTED);
            return;
        }
        if (NXActivityUtil.isNotRunningActivity(activity)) {
            return;
        }


        PlayGames.getAchievementsClient(activity).unlock(achievementID);
    }

    /**
     * Waits for the server and reports 0 on success, or the outcome of onExecutionError starting
     * from GOOGLE_GAME_UNLOCK_ACHIEVEMENT_IMMEDIATE_FAIL.
     */
    public void unlockAchievementImmediate(@NonNull final Activity activity, String achievementID,
                                           final NPAuthListener listener) {
        ToyLog.d("achievementID : " + achievementID);
        if(hasGplusAppID() == false){
            if (listener != null)
                listener.onResult(90200,STR_GOOGLEGAME_NOT_SUPPORTED, null);
            return;
        }
        if (!isConnected()) {
            ToyLog.e("Play Games Services authentication has been lost. " + STR_GOOGLEGAME_NOT_CONNECTED);
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            return;
        }
        if (NXActivityUtil.isNotRunningActivity(activity)) {
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_GAME_UNLOCK_ACHIEVEMENT_IMMEDIATE_FAIL.getCode(),
                        STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            return;
        }
        PlayGames.getAchievementsClient(activity).unlockImmediate(achievementID)
                .addOnCompleteListener(activity, task-> {
                    if (task.isSuccessful()) {
                        if (listener != null)
                            listener.onResult(0, "", null);
                        return;
                    } else{
                        onExecutionError(NXToyErrorCode.GOOGLE_GAME_UNLOCK_ACHIEVEMENT_IMMEDIATE_FAIL.getCode(),
                                task.getException(), listener);
                    }
                });
    }

    /**
     * Maps a Play Games UI result code to a toolkit code and message. It is reached only for codes
     * of 10001 and above. For example, 10003 becomes GOOGLE_GAME_LICENSE_FAILED.
     */
    private NXToyResult resultOnActivityResultCallback(int resultCode){
        String errorMessage;
        int errorCode;

        switch (resultCode){
            case CODE_GOOGLEGAME_RECONNECT_REQUIRED:
                errorCode = NXToyErrorCode.GOOGLE_GAME_RECONNECT_REQUIRED.getCode();
                errorMessage = "The GoogleSignInClient is in an inconsistent state and must reconnect to the service to resolve the issue.";
                break;
            case CODE_GOOGLEGAME_SIGN_IN_FAILED:
                errorCode = NXToyErrorCode.GOOGLE_GAME_SIGN_IN_FAILED.getCode();
                errorMessage = "The attempt to sign in to the Games service failed.";
                break;
            case CODE_GOOGLEGAME_LICENSE_FAILED :
                errorCode = NXToyErrorCode.GOOGLE_GAME_LICENSE_FAILED.getCode();
                errorMessage = "the game is not licensed to the user.";
                break;
            case CODE_GOOGLEGAME_APP_MISCONFIGURED:
                errorCode = NXToyErrorCode.GOOGLE_GAME_APP_MISCONFIGURED.getCode();
                errorMessage =  "the game is not properly configured to access the Games service.";
                break;
            case CODE_GOOGLEGAME_NETWORK_FAILURE:
                errorCode = NXToyErrorCode.GOOGLE_GAME_NETWORK_FAILURE.getCode();
                errorMessage = "the server request resulted in a network error.";
                break;
            // Unlisted codes, such as 10005, become 90202 with the raw result code appended to the
            // message so it still reaches the caller.
            default:
                errorCode = 90202;
                errorMessage = "unknown error. google error code:"+resultCode;
        }

        NXToyResult npResult = new NXToyResult();
        npResult.errorCode = errorCode;
        npResult.errorDetail = errorMessage;

        return npResult;
    }

    /**
     * Returns null unless the exception is an ApiException whose status is one of the listed
     * cases. onExecutionError then keeps its own code and message. A null exception also yields
     * null, because instanceof is false for null.
     */
    private NXToyResult  resultOnGamesApiException(Exception exception) {
        if (exception instanceof ApiException == false) {
            return null;
        }

        ApiException apiException = (ApiException) exception;
        int statusCode = apiException.getStatusCode();
        int errorCode;
        String errorMessage;

        // GamesClientStatusCodes.getStatusCodeString adds a readable name to the raw status in the
        // log, which helps with statuses the switch does not handle.
        ToyLog.e("Google play game service api error. statusCode : " + statusCode
                + "(" + GamesClientStatusCodes.getStatusCodeString(statusCode) + ")");

        NXToyResult npResult = new NXToyResult();
        switch (statusCode) {
            case 26508:
                errorCode = NXToyErrorCode.GOOGLE_GAME_APP_MISCONFIGURED.getCode();
                errorMessage = STR_GOOGLEGAME_APP_MISCONFIGURED;
                break;
            case 26703:
                errorCode = NXToyErrorCode.GOOGLE_GAME_SIGN_IN_FAILED.getCode();
                errorMessage = STR_GOOGLEGAME_CONSENT_REQUIRED;
                break;
            case 26507:
                errorCode = NXToyErrorCode.GOOGLE_GAME_LICENSE_FAILED.getCode();
                errorMessage = STR_GOOGLEGAME_LICENSE_FAILED;
                break;
            case 26509:
                errorCode = NXToyErrorCode.GOOGLE_GAME_APP_MISCONFIGURED.getCode();
                errorMessage = STR_GOOGLEGAME_GAME_NOT_FOUND;
                break;
            case 26504:
            case 26506:
                errorCode = NXToyErrorCode.GOOGLE_GAME_NETWORK_FAILURE.getCode();
                errorMessage = STR_GOOGLEGAME_NETWORK_FAILURE;
                break;
            // Besides mapping the error, this case starts reconnectPlayGames(), which clears the
            // cache. Any call that hits this status therefore also makes isConnected() false until
            // the reconnect completes.
            case CODE_GOOGLEGAME_CLIENT_RECONNECT_REQUIRED:
                reconnectPlayGames();
                errorCode = NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode();
                errorMessage = STR_GOOGLEGAME_NOT_CONNECTED;
                break;
            default:
                return null;
        }
        // Only mapped cases reach here. For example, status 26504 yields
        // STR_GOOGLEGAME_NETWORK_FAILURE followed by " (statusCode: 26504)".
        errorMessage += " (statusCode: " + statusCode + ")";

        npResult.errorCode = errorCode;
        npResult.errorDetail = errorMessage;

        return npResult;
    }

    @Nullable
    private PlayerGameEvent createPlayerGameEvent(String eventName, Bundle properties) {
        if (eventName.length() > PLAYER_GAME_EVENT_NAME_MAX_LENGTH) {
            ToyLog.e("Player game event name is too long. max : " + PLAYER_GAME_EVENT_NAME_MAX_LENGTH
                    + ", eventName : " + eventName);
            return null;
        }

        PlayerGameEvent.Builder builder = new PlayerGameEvent.Builder(eventName);
        // A null Bundle gives an event with no properties, while an empty Bundle produces the same
        // result through the loop below.
        if (properties == null) {
            return builder.build();
        }

        for (String key : properties.keySet()) {
            Object value = properties.get(key);
            // The length check comes before any value handling, so an over-long key is skipped
            // whatever its value type.
            if (key.length() > PLAYER_GAME_EVENT_PROPERTY_KEY_MAX_LENGTH) {
                ToyLog.e("Player game event property key is too long. max : " + PLAYER_GAME_EVENT_PROPERTY_KEY_MAX_LENGTH
                        + ", key : " + key);
                continue;
            }

            if (value instanceof String) {
                String stringValue = (String) value;
                if (stringValue.length() > PLAYER_GAME_EVENT_PROPERTY_STRING_MAX_LENGTH) {
                    ToyLog.e("Player game event property value is too long. max : " + PLAYER_GAME_EVENT_PROPERTY_STRING_MAX_LENGTH
                            + ", key : " + key);
                    continue;
                }
                builder.addProperty(key, stringValue);
            } else if (value instanceof Boolean) {
                builder.addProperty(key, ((Boolean) value).booleanValue());
            } else if (value instanceof Double || value instanceof Float) {
                builder.addProperty(key, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                builder.addProperty(key, ((Number) value).longValue());
            } else {
                ToyLog.e("Unsupported player game event property. key : " + key + ", value : " + value);
            }
        }

        return builder.build();
    }
}
