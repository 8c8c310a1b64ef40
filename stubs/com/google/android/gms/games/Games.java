/*
 * Stand-in for Google Play Games (a sign-in service, not rebuilt): leaderboards that keep the best
 * score submitted to each in memory, and the intent of a leaderboard screen that shows it.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class Games {
    public static final class Leaderboards {
        private static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
        private static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";
        private static final String EXTRA_BEST_SCORE = "best_score";

        private static final Map<String, Long> bestScores = new HashMap<String, Long>();

        /**
         * The client is ignored; Play Games needs it connected.
         */
        public static void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
            Long best = bestScores.get(leaderboardId);
            if (best == null || score > best) {
                bestScores.put(leaderboardId, score);
            }
        }

        public static Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId) {
            Intent intent = new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
            Long best = bestScores.get(leaderboardId);
            if (best != null) {
                intent.putExtra(EXTRA_BEST_SCORE, best.longValue());
            }
            return intent;
        }
    }
}
