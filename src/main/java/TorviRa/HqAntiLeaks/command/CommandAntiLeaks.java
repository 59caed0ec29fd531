/*
 * Handles "/antileaks whitelist add <player/uuid>". It resolves an online player's name, or a UUID
 * string, to a UUID, adds it to the shared whitelist and writes the whole list back to config. Any
 * other input prints the usage line. The method always returns true, so Bukkit never prints its
 * own usage text.
 */
package TorviRa.HqAntiLeaks.command;

import TorviRa.HqAntiLeaks.HqAntiLeaks;
import TorviRa.HqAntiLeaks.help.TextHelp;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandAntiLeaks implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String commandLabel,
                             String[] args) {

        // Arguments after the third are ignored; the permission is checked only once the shape
        // matches, so wrong-shape input from anyone gets the usage line.
        if (args.length >= 3 && args[0].equalsIgnoreCase("whitelist")) {
            if (!sender.hasPermission("HqAntiLeaks.whitelist")) {
                sender.sendMessage(TextHelp.color("&cYou do not have permission to access this command!"));
                return true;
            }

            // "add" is the only subcommand; any other second argument falls through to the usage
            // message.
            if (args[1].equalsIgnoreCase("add")) {
                UUID targetUuid = null;

                String targetString = args[2];

                // Names are at most 16 characters; longer input can only be a UUID
                if (targetString.length() <= 16) {
                    Player target = Bukkit.getPlayer(args[2]);

                    if (target != null) targetUuid = target.getUniqueId();
                }

                // For example, "Steve" while offline fails UUID.fromString and gets the syntax
                // error, so nothing is added.
                if (targetUuid == null) {
                    try {
                        targetUuid = UUID.fromString(args[2]);
                    } catch (Exception e) {
                        sender.sendMessage(TextHelp.color("&cSyntax error: specified text is not uuid!"));
                        return true;
                    }
                }

                // The list does not reject duplicates, so adding the same UUID twice stores it
                // twice and writes it twice.
                HqAntiLeaks.whiteList.add(targetUuid);

                // The config list is rebuilt from the in-memory list so the saved file matches it
                // exactly.
                List<String> whiteListString = new ArrayList<>();
                for (UUID uuid : HqAntiLeaks.whiteList) whiteListString.add(uuid.toString());
                HqAntiLeaks.instance.getConfig().set("whiteList", whiteListString);
                HqAntiLeaks.instance.getConfig().options().copyDefaults(true);
                HqAntiLeaks.instance.saveConfig();

                sender.sendMessage(TextHelp.color("&aSuccessfully added " + targetUuid.toString() + " to whitelist!"));
                return true;
            }

        }


        sender.sendMessage(TextHelp.color("&cTry /antileaks whitelist add <player/uuid>"));

        return true;
    }

}
