package unnamed;

public final class CommandSets {
    private static CharMapper backCommand = new BackCommand();
    public static CharMapper exitCommand = new LatinKeypad();
    public static CharMapper reconnectCommand = new T9KeyMap();
    public static CharMapper settingsCommand = new LowerKeyMap();
    public static CharMapper helpCommand = new CyrillicKeypad();
    public static CharMapper[] onlineCommands = {settingsCommand, helpCommand, exitCommand, reconnectCommand, backCommand};
    public static CharMapper[] offlineCommands = {settingsCommand, helpCommand, exitCommand, reconnectCommand};
    public static CharMapper[] connectedCommands = {settingsCommand, helpCommand, exitCommand, reconnectCommand, backCommand};
    public static CharMapper[] fallbackCommands = {backCommand};
}
