// Stand-in for Play Games Services v2 (com.google.android.gms.games): the clients. No player is signed in: sign-in
// ends not authenticated and player calls fail with SIGN_IN_REQUIRED. Only a test's setTestAccount
// signs a player in. What the game sends is kept per player id for the whole run, as the Play Games
// servers keep it: the steps of each achievement that a test's setTestAchievement defines (as the
// Play Console would), the best score on each leaderboard, the sign-ins (the sessions of the stats)
// and the count of each recorded event. The loads answer it back.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.playergameevent.PlayerGameEvent;
import com.google.android.gms.games.stats.PlayerStats;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntBinaryOperator;

public final class PlayGames {
    private static volatile Player testPlayer;
    /** The game's achievements by id: {name, total steps (0: a standard one)}. */
    private static final Map<String, Object[]> achievements = new LinkedHashMap<>();
    /** What each player has, by player id. */
    private static final Map<String, Progress> players = new HashMap<>();

    private PlayGames() {
    }

    private static final class Progress {
        final Map<String, Integer> steps = new HashMap<>();
        /** Each leaderboard's best score: {score, when}. */
        final Map<String, long[]> scores = new HashMap<>();
        final Map<String, Integer> events = new HashMap<>();
        int sessions;
    }

    /** Test hook: the signed-in player (null: nobody); each sign-in of a player starts a session of theirs. */
    public static synchronized void setTestAccount(Player player) {
        testPlayer = player;
        if (player != null) {
            progress().sessions++;
        }
    }

    /** Test hook: an achievement of the game, as the Play Console defines it (totalSteps 0: not incremental). */
    public static synchronized void setTestAchievement(String id, String name, int totalSteps) {
        achievements.put(id, new Object[] {name, totalSteps});
    }

    /** Test hook: how many times the signed-in player's game recorded the event. */
    public static synchronized int getTestEventCount(String eventName) {
        Progress progress = progress();
        return progress == null ? 0 : progress.events.getOrDefault(eventName, 0);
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

    /** The signed-in player's progress (null: nobody is signed in). */
    private static Progress progress() {
        Player player = testPlayer;
        return player == null ? null : players.computeIfAbsent(player.getPlayerId(), id -> new Progress());
    }

    /**
     * Moves the signed-in player's steps of the achievement (a standard one has one step) to
     * step(current, total), within 0..total; the task tells whether it is unlocked.
     */
    private static synchronized Task<Boolean> achieve(String id, boolean incremental, IntBinaryOperator step) {
        Progress progress = progress();
        Object[] achievement = achievements.get(id);
        if (progress == null) {
            return signedIn(false);
        }
        if (achievement == null) {
            return Tasks.forException(new ApiException(GamesClientStatusCodes.ACHIEVEMENT_UNKNOWN, "Achievement unknown: " + id));
        }
        if (incremental && (int) achievement[1] == 0) {
            return Tasks.forException(new ApiException(GamesClientStatusCodes.ACHIEVEMENT_NOT_INCREMENTAL, "Achievement not incremental: " + id));
        }
        int total = Math.max(1, (int) achievement[1]);
        int steps = Math.max(0, Math.min(total, step.applyAsInt(progress.steps.getOrDefault(id, 0), total)));
        progress.steps.put(id, steps);
        return Tasks.forResult(steps == total);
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
        /** The player's sessions, the current one today; it knows no purchases and computes no lengths or percentiles. */
        public Task<AnnotatedData<PlayerStats>> loadPlayerStats(boolean forceReload) {
            Progress progress;
            synchronized (PlayGames.class) {
                progress = progress();
            }
            int sessions = progress == null ? 0 : progress.sessions;
            return signedIn(new AnnotatedData<>(new PlayerStats() {
                public float getAverageSessionLength() {
                    return UNSET_VALUE;
                }

                public int getDaysSinceLastPlayed() {
                    return sessions > 0 ? 0 : (int) UNSET_VALUE;
                }

                public int getNumberOfPurchases() {
                    return 0;
                }

                public int getNumberOfSessions() {
                    return sessions;
                }

                public float getSessionPercentile() {
                    return UNSET_VALUE;
                }

                public float getSpendPercentile() {
                    return UNSET_VALUE;
                }
            }));
        }
    }

    public static class AchievementsClient {
        public void increment(String id, int numSteps) {
            incrementImmediate(id, numSteps);
        }

        public Task<Boolean> incrementImmediate(String id, int numSteps) {
            return achieve(id, true, (steps, total) -> steps + numSteps);
        }

        public void setSteps(String id, int numSteps) {
            setStepsImmediate(id, numSteps);
        }

        /** Steps below the player's are no change. */
        public Task<Boolean> setStepsImmediate(String id, int numSteps) {
            return achieve(id, true, (steps, total) -> Math.max(steps, numSteps));
        }

        public void unlock(String id) {
            unlockImmediate(id);
        }

        public Task<Void> unlockImmediate(String id) {
            Task<Boolean> unlocked = achieve(id, false, (steps, total) -> total);
            return unlocked.isSuccessful() ? Tasks.forResult(null) : Tasks.forException(unlocked.getException());
        }

        /** The game's achievements with the signed-in player's state and steps. */
        public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
            List<Achievement> loaded = new ArrayList<>();
            synchronized (PlayGames.class) {
                Progress progress = progress();
                for (Map.Entry<String, Object[]> achievement : achievements.entrySet()) {
                    String id = achievement.getKey();
                    String name = (String) achievement.getValue()[0];
                    int total = (int) achievement.getValue()[1];
                    int steps = progress == null ? 0 : progress.steps.getOrDefault(id, 0);
                    int state = steps >= Math.max(1, total) ? Achievement.STATE_UNLOCKED : Achievement.STATE_REVEALED;
                    loaded.add(new Achievement() {
                        public String getAchievementId() {
                            return id;
                        }

                        public String getName() {
                            return name;
                        }

                        public int getType() {
                            return total == 0 ? TYPE_STANDARD : TYPE_INCREMENTAL;
                        }

                        public int getState() {
                            return state;
                        }

                        public int getCurrentSteps() {
                            return steps;
                        }

                        public int getTotalSteps() {
                            return total;
                        }
                    });
                }
            }
            return signedIn(new AnnotatedData<>(new AchievementBuffer(loaded)));
        }

        public Task<Intent> getAchievementsIntent() {
            return signedIn(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"));
        }
    }

    public static class LeaderboardsClient {
        /**
         * The signed-in player's best score on the leaderboard (null: none yet), ranked among every
         * player's best; each time span and collection answers the same.
         */
        public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int span, int leaderboardCollection) {
            Player player = testPlayer;
            long[] best;
            long rank = 1;
            synchronized (PlayGames.class) {
                Progress progress = progress();
                best = progress == null ? null : progress.scores.get(leaderboardId);
                for (Progress other : players.values()) {
                    long[] score = other.scores.get(leaderboardId);
                    if (best != null && score != null && score[0] > best[0]) {
                        rank++;
                    }
                }
            }
            long holderRank = rank;
            return signedIn(new AnnotatedData<>(best == null ? null : new LeaderboardScore() {
                public String getDisplayRank() {
                    return Long.toString(holderRank);
                }

                public String getDisplayScore() {
                    return Long.toString(best[0]);
                }

                public long getRank() {
                    return holderRank;
                }

                public long getRawScore() {
                    return best[0];
                }

                public String getScoreHolderDisplayName() {
                    return player.getDisplayName();
                }

                public String getScoreTag() {
                    return null;
                }

                public long getTimestampMillis() {
                    return best[1];
                }

                public Player getScoreHolder() {
                    return player;
                }
            }));
        }

        public Task<Intent> getLeaderboardIntent(String leaderboardId) {
            return signedIn(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                    .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId));
        }

        public Task<Intent> getAllLeaderboardsIntent() {
            return signedIn(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"));
        }

        public void submitScore(String leaderboardId, long score) {
            submitScoreImmediate(leaderboardId, score);
        }

        /** Kept when it beats the player's best on the leaderboard. */
        public Task<Void> submitScoreImmediate(String leaderboardId, long score) {
            synchronized (PlayGames.class) {
                Progress progress = progress();
                if (progress != null) {
                    long[] best = progress.scores.get(leaderboardId);
                    if (best == null || score > best[0]) {
                        progress.scores.put(leaderboardId, new long[] {score, System.currentTimeMillis()});
                    }
                }
            }
            return signedIn(null);
        }
    }

    public static class GameStatsClient {
        public void recordEvent(PlayerGameEvent event) {
            synchronized (PlayGames.class) {
                Progress progress = progress();
                if (progress != null) {
                    progress.events.merge(event.getName(), 1, Integer::sum);
                }
            }
        }

        public void recordEvents(List<PlayerGameEvent> events) {
            for (PlayerGameEvent event : events) {
                recordEvent(event);
            }
        }

        /** Recorded events are counted at once: nothing waits for an upload. */
        public void requestEventsUpload() {
        }
    }
}
