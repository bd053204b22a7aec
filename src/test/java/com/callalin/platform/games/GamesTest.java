package com.callalin.platform.games;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The game identifiers as the game sets them and the livestream observes them. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    @Test
    public void changedIdentifiersReachObserversOnce() {
        List<String> seen = new ArrayList<>();
        GameIdentifiersObserver observer = ids -> seen.add(ids.getWorldID() + "/" + ids.getChannelID());
        Games games = Games.getInstance();
        games.addGameIdentifiersChangeObserver(observer);

        games.setWorldID("w1");
        games.setWorldID("w1");
        games.setChannelID("c1");
        games.removeGameIdentifiersChangeObserver(observer);
        games.setChannelID("c2");

        assertEquals(Arrays.asList("w1/null", "w1/c1"), seen);
    }
}
