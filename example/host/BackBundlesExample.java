// The example: plays the game's part with the stand-ins in stubs/, so every job of the mod can be run by hand.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

import javax.imageio.ImageIO;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.Window;

import cross.backbundles.menu.BackBundleMenu;

import eu.pb4.trinkets.api.TrinketInventory;
import eu.pb4.trinkets.api.TrinketsApi;
import fuzs.iteminteractions.common.api.v2.world.item.storage.ItemStorageHolder;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.component.BundleContents;

import org.lwjgl.glfw.GLFW;

/**
 * A console host for the mod. start runs once; after that, run handles each command line and
 * printChanges prints only the state lines that differ from the ones printed last time. The static
 * fields below are shared by all three, and the tests drive the same client through start and run.
 */
public final class BackBundlesExample {
    /**
     * This is the trinket slot that the slot and equip commands fill and printChanges reads; the
     * tests also use it to reach the worn bundle.
     */
    public static final String BACK_SLOT = "chest/back";
    /**
     * Sixteen colour names. start registers a wool and a dye for each, giving thirty-two different
     * items for filling bundles with distinct entries.
     */
    public static final String[] COLOURS = {"white", "orange", "magenta", "light_blue", "yellow", "lime", "pink",
            "gray", "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"};

    /**
     * Null until the first start call, then the same client for the life of the JVM.
     */
    private static Minecraft client;
    /**
     * The state lines printed after the last command, kept in insertion order; printChanges
     * compares its new lines with these.
     */
    private static final Map<String, String> shown = new LinkedHashMap<>();
    /**
     * How many of the server player's chat lines have been printed so far; join resets it because
     * the new player starts with a new chat list.
     */
    private static int chatShown;

    private BackBundlesExample() {
    }

    public static void main(String[] args) throws IOException {
        // The window size comes from the first two arguments only when both are given; with none
        // or one argument it is 427 by 240.
        start(args.length > 1 ? Integer.parseInt(args[0]) : 427, args.length > 1 ? Integer.parseInt(args[1]) : 240);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));

        // Reads until end of input; blank lines and lines starting with # are skipped without an
        // echo.
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String problem = run(line.trim());
            if (problem != null) {
                System.out.println("  " + problem);
            }
            // This also runs after a failed command, so anything the command changed before it
            // failed is still shown.
            printChanges();
        }
        System.exit(0);
    }

    /**
     * Once: opens the window at this GUI size, registers the items, then creates the entrypoints that
     * fabric.mod.json names and calls them, main before client, as Fabric Loader does.
     */
    public static synchronized Minecraft start(int width, int height) throws IOException {
        // The first call's size wins: later calls, such as each test's setup, get the existing
        // client and their width and height are ignored.
        if (client != null) {
            return client;
        }
        client = new Minecraft(new Window(width, height));
        // Items are registered before any entrypoint runs. Only the iron bundle gets an
        // ItemStorageHolder, of four bundles' worth; the copper bundle has none, and the sack
        // carries bundle contents under another namespace.
        register("minecraft:bundle", 1, true);
        ItemStorageHolder.register(register("metalbundles:iron_bundle", 1, true), 4);
        register("metalbundles:copper_bundle", 1, true);
        register("othermod:sack", 1, true);
        register("minecraft:ender_pearl", 16, false);
        register("minecraft:diamond_sword", 1, false);
        register("minecraft:stone", 64, false);
        for (String colour : COLOURS) {
            register("minecraft:" + colour + "_wool", 64, false);
            register("minecraft:" + colour + "_dye", 64, false);
        }

        try (Reader reader = new InputStreamReader(BackBundlesExample.class.getResourceAsStream("/fabric.mod.json"))) {
            JsonObject entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
            for (JsonElement name : entrypoints.getAsJsonArray("main")) {
                ((ModInitializer) create(name.getAsString())).onInitialize();
            }
            for (JsonElement name : entrypoints.getAsJsonArray("client")) {
                ((ClientModInitializer) create(name.getAsString())).onInitializeClient();
            }
        }
        return client;
    }

    /**
     * Builds an entrypoint through its public no-argument constructor. Any reflective failure,
     * such as a missing class or constructor, becomes an IllegalStateException naming the class,
     * which ends start.
     */
    private static Object create(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Cannot create entrypoint " + className, exception);
        }
    }

    private static Item register(String id, int maxStackSize, boolean bundle) {
        // The id must contain a colon. The path becomes the item's name, so
        // metalbundles:iron_bundle is named iron_bundle, and bundle items start with empty bundle
        // contents as a default component.
        Identifier key = Identifier.fromNamespaceAndPath(id.split(":")[0], id.split(":")[1]);
        Item item = new Item(id.split(":")[1], maxStackSize,
                bundle ? Map.of(DataComponents.BUNDLE_CONTENTS, BundleContents.EMPTY) : Map.of());
        return Registry.register(BuiltInRegistries.ITEM, key, item);
    }

    /** The item by id, minecraft's when no namespace is given; null when there is none. */
    public static Item item(String id) {
        // Splitting with a limit of 2 keeps any further colons in the path; a bare stone becomes
        // minecraft:stone.
        String[] parts = id.contains(":") ? id.split(":", 2) : new String[] {"minecraft", id};
        return BuiltInRegistries.ITEM.get(Identifier.fromNamespaceAndPath(parts[0], parts[1]));
    }

    /** Runs one command as the game would; returns a line about what could not be done, or null. */
    public static String run(String line) {
        // A missing argument, as in mouse 300, or a bad number throws a RuntimeException, which
        // the catch below turns into the reply.
        String[] words = line.split("\\s+");
        ServerPlayer server = client.serverPlayer;
        try {
            switch (words[0]) {
                case "join" -> {
                    // Join gives new client and server players. The trinket attachment is keyed by
                    // player, so the new player has no back slot until the slot command runs.
                    client.setScreen(null);
                    client.player = new Player();
                    client.serverPlayer = new ServerPlayer();
                    chatShown = 0;
                }
                case "press" -> {
                    // Marks the mod's key, B, as pressed, then runs one client tick so the press
                    // is handled.
                    KeyMapping.press(GLFW.GLFW_KEY_B);
                    client.tick();
                }
                // Moves the real cursor. The window's GUI scale is 1, so these are GUI
                // coordinates, read back through mouseHandler.
                case "mouse" -> GLFW.glfwSetCursorPos(client.getWindow().handle(),
                        Double.parseDouble(words[1]), Double.parseDouble(words[2]));
                case "render" -> {
                    // Draws the screen at the current cursor position into an image of the GUI
                    // size and writes it as a PNG to the named file.
                    if (client.screen == null) {
                        return "no screen is open";
                    }
                    GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(
                            client.getWindow().getGuiScaledWidth(), client.getWindow().getGuiScaledHeight());
                    client.screen.extractContents(graphics, (int) client.mouseHandler.xpos(), (int) client.mouseHandler.ypos(), 0);
                    ImageIO.write(graphics.image, "png", new File(words[1]));
                }
                case "slot", "equip", "give", "click", "shift" -> {
                    return server == null ? "no player: join first" : playerCommand(server, words);
                }
                default -> {
                    return "unknown command: " + words[0];
                }
            }
        } catch (IOException | RuntimeException exception) {
            // Any failure, including a PNG write error, becomes a line for the caller to print
            // instead of ending the run.
            return "cannot run '" + line + "': " + exception;
        }
        return null;
    }

    private static String playerCommand(ServerPlayer server, String[] words) {
        AbstractContainerMenu menu = server.containerMenu;
        // Only equip and give take an item id; an unknown id is reported before anything changes.
        boolean needsItem = words[0].equals("equip") || words[0].equals("give");
        Item item = needsItem ? item(words[1]) : null;

        if (needsItem && item == null) {
            return "unknown item: " + words[1];
        }
        switch (words[0]) {
            case "slot" -> TrinketsApi.getAttachment(server).addSlot(BACK_SLOT);
            case "equip" -> {
                TrinketInventory back = TrinketsApi.getAttachment(server).getInventory(BACK_SLOT);
                if (back == null) {
                    return "the player has no back slot: slot first";
                }
                // Puts one of any item on the back, bundle or not, replacing what was worn; the
                // refusal test equips stone this way.
                back.setItem(0, new ItemStack(item, 1));
            }
            case "give" -> server.getInventory().placeItemBackInInventory(new ItemStack(item, Integer.parseInt(words[2])));
            default -> {
                // words[1] is a menu slot index. click takes the mouse button from words[2] (0
                // left, 1 right) as a pickup; shift always uses button 0 with a quick move.
                int slot = Integer.parseInt(words[1]);
                if (menu == null || slot >= menu.slots.size()) {
                    return menu == null ? "no menu is open" : "no slot " + slot;
                }
                boolean shift = words[0].equals("shift");
                menu.clicked(slot, shift ? 0 : Integer.parseInt(words[2]), shift ? ContainerInput.QUICK_MOVE : ContainerInput.PICKUP, server);
            }
        }
        // The server sends what changed to the client after each packet it handles.
        if (server.containerMenu != null) {
            // Read again instead of using menu, because a click can replace the open menu with a
            // new one.
            server.containerMenu.broadcastChanges();
        }
        return null;
    }

    /**
     * Collects every state line in a fixed order, prints the keys that disappeared as nothing and
     * the lines that are new or changed, then keeps this state for the next call.
     */
    private static void printChanges() {
        ServerPlayer server = client.serverPlayer;
        Map<String, String> state = new LinkedHashMap<>();

        for (; server != null && chatShown < server.chat.size(); chatShown++) {
            System.out.println("  chat: " + server.chat.get(chatShown));
        }
        state.put("screen", client.screen == null ? "none" : client.screen.getClass().getSimpleName());
        if (server != null && server.containerMenu instanceof BackBundleMenu menu) {
            state.put("menu", "rows " + menu.getBundleRows() + ", columns " + menu.getBundleColumns() + ", width " + menu.getMenuWidth());
            state.put("carried", describe(menu.getCarried()));
        }
        if (client.screen instanceof AbstractContainerScreen<?> screen) {
            state.put("screen position", "leftPos " + screen.leftPos + ", topPos " + screen.topPos);
        }
        TrinketInventory back = server == null ? null : TrinketsApi.getAttachment(server).getInventory(BACK_SLOT);
        if (back != null && !back.getItem(0).isEmpty()) {
            // Lists the worn item, then its bundle entries in order, e.g. 1 minecraft:bundle: 2
            // minecraft:stone; with no entries, or no bundle contents at all, the line ends in
            // empty.
            StringJoiner entries = new StringJoiner(", ", describe(back.getItem(0)) + ": ", "");
            entries.setEmptyValue(describe(back.getItem(0)) + ": empty");
            BundleContents contents = back.getItem(0).get(DataComponents.BUNDLE_CONTENTS);
            for (ItemStackTemplate entry : contents == null ? BundleContents.EMPTY.items() : contents.items()) {
                entries.add(describe(entry.create()));
            }
            state.put("back", entries.toString());
        }
        AbstractContainerMenu menu = server == null ? null : server.containerMenu;
        // With no menu, inventory slots 0 to 35 are listed. With a menu, only the menu slots
        // backed by the player's inventory are listed, so bundle slots never show here. Empty
        // stacks are left out.
        for (int i = 0; server != null && i < (menu == null ? 36 : menu.slots.size()); i++) {
            ItemStack stack = menu == null ? server.getInventory().getItem(i) : menu.getSlot(i).getItem();
            if ((menu == null || menu.getSlot(i).container == server.getInventory()) && !stack.isEmpty()) {
                state.put((menu == null ? "inventory slot " : "menu slot ") + i, describe(stack));
            }
        }
        // Always present, so a mouse command is echoed as a changed cursor line.
        state.put("cursor", (int) client.mouseHandler.xpos() + ", " + (int) client.mouseHandler.ypos());

        // A key shown last time but absent now, such as menu after the screen closes, prints as
        // nothing.
        shown.keySet().stream().filter(key -> !state.containsKey(key)).forEach(key -> System.out.println("  " + key + ": nothing"));
        state.forEach((key, value) -> {
            if (!value.equals(shown.get(key))) {
                System.out.println("  " + key + ": " + value);
            }
        });
        shown.clear();
        shown.putAll(state);
    }

    private static String describe(ItemStack stack) {
        // Uses the registry key with its namespace, as in 5 minecraft:stone; an empty stack gives
        // nothing.
        return stack.isEmpty() ? "nothing" : stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem());
    }
}
