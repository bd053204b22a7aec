package com.callalin.platform.games;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.util.NXStringUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide holder of the current game identifiers. Observers hear of changes to world,
 * channel, character and command server IDs.
 */
public class Games implements GameIdentifiers {
    /**
     * Notification iterates a snapshot, so observers may add or remove themselves inside onChange
     * without a ConcurrentModificationException.
     */
    private final List<GameIdentifiersObserver> observerList = new CopyOnWriteArrayList<>();

    private String worldID;
    private String channelID;
    private String characterID;

    private String nxCommandServerID;
    private String gameServerCode;

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates the instance exactly once across threads.
     */
    private static class LazyHolder {
        private static final Games INSTANCE = new Games();
    }

    public static Games getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Runs synchronously on the setter's thread after the field is updated, so each observer reads
     * the new value from the passed instance.
     */
    private void notifyDataSetChanged() {
        for (GameIdentifiersObserver observer: this.observerList) {
            observer.onChange(this);
        }
    }

    /**
     * Use this function to add game identifiers change observer.
     *
     * @param observer      {@link GameIdentifiersObserver}
     */
    public void addGameIdentifiersChangeObserver(@NonNull GameIdentifiersObserver observer) {
        // Registering the same observer twice has no effect, so it is notified once per change.
        if (!this.observerList.contains(observer)) {
            this.observerList.add(observer);
        }
    }

    /**
     * Specify the channel identifier. If there is no channel identifier, it is null.
     *
     * @return  the channel identifier.
     */
    @Nullable
    @Override
    public String getChannelID() {
        return this.channelID;
    }

    /**
     * Specify the character identifier. If there is no character identifier, it is null.
     *
     * @return  the character identifier.
     */
    @Nullable
    @Override
    public String getCharacterID() {
        return this.characterID;
    }

    /**
     * Specify the game server code.
     *
     * @return  the code which designates the game server
     */
    @Nullable
    public String getGameServerCode() {
        return this.gameServerCode;
    }

    /**
     * Specify the nexon communication server identifier. If there is no nexon communication server identifier, it is null.
     *
     * @return  the nexon communication server identifier.
     */
    @Nullable
    @Override
    public String getNXCMDServerID() {
        return this.nxCommandServerID;
    }

    /**
     * Specify the world identifier. If there is no world identifier, it is null.
     *
     * @return  the world identifier.
     */
    @Nullable
    @Override
    public String getWorldID() {
        return this.worldID;
    }

    /**
     * Use this function to remove game identifiers change observer.
     *
     * @param observer      {@link GameIdentifiersObserver}
     */
    public void removeGameIdentifiersChangeObserver(@NonNull GameIdentifiersObserver observer) {
        this.observerList.remove(observer);
    }

    /**
     * Use this function to update the channel identifier.
     *
     * @param channelID     the channel identifier
     */
    public void setChannelID(@Nullable String channelID) {
        // The old value is compared before assignment. Null and empty count as equal, so null to
        // "" stores silently while "" to "7" notifies.
        boolean channelIDSame = NXStringUtil.getOrEmpty(this.channelID).equals(NXStringUtil.getOrEmpty(channelID));
        this.channelID = channelID;

        if (!channelIDSame) {
            this.notifyDataSetChanged();
        }
    }

    /**
     * Use this function to update the character identifier.
     *
     * @param characterID   the character identifier
     */
    public void setCharacterID(@Nullable String characterID) {
        boolean characterIDSame = NXStringUtil.getOrEmpty(this.characterID).equals(NXStringUtil.getOrEmpty(characterID));
        this.characterID = characterID;

        if (!characterIDSame) {
            this.notifyDataSetChanged();
        }
    }

    /**
     * Use this function to update the code which designates the game server
     *
     * @param gameServerCode    the code which designates the game server
     */
    public void setGameServerCode(@NonNull String gameServerCode) {
        // Unlike the other setters, this one never notifies observers.
        this.gameServerCode = gameServerCode;
    }

    /**
     * Use this function to update the nexon communication server identifier.
     *
     * @param nxCommandServerID         the nexon communication server identifier
     */
    public void setNXCMDServerID(@Nullable String nxCommandServerID) {
        boolean nxCommandServerIDSame = NXStringUtil.getOrEmpty(this.nxCommandServerID).equals(NXStringUtil.getOrEmpty(nxCommandServerID));
        this.nxCommandServerID = nxCommandServerID;

        if (!nxCommandServerIDSame) {
            this.notifyDataSetChanged();
        }
    }

    /**
     * Use this function to update the world identifier.
     *
     * @param worldID       the world identifier
     */
    public void setWorldID(@Nullable String worldID) {
        boolean worldIDSame = NXStringUtil.getOrEmpty(this.worldID).equals(NXStringUtil.getOrEmpty(worldID));
        this.worldID = worldID;

        if (!worldIDSame) {
            this.notifyDataSetChanged();
        }
    }
}
