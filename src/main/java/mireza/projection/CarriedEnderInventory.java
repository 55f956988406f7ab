/*
 * Adds the items in a snapshot of the player's ender chest to the material list's available
 * counts, but only while an ender chest item sits in the player's inventory or offhand. The client
 * tick drives everything. In singleplayer it asks the integrated server for a copy of the real
 * ender chest, hopping to the server thread and back. Otherwise it takes the chest tracker's
 * cached ender inventory. Shared static state (generation, connection, pending) lets late replies
 * be discarded after a reset, a reconnect or a carry change. Any change in contents recounts an
 * open material list screen, and addTo merges the counts.
 */
package mireza.projection;

import fi.dy.masa.litematica.gui.GuiMaterialList;
import fi.dy.masa.litematica.materials.MaterialListBase;
import fi.dy.masa.litematica.materials.MaterialListUtils;
import fi.dy.masa.malilib.gui.widgets.WidgetLabel;
import fi.dy.masa.malilib.registry.Registry;
import fi.dy.masa.malilib.render.GuiContext;
import fi.dy.masa.malilib.util.data.ItemType;
import fi.dy.masa.malilib.util.nbt.NbtInventory;

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Counts cached ender-chest items in material availability when the player is carrying one. */
public final class CarriedEnderInventory
{
    /**
     * 500,000,000 nanoseconds, so the integrated server is asked for a snapshot at most once every
     * half second.
     */
    private static final long REFRESH_NANOS = 500_000_000L;
    private static Object connection;
    private static Container contents;
    private static NbtInventory remoteCache;
    /**
     * generation is bumped on every reset so queued server replies can detect that they are stale;
     * nextRefresh is a System.nanoTime deadline.
     */
    private static long generation, nextRefresh;
    /**
     * pending blocks a new request until the current reply arrives; carried holds the last
     * hasChest result so that transitions can be detected.
     */
    private static boolean pending, carried;

    private CarriedEnderInventory()
    {
    }

    static void initialize()
    {
        // Joining and disconnecting both reset, so no snapshot survives from one world to the
        // next.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> clear());
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> clear());
        ClientTickEvents.END_CLIENT_TICK.register(CarriedEnderInventory::tick);
    }

    static void clear()
    {
        // Bumping the generation makes any server request still in flight drop its result.
        generation++;
        connection = null;
        contents = null;
        remoteCache = null;
        nextRefresh = 0;
        pending = carried = false;
    }

    public static boolean hasChest(Player player)
    {
        if (player == null) return false;

        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++)
        {
            if (inventory.getItem(slot).is(Items.ENDER_CHEST))
            {
                return true;
            }
        }

        // The offhand is checked separately after the inventory slots.
        return player.getOffhandItem().is(Items.ENDER_CHEST);
    }

    private static Container copy(Container source)
    {
        ItemStack[] stacks = new ItemStack[source.getContainerSize()];
        for (int slot = 0; slot < stacks.length; slot++)
        {
            // Each stack is copied so the snapshot shares no ItemStack objects with the live
            // container.
            stacks[slot] = source.getItem(slot).copy();
        }

        return new SimpleContainer(stacks);
    }

    private static void tick(Minecraft client)
    {
        if (client.player == null || client.getConnection() == null)
        {
            if (connection != null) clear();
            return;
        }
        // A different connection object means a new session: reset first, then remember it.
        if (connection != client.getConnection())
        {
            clear();
            connection = client.getConnection();
        }

        boolean nowCarried = hasChest(client.player);
        // When the chest is picked up or dropped, the old snapshot is discarded and the open list
        // is recounted at once, so the extra counts appear or vanish immediately.
        if (nowCarried != carried)
        {
            generation++;
            carried = nowCarried;
            pending = false;
            contents = null;
            remoteCache = null;
            nextRefresh = 0;
            updateOpenList(client);
        }
        if (!carried)
        {
            return;
        }

        IntegratedServer server = client.getSingleplayerServer();
        if (server == null)
        {
            // Called every tick, but acceptRemoteCache returns early while the cache object is
            // unchanged.
            acceptRemoteCache(Registry.ENTITY_DATA_REGISTRY.chestTracker().getEnderCache(), client);
            return;
        }

        long now = System.nanoTime();
        if (pending || now < nextRefresh || server.isStopped())
        {
            return;
        }

        // The deadline is set when the request is sent. A request at t=0 allows the next one at
        // t=0.5s at the earliest, and only after pending has been cleared.
        nextRefresh = now + REFRESH_NANOS;
        pending = true;
        long requestGeneration = generation;
        var requestConnection = connection;
        UUID playerId = client.player.getUUID();
        server.execute(() -> {
            ServerPlayer player = server.getPlayerList().getPlayer(playerId);
            // The ender chest is read and copied on the server thread; the snapshot is null if the
            // player isn't found there.
            Container snapshot = player == null ? null : copy(player.getEnderChestInventory());
            client.execute(() -> {
                // Replies are ignored if a reset, a reconnect or a player change happened after
                // the request was sent.
                if (requestGeneration != generation || requestConnection != client.getConnection() ||
                    client.player == null || !playerId.equals(client.player.getUUID())) return;
                pending = false;
                acceptContents(snapshot, client);
            });
        });
    }

    static void acceptRemoteCache(NbtInventory cache, Minecraft client)
    {
        if (cache == remoteCache) return;
        remoteCache = cache;
        // The cache is converted to a 27-slot container, then copied, and a null cache clears the
        // contents.
        Container inventory = cache == null ? null : cache.toInventory(27);
        acceptContents(inventory == null ? null : copy(inventory), client);
    }

    private static void acceptContents(Container snapshot, Minecraft client)
    {

        // An unchanged snapshot skips the recount, so repeated identical replies cost no GUI work.
        if (sameContents(contents, snapshot)) return;
        contents = snapshot;
        updateOpenList(client);
    }

    private static boolean sameContents(Container left, Container right)
    {
        // The same reference, including both null, counts as equal.
        if (left == right) return true;
        if (left == null || right == null || left.getContainerSize() != right.getContainerSize()) return false;
        for (int slot = 0; slot < left.getContainerSize(); slot++)
        {
            if (!ItemStack.matches(left.getItem(slot), right.getItem(slot))) return false;
        }

        return true;
    }

    private static void updateOpenList(Minecraft client)
    {
        // The material list is recounted only while its screen is open; otherwise the next count
        // picks up the new contents.
        if (client.player != null && client.gui.screen() instanceof GuiMaterialList screen)
        {
            MaterialListBase material = screen.getMaterialList();
            MaterialListUtils.updateAvailableCounts(material.getMaterialsAll(), client.player);
            material.refreshPreFilteredList();
            material.recreateFilteredList();
            ((MaterialAvailabilityScreen) screen).mireza$materialBrowser().refreshEntries();
        }
    }

    public static void addTo(Container inventory, Object2IntOpenHashMap<ItemType> counts)
    {
        Minecraft client = Minecraft.getInstance();
        // Extra counts are added only when the player's own inventory object is counted, a chest
        // is carried and a snapshot exists.
        if (client.player == null || inventory != client.player.getInventory() ||
            !hasChest(client.player) || contents == null) return;

        Object2IntOpenHashMap<ItemType> extra = MaterialListUtils.getInventoryItemCounts(contents);
        // The sum is taken in long and clamped, so 2,147,483,000 plus 1,000 becomes
        // Integer.MAX_VALUE instead of wrapping negative.
        extra.forEach((key, count) -> counts.put(key, (int) Math.min(Integer.MAX_VALUE,
            (long) counts.getInt(key) + count)));
    }

    public static String status()
    {
        Minecraft client = Minecraft.getInstance();
        // No chest gives an empty string; hasChest also returns false for a null player.
        if (!hasChest(client.player)) return "";
        if (client.getSingleplayerServer() != null)
        {
            return contents == null ? "末影箱：正在读取" : "末影箱：已计入当前物品（含潜影盒）";
        }

        return contents == null ? "末影箱未同步：请先打开一次末影箱" : "末影箱：已计入最近打开时的物品（含潜影盒）";
    }

    public static final class StatusLabel extends WidgetLabel
    {
        public StatusLabel(int x, int y, int width)
        {
            // Fixed height of 11 with a grey ARGB text colour.
            super(x, y, width, 11, 0xFFB8C0CA);
        }

        @Override
        protected void drawText(GuiContext context)
        {
            // The label text is rebuilt on every draw, so it follows status() without any explicit
            // updates.
            labels.clear();
            labels.add(status());
            super.drawText(context);
        }
    }
}
