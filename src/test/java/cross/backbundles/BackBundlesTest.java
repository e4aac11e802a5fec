/*
 * Drives the mod through the example host as a player would. Every test reuses the one started
 * client, joins a fresh player and sends the same text commands the console accepts; a non-null
 * reply fails the test. The open helper gives the back slot, equips a bundle, writes its contents
 * straight onto the worn stack, presses the key and returns the server's menu. The client keeps
 * its own copy of that menu, which several tests compare with the server's, and the storage tests
 * reuse the static helpers.
 */
package cross.backbundles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import cross.backbundles.client.screen.BackBundleScreen;
import cross.backbundles.menu.BackBundleMenu;
import cross.backbundles.network.OpenBundlePayload;

import eu.pb4.trinkets.api.TrinketsApi;
import host.BackBundlesExample;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.component.BundleContents;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The mod's jobs, driven through the example's game as a player drives them. */
public class BackBundlesTest {
    private Minecraft client;

    @BeforeEach
    void startAndJoin() throws IOException {
        // Only the first start in the JVM opens the window, so every test sees a 427 by 240 GUI.
        // join then gives new players, with a new chat and no back slot.
        client = BackBundlesExample.start(427, 240);
        command("join");
    }

    static void command(String line) {
        // The command text is the assertion message, so a failure names the command and shows the
        // reply.
        assertNull(BackBundlesExample.run(line), line);
    }

    public static ItemStack stack(String id, int count) {
        return new ItemStack(BackBundlesExample.item(id), count);
    }

    public static BundleContents contents(ItemStack... stacks) {
        return new BundleContents(Arrays.stream(stacks).map(ItemStackTemplate::fromNonEmptyStack).toList());
    }

    /** Stacks of one item each, all different: wool, then dye, of every colour. */
    static ItemStack[] distinct(int count) {
        // Gives sixteen wools, then sixteen dyes, so at most thirty-two stacks. distinct(23) ends
        // with pink dye, which leaves gray dye free to become a new entry.
        return Stream.of("_wool", "_dye")
                .flatMap(kind -> Arrays.stream(BackBundlesExample.COLOURS).map(colour -> stack(colour + kind, 1)))
                .limit(count).toArray(ItemStack[]::new);
    }

    private ServerPlayer server() {
        return client.serverPlayer;
    }

    private ItemStack backBundle() {
        return TrinketsApi.getAttachment(server()).getInventory(BackBundlesExample.BACK_SLOT).getItem(0);
    }

    private BackBundleMenu open(String bundle, ItemStack... entries) {
        command("slot");
        command("equip " + bundle);
        // The contents are written directly, bypassing the storage rules, before the key press
        // opens the menu.
        backBundle().set(DataComponents.BUNDLE_CONTENTS, contents(entries));
        command("press");
        return (BackBundleMenu) server().containerMenu;
    }

    private BackBundleMenu clientMenu() {
        return (BackBundleMenu) client.player.containerMenu;
    }

    private List<String> entries() {
        return backBundle().get(DataComponents.BUNDLE_CONTENTS).items().stream()
                .map(entry -> entry.count() + " " + entry.item().name).toList();
    }

    @Test
    void startRegistersMenuPayloadAndKey() {
        assertNotNull(BuiltInRegistries.MENU.get(BackBundles.id("back_bundle")));
        assertTrue(PayloadTypeRegistry.serverboundPlay().codecs.containsKey(OpenBundlePayload.TYPE));
        KeyMapping key = KeyMapping.ALL.stream().filter(mapping -> mapping.name.equals("key.backbundles.open_bundle")).findFirst().orElseThrow();
        assertEquals(GLFW.GLFW_KEY_B, key.key);
        assertEquals(BackBundles.id("backbundles"), key.category.id());
    }

    @Test
    void pressOpensTheScreenOverTheBundleOncePerPress() {
        // The slots mirror the entries in order, the third slot is empty, and opening sends no
        // chat message.
        BackBundleMenu menu = open("bundle", stack("stone", 5), stack("ender_pearl", 2));

        BackBundleScreen screen = (BackBundleScreen) client.screen;
        assertEquals("5 stone", describe(screen.menu.getSlot(0).getItem()));
        assertEquals("2 ender_pearl", describe(screen.menu.getSlot(1).getItem()));
        assertTrue(screen.menu.getSlot(2).getItem().isEmpty());
        assertEquals(List.of(), server().chat);

        // Two presses before one tick open the menu twice, so the container id goes up by two:
        // each press counts.
        KeyMapping.press(GLFW.GLFW_KEY_B);
        KeyMapping.press(GLFW.GLFW_KEY_B);
        client.tick();
        assertEquals(menu.containerId + 2, server().containerMenu.containerId);
    }

    @Test
    void openIsRefusedWithoutPlayerBackSlotOrSupportedBundle() {
        // The press with no client player leaves no message and is not acted on by the next tick.
        // After that, a missing slot, an empty slot, a sack under another namespace and stone each
        // refuse with a message and open nothing.
        var player = client.player;
        client.player = null;
        command("press");
        client.player = player;
        client.tick();
        command("press");
        command("slot");
        command("press");
        command("equip othermod:sack");
        command("press");
        command("equip stone");
        command("press");

        assertEquals(List.of("[BackBundles] Could not find the Trinkets back slot.",
                "[BackBundles] No supported bundle is equipped.",
                "[BackBundles] No supported bundle is equipped.",
                "[BackBundles] No supported bundle is equipped."), server().chat);
        assertNull(server().containerMenu);
        assertNull(client.screen);
    }

    @Test
    void reportedScreenSizeIsClamped() {
        open("bundle");
        // The client reports a 100 by 10000 screen; the server keeps width 176 and height 2160,
        // and the client's menu gets the same height.
        ClientPlayNetworking.send(new OpenBundlePayload(100, 10000));

        BackBundleMenu menu = (BackBundleMenu) server().containerMenu;
        assertEquals(176, menu.getScreenWidth());
        assertEquals(2160, menu.getScreenHeight());
        assertEquals(2160, clientMenu().getScreenHeight());
    }

    @Test
    void layoutFollowsTheExamplesAndTheClientBuildsTheSame() {
        // The layout helpers are checked with fixed inputs; for example, eight columns give a
        // 176-wide menu.
        assertEquals(3, BackBundleMenu.calculateRows(20, 240));
        assertEquals(14, BackBundleMenu.calculateColumns(40, 3, 320));
        assertEquals(15, BackBundleMenu.calculateColumns(100, 3, 320));
        assertEquals(8, BackBundleMenu.calculateColumns(1, 3, 100));
        assertEquals(176, BackBundleMenu.calculateMenuWidth(8));
        assertEquals(4, BackBundleMenu.calculateRows(30, 400));

        // Thirty entries in the 427 by 240 window give 3 rows of 11 columns and a 230-wide menu,
        // with the player inventory at 34 from the left and 101 from the top; the client's menu
        // must match every value.
        BackBundleMenu menu = open("bundle", distinct(30));
        for (BackBundleMenu side : List.of(menu, clientMenu())) {
            assertEquals(List.of(3, 11, 230, 16, 34, 101), List.of(side.getBundleRows(), side.getBundleColumns(),
                    side.getMenuWidth(), side.getBundleLeft(), side.getPlayerLeft(), side.getPlayerTop()));
        }
    }

    @Test
    void screenKeepsTheInventoryInPlaceAndDrawsSlotsWhereTheyAre() {
        BackBundleMenu menu = open("bundle", stack("stone", 3));
        BackBundleScreen screen = (BackBundleScreen) client.screen;
        // (427 - 176) / 2 = 125, the position of a panel 176 wide.
        assertEquals(20, screen.topPos);
        assertEquals((427 - 176) / 2, screen.leftPos);

        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(427, 240);
        screen.extractContents(graphics, 0, 0, 0);
        // The first bundle slot sits at leftPos + bundleLeft, 18 below topPos. The pixels just
        // outside its top-left corner and just past its right edge must have the given colours,
        // and its centre must differ from the second one, so the stone is drawn inside the slot.
        int slotX = screen.leftPos + menu.getBundleLeft();
        int slotY = screen.topPos + 18;
        assertEquals(0xFF373737, graphics.image.getRGB(slotX - 1, slotY - 1));
        assertEquals(0xFF8B8B8B, graphics.image.getRGB(slotX + 18, slotY + 1));
        assertNotEquals(0xFF8B8B8B, graphics.image.getRGB(slotX + 8, slotY + 8));
        assertEquals(AbstractContainerScreen.LABEL_COLOR,
                graphics.image.getRGB(screen.leftPos + menu.getPlayerLeft(), screen.topPos + menu.getPlayerTop() - 12));
    }

    @Test
    void clicksTakeOutAndPutIn() {
        BackBundleMenu menu = open("bundle", stack("stone", 7));

        // A right click on 7 takes half rounded up, 4, and leaves 3. A second right click adds one
        // more to the cursor, making 5 and leaving 2, and the client's cursor shows 5 too.
        command("click 0 1");
        assertEquals("4 stone", describe(menu.getCarried()));
        command("click 0 1");
        assertEquals("5 stone", describe(menu.getCarried()));
        assertEquals(List.of("2 stone"), entries());
        assertEquals("5 stone", describe(clientMenu().getCarried()));
        // A left click while carrying 5 puts them all back, making 7. A left click with nothing
        // carried takes all 7. A right click while carrying 7 puts one in.
        command("click 0 0");
        assertTrue(menu.getCarried().isEmpty());
        assertEquals(List.of("7 stone"), entries());
        command("click 0 0");
        assertEquals("7 stone", describe(menu.getCarried()));
        assertEquals(List.of(), entries());
        command("click 0 1");
        assertEquals(List.of("1 stone"), entries());
        assertEquals("6 stone", describe(menu.getCarried()));

        menu.setCarried(ItemStack.EMPTY);
        // The contents have a selected index of 1; clicking slot 1 takes that entry, the pearls,
        // and leaves the stone.
        backBundle().set(DataComponents.BUNDLE_CONTENTS, new BundleContents(contents(stack("stone", 6), stack("ender_pearl", 2)).items(), 1));
        command("click 1 0");
        assertEquals("2 ender_pearl", describe(menu.getCarried()));
        assertEquals(List.of("6 stone"), entries());
    }

    @Test
    void rightClickPullsNoMoreThanAFullStack() {
        BackBundleMenu menu = open("bundle", stack("ender_pearl", 12));
        menu.setCarried(stack("ender_pearl", 16));
        // Carrying a full stack of 16 pearls, a right click on the bundle's pearls takes nothing
        // and leaves both unchanged.
        command("click 0 1");
        assertEquals("16 ender_pearl", describe(menu.getCarried()));
        assertEquals(List.of("12 ender_pearl"), entries());
    }

    @Test
    void shiftClickMovesStacksBothWaysAndKeepsWhatDoesNotFit() {
        command("give stone 10");
        BackBundleMenu menu = open("bundle");
        // The given stone sits in inventory slot 0, which is menu slot 283; shift moves all 10
        // into the bundle.
        command("shift 283");
        assertEquals(List.of("10 stone"), entries());
        assertFalse(menu.getSlot(283).hasItem());

        // Shift on the bundle entry puts it back, and it lands in menu slot 256.
        command("shift 0");
        assertEquals(List.of(), entries());
        assertEquals("10 stone", describe(menu.getSlot(256).getItem()));

        command("shift 256");
        // Thirty-six swords fill every player slot, so the stone that is shifted out again stays
        // in the bundle.
        command("give diamond_sword 36");
        command("shift 0");
        assertEquals(List.of("10 stone"), entries());
    }

    @Test
    void playerSlotsKeepTheGameClicksAndTheClientCopyChangesNothing() {
        command("give stone 10");
        BackBundleMenu menu = open("bundle", stack("ender_pearl", 3));
        // The right click takes 5 of the 10 stone and the left click on the next slot drops them,
        // so inventory slots 0 and 1 hold 5 each.
        command("click 283 1");
        command("click 284 0");
        assertEquals("5 stone", describe(server().getInventory().getItem(0)));
        assertEquals("5 stone", describe(server().getInventory().getItem(1)));

        AbstractContainerMenu copy = clientMenu();
        // Clicks on the client's copy change nothing: there is no cursor item, the pearls stay in
        // their slot and in the bundle, and the server's cursor stays empty.
        copy.clicked(0, 0, ContainerInput.PICKUP, client.player);
        copy.clicked(0, 0, ContainerInput.QUICK_MOVE, client.player);
        assertTrue(copy.getCarried().isEmpty());
        assertEquals("3 ender_pearl", describe(copy.getSlot(0).getItem()));
        assertEquals(List.of("3 ender_pearl"), entries());
        assertTrue(menu.getCarried().isEmpty());
    }

    @Test
    void theEntryThatWidensTheGridReopensTheMenuWithTheCursorInPlace() {
        command("give gray_dye 1");
        // Twenty-three entries fit in 8 columns; shifting the gray dye from inventory slot 0 adds
        // a 24th entry, which needs 9.
        BackBundleMenu menu = open("bundle", distinct(23));
        assertEquals(8, menu.getBundleColumns());
        var screen = client.screen;
        command("mouse 300 60");

        command("shift 283");
        BackBundleMenu reopened = (BackBundleMenu) server().containerMenu;
        // The server opens a new menu and the client a new screen. The cursor stays at 300, 60,
        // and the new entry is first in the client's slots.
        assertNotSame(menu, reopened);
        assertNotSame(screen, client.screen);
        assertEquals(List.of(3, 9), List.of(reopened.getBundleRows(), reopened.getBundleColumns()));
        assertEquals(9, clientMenu().getBundleColumns());
        assertEquals(List.of(300.0, 60.0), List.of(client.mouseHandler.xpos(), client.mouseHandler.ypos()));
        assertEquals("1 gray_dye", describe(clientMenu().getSlot(0).getItem()));
    }

    @Test
    void theMenuStaysValidOnlyWhileTheBundleIsThere() {
        BackBundleMenu menu = open("bundle", stack("stone", 1));
        assertTrue(menu.stillValid(server()));
        // Shrinking the worn bundle to nothing makes the server menu invalid. The client's copy
        // still reports valid, and a click after that takes nothing out.
        backBundle().shrink(1);
        assertFalse(menu.stillValid(server()));
        assertTrue(clientMenu().stillValid(client.player));
        command("click 0 0");
        assertTrue(menu.getCarried().isEmpty());
    }

    private static String describe(ItemStack stack) {
        // Uses the item's name, e.g. 5 stone, instead of the registry key that the example's
        // describe uses.
        return stack.getCount() + " " + stack.getItem().name;
    }
}
