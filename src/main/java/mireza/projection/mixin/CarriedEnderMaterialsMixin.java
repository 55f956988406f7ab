/*
 * Makes Litematica's material counts include the carried ender chest and stop reading the cached
 * ender chest while a carried one is present. After getInventoryItemCounts returns, its result map
 * is passed to CarriedEnderInventory.addTo with the scanned inventory. In three list-building
 * methods, each call to getEnderCache is wrapped so that it yields null whenever hasChest reports
 * a chest for the local player.
 */
package mireza.projection.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import fi.dy.masa.litematica.materials.MaterialListUtils;
import fi.dy.masa.malilib.util.data.ItemType;
import fi.dy.masa.malilib.util.data_syncer.EntityDataChestTracker;
import fi.dy.masa.malilib.util.nbt.NbtInventory;

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.world.Container;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import mireza.projection.CarriedEnderInventory;

@Mixin(value = MaterialListUtils.class, remap = false)
public abstract class CarriedEnderMaterialsMixin {
    @Inject(method = "getInventoryItemCounts", at = @At("RETURN"))
    private static void mireza$carriedEnderItems(Container inventory,
                                                 CallbackInfoReturnable<Object2IntOpenHashMap<ItemType>> callback) {
        // The returned map object is handed to addTo rather than replaced, so any change addTo
        // makes to it reaches whoever called getInventoryItemCounts.
        CarriedEnderInventory.addTo(inventory, callback.getReturnValue());
    }

    // Skip the cached ender chest when a carried chest is present, so its items are not counted twice
    @WrapOperation(method = {"createMaterialListFromItems", "getMaterialList", "updateAvailableCounts"},
                   at = @At(value = "INVOKE",
                            target = "Lfi/dy/masa/malilib/util/data_syncer/EntityDataChestTracker;getEnderCache()Lfi/dy/masa/malilib/util/nbt/NbtInventory;"))
    private static NbtInventory mireza$countEnderOnce(EntityDataChestTracker tracker,
                                                      Operation<NbtInventory> original) {
        // The check runs again at every wrapped call, so it follows the player's current state.
        // When hasChest is false, the original getEnderCache call goes ahead unchanged.
        return CarriedEnderInventory.hasChest(Minecraft.getInstance().player) ? null
                                                                              : original.call(tracker);
    }
}
