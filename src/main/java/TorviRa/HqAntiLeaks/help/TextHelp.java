package TorviRa.HqAntiLeaks.help;

public class TextHelp {

    // Turns '&' color and format codes into Minecraft section-sign codes
    public static String color(String string){
        // Other characters after '&' are left as they are.
        return string.replaceAll("(&([a-fk-or0-9]))", "§$2");
    }
}
