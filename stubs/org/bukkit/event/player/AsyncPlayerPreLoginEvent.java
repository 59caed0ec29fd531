// Stand-in for Bukkit's AsyncPlayerPreLoginEvent: a player connecting, let in unless a handler kicks them.
package org.bukkit.event.player;

import java.util.UUID;

public class AsyncPlayerPreLoginEvent {

    /**
     * Only two of Bukkit's results; KICK_FULL, KICK_WHITELIST and KICK_OTHER are absent.
     */
    public enum Result { ALLOWED, KICK_BANNED }

    private final String name;
    private final UUID uuid;
    private Result result = Result.ALLOWED;
    private String kickMessage;

    public AsyncPlayerPreLoginEvent(String name, UUID uuid) {
        this.name = name;
        this.uuid = uuid;
    }

    public String getName() { return name; }

    public UUID getUniqueId() { return uuid; }

    public Result getLoginResult() { return result; }

    public void setLoginResult(Result result) { this.result = result; }

    public String getKickMessage() { return kickMessage; }

    public void setKickMessage(String kickMessage) { this.kickMessage = kickMessage; }
}
