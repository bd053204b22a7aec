// Stand-in for Play Games Services v2 (com.google.android.gms.games): the clients. No player is signed in: sign-in
// ends not authenticated and player calls fail with SIGN_IN_REQUIRED. Only a test's setTestAccount
// signs a player in; the signed-in player has no achievements, scores or stats yet.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.playergameevent.PlayerGameEvent;
import com.google.android.gms.games.stats.PlayerStats;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public final class PlayGames {
    private static volatile Player testPlayer;

    private PlayGames() {
    }

    /** Test hook: the signed-in player (null: nobody). */
    public static void setTestAccount(Player player) {
        testPlayer = player;
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    public static PlayerStatsClient getPlayerStatsClient(Activity activity) {
        return new PlayerStatsClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }

    public static GameStatsClient getGameStatsClient(Activity activity) {
        return new GameStatsClient();
    }

    /** The value when a player is signed in, else a SIGN_IN_REQUIRED failure. */
    private static <T> Task<T> signedIn(T value) {
        if (testPlayer == null) {
            return Tasks.forException(new ApiException(GamesClientStatusCodes.SIGN_IN_REQUIRED, "Sign in required."));
        }
        return Tasks.forResult(value);
    }

    public static class GamesSignInClient {
        public Task<AuthenticationResult> isAuthenticated() {
            return Tasks.forResult(new AuthenticationResult(testPlayer != null));
        }

        public Task<AuthenticationResult> signIn() {
            return isAuthenticated();
        }
    }

    public static class PlayersClient {
        public Task<Player> getCurrentPlayer() {
            return signedIn(testPlayer);
        }

        public Task<AnnotatedData<Player>> getCurrentPlayer(boolean forceReload) {
            return signedIn(new AnnotatedData<>(testPlayer));
        }
    }

    public static class PlayerStatsClient {
        public Task<AnnotatedData<PlayerStats>> loadPlayerStats(boolean forceReload) {
            return signedIn(new AnnotatedData<>(null));
        }
    }

    public static class AchievementsClient {
        public void increment(String id, int numSteps) {
        }

        public Task<Boolean> incrementImmediate(String id, int numSteps) {
            return signedIn(false);
        }

        public void setSteps(String id, int numSteps) {
        }

        public Task<Boolean> setStepsImmediate(String id, int numSteps) {
            return signedIn(false);
        }

        public void unlock(String id) {
        }

        public Task<Void> unlockImmediate(String id) {
            return signedIn(null);
        }

        public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
            List<com.google.android.gms.games.achievement.Achievement> none = new ArrayList<>();
            return signedIn(new AnnotatedData<>(new AchievementBuffer(none)));
        }

        public Task<Intent> getAchievementsIntent() {
            return signedIn(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"));
        }
    }

    public static class LeaderboardsClient {
        public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int span, int leaderboardCollection) {
            return signedIn(new AnnotatedData<>(null));
        }

        public Task<Intent> getLeaderboardIntent(String leaderboardId) {
            return signedIn(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                    .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId));
        }

        public Task<Intent> getAllLeaderboardsIntent() {
            return signedIn(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"));
        }

        public void submitScore(String leaderboardId, long score) {
        }

        public Task<Void> submitScoreImmediate(String leaderboardId, long score) {
            return signedIn(null);
        }
    }

    public static class GameStatsClient {
        public void recordEvent(PlayerGameEvent event) {
        }

        public void recordEvents(List<PlayerGameEvent> events) {
        }

        public void requestEventsUpload() {
        }
    }
}
